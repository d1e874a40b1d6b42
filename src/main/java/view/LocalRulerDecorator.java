/*
 * Paints selection and preview overlays on top of the wrapped window's own drawing, which it
 * triggers by calling theWindow.drawWindow directly. Four setter overrides store time ranges in
 * field pairs and forward them to the superclass. drawWindow skips any pair still at -1,-1 and
 * paints the rest in a fixed order: selection, preview selection, by-local preview, then by-global
 * preview. Only the selection band is clamped to the draw region; the preview bands map their
 * times straight to pixels.
 */
package view;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Determines how the LocalWindow Ruler will be drawn, by overriding 
 * the drawWindow() method.
 */
public class LocalRulerDecorator extends VisWindowDecorator{
    private long minPreviewSel = -1;
    private long maxPreviewSel = -1;
    private long minPreviewLocalByLocal = -1;
    private long maxPreviewLocalByLocal = -1;
    private long minPreviewLocalByGlobal = -1;
    private long maxPreviewLocalByGlobal = -1;
    /**
     * These two have no initializer and start at 0, and 0 != -1 passes the drawWindow guard, so
     * the selection band is painted even before setSelectionTimes is first called.
     */
    private long minSelectionTime;
    private long maxSelectionTime;

    public LocalRulerDecorator(VisWindow tw){
	super(tw);
    }
    public void drawWindow(Graphics2D g2) {
	theWindow.drawWindow(g2);
	
	if (minSelectionTime != maxSelectionTime || minSelectionTime != -1){
	    g2.setColor(Color.LIGHT_GRAY);
	    Rectangle fillRect = new Rectangle();
	    float transparency = 0.35f;
	    // A pending preview selection dims the committed selection to 0.15 opacity.
	    if (minPreviewSel != maxPreviewSel || minPreviewSel != -1){
		transparency = 0.15f;
	    }
	    AlphaComposite initComposite = (AlphaComposite)(g2.getComposite());
	    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,transparency));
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

	if (minPreviewSel != maxPreviewSel || minPreviewSel != -1){
	    g2.setColor(Color.LIGHT_GRAY);
	    g2.setStroke(new BasicStroke(1.0f));
	    AlphaComposite initComposite = (AlphaComposite)(g2.getComposite());
	    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
	    Rectangle fillRect = new Rectangle();
	    // Unlike the selection band, the preview band is not clamped, so its ends follow getXCoord
	    // even beyond the draw region.
	    fillRect.setLocation(theWindow.getXCoord(minPreviewSel), theWindow.getDrawRegion().y-1);
	    fillRect.setSize(theWindow.getXCoord(maxPreviewSel)-(int)fillRect.getX(), theWindow.getDrawRegion().height+2);
	    g2.fill(fillRect);
	    // The composite is restored before the edge lines, so the 1-pixel stroke draws both
	    // vertical edges at full opacity over the translucent fill.
	    g2.setComposite(initComposite);
	    g2.drawLine((int)fillRect.getX(), (int)fillRect.getY(), (int)fillRect.getX(), (int)fillRect.getMaxY());
	    g2.drawLine((int)fillRect.getMaxX(), (int)fillRect.getY(), (int)fillRect.getMaxX(), (int)fillRect.getMaxY());
	} 

	// The by-local preview repeats the preview-selection pattern in blue, with a 0.15 fill.
	if (minPreviewLocalByLocal != maxPreviewLocalByLocal || minPreviewLocalByLocal != -1){
	    g2.setColor(Color.BLUE);
	    g2.setStroke(new BasicStroke(1.0f));
	    AlphaComposite initComposite = (AlphaComposite)(g2.getComposite());
	    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f));
	    Rectangle fillRect = new Rectangle();
	    fillRect.setLocation(theWindow.getXCoord(minPreviewLocalByLocal), theWindow.getDrawRegion().y-1);
	    fillRect.setSize(theWindow.getXCoord(maxPreviewLocalByLocal)-(int)fillRect.getX(), theWindow.getDrawRegion().height+2);
	    g2.fill(fillRect);
	    g2.setComposite(initComposite);
	    g2.drawLine((int)fillRect.getX(), (int)fillRect.getY(), (int)fillRect.getX(), (int)fillRect.getMaxY());
	    g2.drawLine((int)fillRect.getMaxX(), (int)fillRect.getY(), (int)fillRect.getMaxX(), (int)fillRect.getMaxY());
	} 

	// A by-global preview tints the whole draw region rather than a time span; its bounds only
	// decide whether the tint appears.
	if (minPreviewLocalByGlobal != maxPreviewLocalByGlobal || minPreviewLocalByGlobal != -1){
	    g2.setColor(Color.BLUE);
	    AlphaComposite initComposite = (AlphaComposite)(g2.getComposite());
	    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f));
	    g2.fill(theWindow.getDrawRegion());
	    g2.setComposite(initComposite);
	}

    }
    /**
     * There is no setLocalTimes override, so this drawWindow has no layer for the committed local
     * range. Three of these setters store the pair before forwarding it; previewLocalTimesByGlobal
     * forwards first.
     */
    public void previewLocalTimesByLocal(long minPreviewLocalByLocal, long maxPreviewLocalByLocal) {
	this.minPreviewLocalByLocal = minPreviewLocalByLocal;
	this.maxPreviewLocalByLocal = maxPreviewLocalByLocal;
	super.previewLocalTimesByLocal(minPreviewLocalByLocal, maxPreviewLocalByLocal);
    }
    public void previewSelectionTimes(long minPreviewSel, long maxPreviewSel) {
	this.minPreviewSel = minPreviewSel;
	this.maxPreviewSel = maxPreviewSel;
	super.previewSelectionTimes(minPreviewSel, maxPreviewSel);
    }
    public void setSelectionTimes(long minSelectionTime, long maxSelectionTime) {
	this.minSelectionTime = minSelectionTime;
	this.maxSelectionTime = maxSelectionTime;
	super.setSelectionTimes(minSelectionTime, maxSelectionTime);
    }
    public void previewLocalTimesByGlobal(long minPreviewLocalByGlobal, long maxPreviewLocalByGlobal){
	super.previewLocalTimesByGlobal(minPreviewLocalByGlobal, maxPreviewLocalByGlobal);
	this.minPreviewLocalByGlobal = minPreviewLocalByGlobal;
	this.maxPreviewLocalByGlobal = maxPreviewLocalByGlobal;
    }
}
