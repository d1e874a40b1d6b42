// Stand-in for Apple's QuickTime for Java, which cannot run here (see README.md).
package quicktime.io;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for QuickTime for Java, which cannot run here: a movie file opened for reading.
 */
public class OpenMovieFile {

    private File file;

    private OpenMovieFile(File file) {
        this.file = file;
    }

    public static OpenMovieFile asRead(QTFile file) throws FileNotFoundException {
        if (!file.canRead())
            throw new FileNotFoundException(file.getPath());
        return new OpenMovieFile(file);
    }

    public File getFile() {
        return file;
    }
}
