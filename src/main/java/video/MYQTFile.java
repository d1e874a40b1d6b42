package video;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * Wraps quicktime.io.QTFile. Like all the MY classes it reaches QuickTime for Java only
 * by reflection, so that the program starts where QuickTime is missing.
 */
public class MYQTFile {

    private Object qtFile;

    public MYQTFile(File file) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        qtFile = Class.forName("quicktime.io.QTFile").getConstructor(new Class[]{File.class}).newInstance(new Object[]{file});
    }

    /** the wrapped quicktime.io.QTFile */
    public Object getQTFile() {
        return qtFile;
    }
}
