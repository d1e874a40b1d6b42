package video;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;

/**
 * Wraps quicktime.app.view.QTFactory, reached by reflection: makes the component that shows a movie.
 */
public class MYQTFactory {

    /**
     * @param movie the movie to show, or null for an empty component
     * @throws ClassNotFoundException where QuickTime is missing, even for a null movie
     */
    public static Component makeQTComponent(MYMovie movie) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class factoryClass = Class.forName("quicktime.app.view.QTFactory");
        if (movie == null)
            return new JPanel();
        Object qtComponent = factoryClass.getMethod("makeQTComponent", new Class[]{Class.forName("quicktime.std.movies.Movie")}).invoke(null, new Object[]{movie.getMovie()});
        return (Component)Class.forName("quicktime.app.view.QTComponent").getMethod("asComponent", new Class[0]).invoke(qtComponent, new Object[0]);
    }
}
