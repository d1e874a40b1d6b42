package video;

import java.lang.reflect.InvocationTargetException;

/**
 * Wraps quicktime.std.clocks.TimeRecord, reached by reflection: a time value in a time scale.
 */
public class MYTimeRecord {

    private Object timeRecord;

    public MYTimeRecord(int scale, long value) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        timeRecord = Class.forName("quicktime.std.clocks.TimeRecord").getConstructor(new Class[]{Integer.TYPE, Long.TYPE}).newInstance(new Object[]{new Integer(scale), new Long(value)});
    }

    /** the wrapped quicktime.std.clocks.TimeRecord */
    public Object getTimeRecord() {
        return timeRecord;
    }
}
