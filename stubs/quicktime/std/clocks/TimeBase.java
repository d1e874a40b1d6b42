// Stand-in for Apple's QuickTime for Java, which cannot run here (see README.md).
package quicktime.std.clocks;

/**
 * Stand-in for QuickTime for Java, which cannot run here: the flags and the start and stop
 * times that bound a movie's clock. A time not set is null.
 */
public class TimeBase {

    private int flags;
    private TimeRecord startTime, stopTime;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public TimeRecord getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeRecord startTime) {
        this.startTime = startTime;
    }

    public TimeRecord getStopTime() {
        return stopTime;
    }

    public void setStopTime(TimeRecord stopTime) {
        this.stopTime = stopTime;
    }
}
