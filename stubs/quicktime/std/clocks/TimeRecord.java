// Stand-in for Apple's QuickTime for Java, which cannot run here (see README.md).
package quicktime.std.clocks;

/**
 * Stand-in for QuickTime for Java, which cannot run here: a time value in a time scale
 * (units per second).
 */
public class TimeRecord {

    private int scale;
    private long value;

    public TimeRecord(int scale, long value) {
        this.scale = scale;
        this.value = value;
    }

    public int getScale() {
        return scale;
    }

    public long getValue() {
        return value;
    }
}
