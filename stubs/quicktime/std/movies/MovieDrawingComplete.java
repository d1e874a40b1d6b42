// Stand-in for Apple's QuickTime for Java, which cannot run here (see README.md).
package quicktime.std.movies;

/**
 * Stand-in for QuickTime for Java, which cannot run here: called each time a movie has drawn.
 */
public interface MovieDrawingComplete {

    public void execute(Movie movie);
}
