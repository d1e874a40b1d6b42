/*
 * Wraps an opened QuickTime movie file as an Object: asRead calls the static factory by reflection
 * with the unwrapped QTFile, and MYMovie.fromFile later unwraps the result through
 * getOpenMovieFile.
 */
package video;

import java.lang.reflect.InvocationTargetException;

/**
 * Wraps quicktime.io.OpenMovieFile, reached by reflection.
 */
public class MYOpenMovieFile {

    private Object openMovieFile;

    private MYOpenMovieFile(Object openMovieFile) {
        this.openMovieFile = openMovieFile;
    }

    public static MYOpenMovieFile asRead(MYQTFile file) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class qtFileClass = Class.forName("quicktime.io.QTFile");
        return new MYOpenMovieFile(Class.forName("quicktime.io.OpenMovieFile").getMethod("asRead", new Class[]{qtFileClass}).invoke(null, new Object[]{file.getQTFile()}));
    }

    /** the wrapped quicktime.io.OpenMovieFile */
    public Object getOpenMovieFile() {
        return openMovieFile;
    }
}
