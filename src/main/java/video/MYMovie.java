/*
 * Wraps a QuickTime movie held only as an Object, so this class loads without QuickTime types.
 * Every call goes through invoke, which looks the method up on the object's runtime class.
 * fromFile makes a movie from an opened file, and getTimeBase hands out a new MYTimeBase wrapper
 * on each call.
 */
package video;

import java.lang.reflect.InvocationTargetException;

/**
 * Wraps quicktime.std.movies.Movie, reached by reflection.
 */
public class MYMovie {

    private Object movie;

    private MYMovie(Object movie) {
        this.movie = movie;
    }

    public static MYMovie fromFile(MYOpenMovieFile file) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class openMovieFileClass = Class.forName("quicktime.io.OpenMovieFile");
        // The static factory is invoked with a null target. The parameter class is looked up by
        // name so that getMethod matches the exact signature; without QuickTime this throws
        // ClassNotFoundException.
        return new MYMovie(Class.forName("quicktime.std.movies.Movie").getMethod("fromFile", new Class[]{openMovieFileClass}).invoke(null, new Object[]{file.getOpenMovieFile()}));
    }

    /** the wrapped quicktime.std.movies.Movie */
    public Object getMovie() {
        return movie;
    }

    public float getRate() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // The primitive float result comes back boxed as a Float and is unboxed here; the int
        // getters below work the same way with Integer.
        return ((Float)invoke(movie, "getRate", new Class[0], new Object[0])).floatValue();
    }

    public void setRate(float rate) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Float.TYPE selects the method that takes a primitive float.
        invoke(movie, "setRate", new Class[]{Float.TYPE}, new Object[]{new Float(rate)});
    }

    public int getTime() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return ((Integer)invoke(movie, "getTime", new Class[0], new Object[0])).intValue();
    }

    public void setTimeValue(int time) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        invoke(movie, "setTimeValue", new Class[]{Integer.TYPE}, new Object[]{new Integer(time)});
    }

    public int getDuration() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return ((Integer)invoke(movie, "getDuration", new Class[0], new Object[0])).intValue();
    }

    public int getTimeScale() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return ((Integer)invoke(movie, "getTimeScale", new Class[0], new Object[0])).intValue();
    }

    public MYTimeBase getTimeBase() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return new MYTimeBase(invoke(movie, "getTimeBase", new Class[0], new Object[0]));
    }

    public void removeDrawingCompleteProc() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        invoke(movie, "removeDrawingCompleteProc", new Class[0], new Object[0]);
    }

    /** calls the public method of the given name and parameter types on a QuickTime object */
    static Object invoke(Object target, String name, Class[] types, Object[] args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // getMethod finds only public methods. An exception thrown by the QuickTime method arrives
        // wrapped in an InvocationTargetException.
        return target.getClass().getMethod(name, types).invoke(target, args);
    }
}
