// Stand-in for Apple's QuickTime for Java, which cannot run here (see README.md).
package quicktime.io;

import java.io.File;

/**
 * Stand-in for QuickTime for Java, which cannot run here: the file of a movie.
 */
public class QTFile extends File {

    public QTFile(File file) {
        super(file.getPath());
    }
}
