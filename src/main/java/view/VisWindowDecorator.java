package view;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 *  Decorator that forwards every call to the wrapped VisWindow.
 */
public class VisWindowDecorator extends VisWindow {
    // the window that is being decorated
    protected VisWindow theWindow;

    /**
     * Every method here passes its arguments to theWindow unchanged. Because VisWindow's defaults
     * are empty, any method added to VisWindow needs a forwarding override here, or decorated
     * windows will quietly ignore it.
     */
    public void previewLocalTimesByGlobal(long st, long fi) {
	theWindow.previewLocalTimesByGlobal(st,fi);
    }

    public VisWindowDecorator(VisWindow windowToDecorate) {
	// A null window is accepted here and fails with NullPointerException only on the first
	// forwarded call.
	theWindow = windowToDecorate;
    }
    
    /**	
     *   Provides the encapsulated VisWindow
     */
    public VisWindow getVisWindow() { 
	// Returns the wrapped window itself, which may be another decorator.
	return theWindow; 
    }

    /**
     *	Call the proper method to draw the labels
     * 
     */
    public void drawLabels(Graphics2D graphics, Font font) {
	theWindow.drawLabels(graphics, font);
    }

    /**
     * Call the proper method to get the tooltip
     * 
     * @param event The mouse event
     * @return Will return the tooltip for this location
     */
    public String getToolTip(MouseEvent event) {
	return theWindow.getToolTip(event);
    }

    public void previewGlobalTimes(long st, long fi) {
	theWindow.previewGlobalTimes(st,fi);
    }

    public void previewLocalTimesByLocal(long st, long fi){
	theWindow.previewLocalTimesByLocal(st,fi);
    }

    public void previewSelectionTimes(long st, long fi) {
	theWindow.previewSelectionTimes(st,fi);
    }

    public void setGlobalTimes(long st, long fi) {
	theWindow.setGlobalTimes(st,fi);
    }

    public void setLocalTimes(long st, long fi) {
	theWindow.setLocalTimes(st,fi);
    }

    public void setSelectionTimes(long st, long fi) {
	theWindow.setSelectionTimes(st,fi);
    }

    /**
     * Call the method that sets the times to view in the current VisWindow
     *
     * @param mintime The minimum time to view.
     * @param maxtime The maximum time to view.
     */
    public void setViewTimes(long mintime, long maxtime) {
	theWindow.setViewTimes(mintime,maxtime);
    }

    public long getMinViewTime() {
	return theWindow.getMinViewTime();
    }

    public long getMaxViewTime() {
	return theWindow.getMaxViewTime();
    }

    /**
     * Call the method that sets the rectangle in which to draw.
     *
     * @param r The rectangle.
     */
	public void setDrawRegion(Rectangle r) {
	    // The decorator keeps no copy of the region, so getDrawRegion always reports the wrapped
	    // window's value.
	    theWindow.setDrawRegion(r);
	}

    public Rectangle getDrawRegion() {
	return theWindow.getDrawRegion();
    }   



    /**
     * Call the method to draw
     *
     * @param graphics The graphics context to draw the windows.
     *
     */
    public void drawWindow(Graphics2D graphics) {
	// A subclass can draw before or after calling this to add to the wrapped window's output.
	theWindow.drawWindow(graphics);
    }

    /**
     * Determine the timestamp for the given x-coordinate.
     */
    public double getTime(int xCoord) {
	// Both time and x-coordinate conversions go to the same wrapped window, so they stay
	// consistent with its region and view times.
	return theWindow.getTime(xCoord);
    }

     /**
     * Gets the xCoordinate of the given time 
     */
    public int getXCoord(double time){
	return theWindow.getXCoord(time);
    }

}
