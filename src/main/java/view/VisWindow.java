package view;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/** A <code>VisWindow</code> draws its contents onto a
 * <code>Graphics2D</code> object.
 */
public abstract class VisWindow {

    /** Sets the times represented by the leftmost and rightmost edges
     * of this VisWindow. */
    public abstract void setViewTimes(long min, long max);

    /** Gets the minimum representable time for this VisWindow. */
    public abstract long getMinViewTime();

    /** Gets the maximum representable time for this VisWindow. */
    public abstract long getMaxViewTime();

    /** Sets the rectangle into which this window will be drawn. */
    public abstract void setDrawRegion(Rectangle region);

    /** Gets the rectangle into which this window will be drawn. */
    public abstract Rectangle getDrawRegion();

    /** Draws the contents of this window onto the given graphics. */
    public abstract void drawWindow(Graphics2D graphics);

    /** Draws the labels for this window. */
    public void drawLabels(Graphics2D graphics, Font font) {
    }

    /**
     * These time setters and previews do nothing here. A subclass overrides only the ones it
     * reacts to, and calls to the rest are dropped without error.
     */
    public void setLocalTimes(long start, long finish) {
    }

    public void previewLocalTimesByLocal(long start, long finish) {
    }

    public void previewLocalTimesByGlobal(long start, long finish) {
    }

    public void setGlobalTimes(long start, long finish) {
    }

    public void previewGlobalTimes(long start, long finish) {
    }

    public void setSelectionTimes(long start, long finish) {
    }

    public void previewSelectionTimes(long start, long finish) {
    }

    /** Figures out the time corresponding to the given x-coordinate in this
     *  window. */
    public abstract double getTime(int xCoord);

    /** Gives the tooltip (if any) for this window. */
    public String getToolTip(MouseEvent event) {
        // Null means this window has no tooltip for the point. Callers must check for it before
        // showing text.
        return null;
    }

    /** Gets the xCoordinate of the given time */
    public abstract int getXCoord(double time);
}
