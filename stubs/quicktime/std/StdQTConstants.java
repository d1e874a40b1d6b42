// Stand-in for Apple's QuickTime for Java, which cannot run here (see README.md).
package quicktime.std;

/**
 * Stand-in for QuickTime for Java, which cannot run here: the constants the program reads.
 */
public interface StdQTConstants {

    /** time base flag: the movie starts again at the start time when it reaches the stop time */
    public static final int loopTimeBase = 1;
}
