/*
 * Combines two VisWindows so callers can treat them as one window. Every setter, preview and
 * drawing call is passed to both, top first, then bottom. Time, x-coordinate and view-time queries
 * are answered by the top window alone. The drawn area is the union of both windows' regions, and
 * tooltips come from whichever window the mouse point falls in.
 */
package view;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * GlobalVisWindowCompositor is a VisWindow decorator (Decorator pattern) that provides
 * a composite view of two windows of the Global View, one on top of the other.
 */
public class GlobalVisWindowCompositor extends VisWindow {

    /**
     * Only top answers the time and coordinate queries; bottom receives forwarded calls and the
     * tooltips outside top's region.
     */
    protected VisWindow top, bottom;

    public void previewLocalTimesByGlobal(long min, long max){
        top.previewLocalTimesByGlobal(min,  max);
        bottom.previewLocalTimesByGlobal(min, max);
    }
    
    public GlobalVisWindowCompositor(VisWindow top, VisWindow bottom){
        this.top = top;
        this.bottom = bottom;
    }
    
    public void setViewTimes(long min, long max) {
        top.setViewTimes(min, max);
        bottom.setViewTimes(min, max);
    }

    public long getMinViewTime() {
        return top.getMinViewTime();
    }

    public long getMaxViewTime() {
        return top.getMaxViewTime();
    }

    /**
     * Ignored, so each wrapped window keeps its own region and the composite region is always
     * derived from them.
     */
    public void setDrawRegion(Rectangle drawRegion) {
        // intentionally does nothing
    }

    /**
     * For example, top (0,0,100,50) and bottom (0,50,100,50) give (0,0,100,100).
     */
    public Rectangle getDrawRegion() {
        return top.getDrawRegion().union(bottom.getDrawRegion());
    }

    /**
     * Top is drawn first, so bottom paints over any area where the two overlap.
     */
    public void drawWindow(Graphics2D canvas) {
        top.drawWindow(canvas);
        bottom.drawWindow(canvas);
    }

    /**
     * Only top's mapping is used; bottom's is never consulted.
     */
    public double getTime(int xCoord) {
        return top.getTime(xCoord);
    }

    public int getXCoord(double time) {
        return top.getXCoord(time);
    }

    public void drawLabels(Graphics2D canvas, Font f){
        top.drawLabels(canvas, f);
        bottom.drawLabels(canvas, f);
    }

    /**
     * Points outside both regions also fall through to bottom.
     */
    public String getToolTip(MouseEvent e) {
        if(top.getDrawRegion().contains(e.getPoint())){
            return top.getToolTip(e);
        }else{
            return bottom.getToolTip(e);
        }
    }

    public void previewGlobalTimes(long min, long max){
        top.previewGlobalTimes(min, max);
        bottom.previewGlobalTimes(min, max);
    }
    
    public void previewLocalTimesByLocal(long min, long max){
        top.previewLocalTimesByLocal(min, max);
        bottom.previewLocalTimesByLocal(min, max);
    }

    public void previewSelectionTimes(long min, long max){
        top.previewSelectionTimes(min, max);
        bottom.previewSelectionTimes(min, max);
    }
    
    public void setGlobalTimes(long min, long max){
        top.setGlobalTimes(min, max);
        bottom.setGlobalTimes(min, max);
    }
    
    public void setLocalTimes(long min, long max){
        top.setLocalTimes(min, max);
        bottom.setLocalTimes(min, max);
    }
    
    public void setSelectionTimes(long min, long max){
        top.setSelectionTimes(min, max);
        bottom.setSelectionTimes(min, max);
    }
    
}
