/*
 * Decorates a wrapped window with fills and outlines for selection, preview and local-preview time
 * ranges, drawn after super.drawWindow has painted the window. Four setters forward range pairs to
 * the superclass and then store them, and drawWindow skips any pair still at -1,-1. The committed
 * selection is a clamped gray fill. Previews are unclamped outlines drawn with a caller-supplied
 * stroke, and a by-global preview tints the whole draw region.
 */
package view;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * How a local window (but NOT ruler!) appears is determined by this class. 
 * Draws extra boxes around selection, local, and preview times.
 */
public class LocalWindowDecorator extends VisWindowDecorator {
    private long minPreviewSel = -1;
    private long maxPreviewSel = -1;
    private long minPreviewLocalByLocal = -1;
    private long maxPreviewLocalByLocal = -1;
    private long minPreviewLocalByGlobal = -1;
    private long maxPreviewLocalByGlobal = -1;
    private long minSelectionTime = -1;
    private long maxSelectionTime = -1;
    /**
     * Stroke for the preview outlines, given at construction and replaceable through
     * setPreviewStroke; it remains set on g2 after drawWindow returns.
     */
    private Stroke previewStroke;

    public LocalWindowDecorator(Stroke theStroke, VisWindow tw){
	super(tw);
	previewStroke = theStroke;
    }
    public void drawWindow(Graphics2D g2) {
		super.drawWindow(g2);

		if (minSelectionTime != maxSelectionTime || minSelectionTime != -1){
		    g2.setColor(Color.LIGHT_GRAY);
		    Rectangle fillRect = new Rectangle();
		    float transparency = 0.35f;
		    // A pending preview selection dims the committed selection band to 0.15 opacity.
		    if (minPreviewSel != maxPreviewSel || minPreviewSel != -1){
			    transparency = 0.15f;
            }
            AlphaComposite initComposite = (AlphaComposite)(g2.getComposite());
		    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,transparency));
		    // The left edge is clamped to the draw region's x and the right edge to its maxX. With
		    // a region spanning 0..300, times mapping to -20..120 give a band at x=0 with width
		    // 120.
		    if (theWindow.getXCoord(minSelectionTime) < theWindow.getDrawRegion().x){
			    fillRect.setLocation(theWindow.getDrawRegion().x, theWindow.getDrawRegion().y-1);
		    } else {
			    fillRect.setLocation(theWindow.getXCoord(minSelectionTime), theWindow.getDrawRegion().y-1);
            }
		    if (theWindow.getXCoord(maxSelectionTime) > theWindow.getDrawRegion().getMaxX()) {
                fillRect.setSize((int)theWindow.getDrawRegion().getMaxX()-(int)fillRect.getX(), theWindow.getDrawRegion().height+2);
            } else {
			      fillRect.setSize(theWindow.getXCoord(maxSelectionTime)-(int)fillRect.getX(), theWindow.getDrawRegion().height+2);
		    }
		    g2.fill(fillRect);
		    g2.setComposite(initComposite);
		}

		// The preview selection is outlined, not filled, and not clamped, so its sides can fall
		// outside the draw region.
		if (minPreviewSel != maxPreviewSel || minPreviewSel != -1){
		    g2.setColor(Color.LIGHT_GRAY);
		    g2.setStroke(previewStroke);
		    Rectangle drawRect = new Rectangle();
		    drawRect.setLocation(theWindow.getXCoord(minPreviewSel), theWindow.getDrawRegion().y-1);
		    drawRect.setSize(theWindow.getXCoord(maxPreviewSel)-(int)drawRect.getX(), theWindow.getDrawRegion().height+2);
		    g2.draw(drawRect);
		}

		// The by-local preview is outlined in blue the same way.
		if (minPreviewLocalByLocal != maxPreviewLocalByLocal || minPreviewLocalByLocal != -1 ){
		    g2.setColor(Color.BLUE);
		    g2.setStroke(previewStroke);
		    Rectangle drawRect = new Rectangle();
		    drawRect.setLocation(theWindow.getXCoord(minPreviewLocalByLocal), theWindow.getDrawRegion().y-1);
		    drawRect.setSize(theWindow.getXCoord(maxPreviewLocalByLocal)-(int)drawRect.getX(), theWindow.getDrawRegion().height+2);
		    g2.draw(drawRect);
		}
		
		// A by-global preview tints the entire draw region at 0.15, whatever its range.
		if (minPreviewLocalByGlobal != maxPreviewLocalByGlobal || minPreviewLocalByGlobal != -1){
		    g2.setColor(Color.BLUE);
		    AlphaComposite initComposite = (AlphaComposite)(g2.getComposite());
		    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f));
		    g2.fill(theWindow.getDrawRegion());
		    g2.setComposite(initComposite);
		}
    }
    public void previewLocalTimesByLocal(long minPreviewLocalByLocal, long maxPreviewLocalByLocal) {
		super.previewLocalTimesByLocal(minPreviewLocalByLocal, maxPreviewLocalByLocal);
	    this.minPreviewLocalByLocal = minPreviewLocalByLocal;
        this.maxPreviewLocalByLocal = maxPreviewLocalByLocal;
    }

    public void previewSelectionTimes(long minPreviewSel, long maxPreviewSel) {
		super.previewSelectionTimes(minPreviewSel, maxPreviewSel);
		this.minPreviewSel = minPreviewSel;
        this.maxPreviewSel = maxPreviewSel;
    }
    public void setSelectionTimes(long minSelectionTime, long maxSelectionTime) {
	super.setSelectionTimes(minSelectionTime, maxSelectionTime);
	this.minSelectionTime = minSelectionTime;
	this.maxSelectionTime = maxSelectionTime;
    }

    public void previewLocalTimesByGlobal(long minPreviewLocalByGlobal, long maxPreviewLocalByGlobal){
	super.previewLocalTimesByGlobal(minPreviewLocalByGlobal, maxPreviewLocalByGlobal);
	this.minPreviewLocalByGlobal = minPreviewLocalByGlobal;
	this.maxPreviewLocalByGlobal = maxPreviewLocalByGlobal;
    }

    /**
     * Replaces the preview stroke; the new one is used from the next drawWindow call.
     */
    public void setPreviewStroke(BasicStroke theStroke){
        previewStroke = theStroke;
    }
}
