package video;

/**
 * Mirrors the constants of quicktime.std.StdQTConstants that the program uses,
 * read by reflection when this class is first used.
 */
public class MYStdQTConstants {

    public static final int loopTimeBase = constant("loopTimeBase");

    private static int constant(String name) {
        try {
            return Class.forName("quicktime.std.StdQTConstants").getField(name).getInt(null);
        } catch (Exception e) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError(name)).initCause(e);
        }
    }
}
