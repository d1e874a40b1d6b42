/*
 * Wraps a movie's QuickTime time base as an Object, obtained from MYMovie.getTimeBase through the
 * package-private constructor. Each setter forwards through MYMovie.invoke.
 */
package video;

import java.lang.reflect.InvocationTargetException;

/**
 * Wraps quicktime.std.clocks.TimeBase, reached by reflection.
 */
public class MYTimeBase {

    private Object timeBase;

    MYTimeBase(Object timeBase) {
        this.timeBase = timeBase;
    }

    public void setFlags(int flags) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // The int is boxed and matched against the primitive int parameter through Integer.TYPE.
        MYMovie.invoke(timeBase, "setFlags", new Class[]{Integer.TYPE}, new Object[]{new Integer(flags)});
    }

    public void setStartTime(MYTimeRecord time) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // TimeRecord is looked up by name on each call so that getMethod matches the exact
        // parameter type; setStopTime does the same.
        MYMovie.invoke(timeBase, "setStartTime", new Class[]{Class.forName("quicktime.std.clocks.TimeRecord")}, new Object[]{time.getTimeRecord()});
    }

    public void setStopTime(MYTimeRecord time) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        MYMovie.invoke(timeBase, "setStopTime", new Class[]{Class.forName("quicktime.std.clocks.TimeRecord")}, new Object[]{time.getTimeRecord()});
    }
}
