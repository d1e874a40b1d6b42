package video;

import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieDrawingComplete;

/**
 * Called by QuickTime each time the movie has drawn, so that the view's time slider
 * and the views' play head follow the playing movie. This is the one class that names
 * QuickTime's types directly; VideoView loads it by name once a movie is open.
 */
public class MYQTCallBack implements MovieDrawingComplete {

    private VideoView view;

    public MYQTCallBack(VideoView view, Object movie) {
        this.view = view;
        ((Movie)movie).setDrawingCompleteProc(0, this);
    }

    public void execute(Movie movie) {
        view.execute();
    }
}
