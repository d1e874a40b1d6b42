// Stand-in for Apple's QuickTime for Java, which cannot run here (see README.md).
package quicktime.app.view;

import quicktime.std.movies.Movie;

/**
 * Stand-in for QuickTime for Java, which cannot run here: makes the component that shows a movie.
 */
public class QTFactory {

    public static QTComponent makeQTComponent(Movie movie) {
        return new QTComponent();
    }
}
