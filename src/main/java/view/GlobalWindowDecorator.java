/*
 * Paints time-range highlights over the wrapped window after it has drawn itself. Each stored time
 * is mapped to a pixel column with theWindow.getXCoord, and each band is clamped to the horizontal
 * bounds of the window's draw region. The five setter overrides forward their ranges to the
 * superclass and then record them in paired fields, which drawWindow reads on its next call. A
 * pair left at -1,-1 is skipped and any other pair is drawn. Selection and preview-selection bands
 * are shaded gray. For the local range, one of three blue treatments is chosen: a by-global
 * preview takes precedence over a by-local preview, and either one over the plain local range.
 */
package view;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Describes how the GlobalWindow is to appear.
 */
public class GlobalWindowDecorator extends VisWindowDecorator {
    /**
     * Each min/max pair starts at -1,-1, the value drawWindow treats as unset; the guard `min !=
     * max || min != -1` fails only when both are -1, so a pair such as -1,5 is still drawn.
     */
    private long minPreviewSel = -1;
    private long maxPreviewSel = -1;
    private long minPreviewLocalByLocal = -1;
    private long maxPreviewLocalByLocal = -1;
    private long minPreviewLocalByGlobal = -1;
    private long maxPreviewLocalByGlobal = -1;
    private long minSelectionTime = -1;
    private long maxSelectionTime = -1;
    private long minLocalTime = -1;
    private long maxLocalTime = -1;

    public GlobalWindowDecorator(VisWindow tw) {
	super(tw);
    }

    public void drawWindow(Graphics2D g2) {
	super.drawWindow(g2);

	if (minSelectionTime != maxSelectionTime || minSelectionTime != -1){
	    g2.setColor(Color.LIGHT_GRAY);
	    Rectangle fillRect = new Rectangle();
	    float transparency = 0.35f;
	    // When a selection preview is active, the committed selection is dimmed to 0.15 so that
	    // the 0.35 preview band painted next stands out over it.
	    if (minPreviewSel != maxPreviewSel || minPreviewSel != -1){
		transparency = 0.15f;
	    }
	    // The cast requires the current composite to be an AlphaComposite; it is saved so the
	    // translucent composite can be undone right after the fill.
	    AlphaComposite initComposite = (AlphaComposite)(g2.getComposite());
	    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,transparency));
	    // Clamp the left edge, so a start time that maps left of the draw region begins at the
	    // region's x instead. The band starts one pixel above the region and is two pixels taller,
	    // overlapping it by one pixel on each side.
	    if (theWindow.getXCoord(minSelectionTime) < theWindow.getDrawRegion().x){
		fillRect.setLocation(theWindow.getDrawRegion().x, theWindow.getDrawRegion().y-1);
	    } else {
		fillRect.setLocation(theWindow.getXCoord(minSelectionTime), theWindow.getDrawRegion().y-1);
	    }
	    // Clamp the right edge and take the width from the already clamped left edge. With region
	    // x=10 and width 200 (maxX 210), times mapping to 5..250 give x=10 and width 200, while
	    // times mapping to 40..90 give x=40 and width 50.
	    if (theWindow.getXCoord(maxSelectionTime) > theWindow.getDrawRegion().getMaxX()) {
		fillRect.setSize((int)theWindow.getDrawRegion().getMaxX()-(int)fillRect.getX(), theWindow.getDrawRegion().height+2);
	    } else {
		fillRect.setSize(theWindow.getXCoord(maxSelectionTime)-(int)fillRect.getX(), theWindow.getDrawRegion().height+2);
	    }
	    g2.fill(fillRect);
	    g2.setComposite(initComposite);
	}

	// The preview selection uses the same clamping as the selection band, at a fixed 0.35 opacity.
	if (minPreviewSel != maxPreviewSel || minPreviewSel != -1) {
	    g2.setColor(Color.LIGHT_GRAY);
	    Rectangle fillRect = new Rectangle();
	    AlphaComposite initComposite = (AlphaComposite)g2.getComposite();
	    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
	    if (theWindow.getXCoord(minPreviewSel) < theWindow.getDrawRegion().x) {
		fillRect.setLocation(theWindow.getDrawRegion().x, theWindow.getDrawRegion().y-1);
	    } else {
		fillRect.setLocation(theWindow.getXCoord(minPreviewSel), theWindow.getDrawRegion().y-1);
	    }
	    if (theWindow.getXCoord(maxPreviewSel) > theWindow.getDrawRegion().getMaxX()){
		fillRect.setSize((int)theWindow.getDrawRegion().getMaxX()-(int)fillRect.getX(), theWindow.getDrawRegion().height+2);
	    } else {
			  fillRect.setSize(theWindow.getXCoord(maxPreviewSel)-(int)fillRect.getX(), theWindow.getDrawRegion().height+2);
	    }
	    g2.fill(fillRect);
	    g2.setComposite(initComposite);
	}

	
	// A by-global preview wins over the other local treatments. Its range is outlined with a
	// 3-pixel blue stroke that starts at the region's top and is one pixel shorter than the filled
	// bands. The stroke stays set on g2 when drawWindow returns.
	if (minPreviewLocalByGlobal != maxPreviewLocalByGlobal || minPreviewLocalByGlobal != -1){
	    g2.setColor(Color.BLUE);
	    g2.setStroke(new BasicStroke(3.0f));
	    Rectangle drawRect = new Rectangle();
	    if (theWindow.getXCoord(minPreviewLocalByGlobal) < theWindow.getDrawRegion().x) {
		drawRect.setLocation(theWindow.getDrawRegion().x, theWindow.getDrawRegion().y);
	    } else {
		drawRect.setLocation(theWindow.getXCoord(minPreviewLocalByGlobal), theWindow.getDrawRegion().y);
	    }
	    if (theWindow.getXCoord(maxPreviewLocalByGlobal) > theWindow.getDrawRegion().getMaxX()){
		drawRect.setSize((int)theWindow.getDrawRegion().getMaxX()-(int)drawRect.getX(), theWindow.getDrawRegion().height+1);
	    } else {
		drawRect.setSize(theWindow.getXCoord(maxPreviewLocalByGlobal)-(int)drawRect.getX(), theWindow.getDrawRegion().height+1);
	    }
	    g2.draw(drawRect);
	    // Inside the by-global branch the current local range is also shown, as a faint 0.15 fill
	    // that reuses drawRect.
	    if (minLocalTime != maxLocalTime || minLocalTime != -1){
		AlphaComposite initComposite = (AlphaComposite)g2.getComposite();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.15f));
		if (theWindow.getXCoord(minLocalTime) < theWindow.getDrawRegion().x) {
		    drawRect.setLocation(theWindow.getDrawRegion().x, theWindow.getDrawRegion().y-1);
		} else {
		    drawRect.setLocation(theWindow.getXCoord(minLocalTime), theWindow.getDrawRegion().y-1);
		}
		if (theWindow.getXCoord(maxLocalTime) > theWindow.getDrawRegion().getMaxX()){
		    drawRect.setSize((int)theWindow.getDrawRegion().getMaxX()-(int)drawRect.getX(), theWindow.getDrawRegion().height+2);
		} else {
		    drawRect.setSize(theWindow.getXCoord(maxLocalTime)-(int)drawRect.getX(), theWindow.getDrawRegion().height+2);
		}
		g2.fill(drawRect);
		g2.setComposite(initComposite);
	    }

	    
	} else if (minPreviewLocalByLocal != maxPreviewLocalByLocal || minPreviewLocalByLocal != -1){
	    // With no by-global preview, a by-local preview is shown as a faint fill and the current
	    // local range as the blue outline, the reverse of the branch above.
	    g2.setColor(Color.BLUE);
	    g2.setStroke(new BasicStroke(3.0f));
	    Rectangle drawRect = new Rectangle();
	    AlphaComposite initComposite = (AlphaComposite)(g2.getComposite());
	    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f));
	    if (theWindow.getXCoord(minPreviewLocalByLocal) < theWindow.getDrawRegion().x) {
		drawRect.setLocation(theWindow.getDrawRegion().x, theWindow.getDrawRegion().y-1);
	    } else {
		drawRect.setLocation(theWindow.getXCoord(minPreviewLocalByLocal), theWindow.getDrawRegion().y-1);
	    }
	    if (theWindow.getXCoord(maxPreviewLocalByLocal) > theWindow.getDrawRegion().getMaxX()){
		drawRect.setSize((int)theWindow.getDrawRegion().getMaxX()-(int)drawRect.getX(), theWindow.getDrawRegion().height+2);
	    } else {
		drawRect.setSize(theWindow.getXCoord(maxPreviewLocalByLocal)-(int)drawRect.getX(), theWindow.getDrawRegion().height+2);
	    }
	    g2.fill(drawRect);
	    g2.setComposite(initComposite);
	    // The composite was already restored, so this outline is drawn fully opaque.
	    if (minLocalTime != maxLocalTime || minLocalTime != -1){
		if (theWindow.getXCoord(minLocalTime) < theWindow.getDrawRegion().x) {
		    drawRect.setLocation(theWindow.getDrawRegion().x, theWindow.getDrawRegion().y);
		} else {
		    drawRect.setLocation(theWindow.getXCoord(minLocalTime), theWindow.getDrawRegion().y);
		}
		if (theWindow.getXCoord(maxLocalTime) > theWindow.getDrawRegion().getMaxX()){
		    drawRect.setSize((int)theWindow.getDrawRegion().getMaxX()-(int)drawRect.getX(), theWindow.getDrawRegion().height+1);
		} else {
		    drawRect.setSize(theWindow.getXCoord(maxLocalTime)-(int)drawRect.getX(), theWindow.getDrawRegion().height+1);
		}
		g2.draw(drawRect);
	    }
	} else if (minLocalTime != maxLocalTime || minLocalTime != -1){
	    // With neither preview active, only the committed local range is outlined.
	    g2.setColor(Color.BLUE);
	    g2.setStroke(new BasicStroke(3.0f));
	    Rectangle drawRect = new Rectangle();
	    if (theWindow.getXCoord(minLocalTime) < theWindow.getDrawRegion().x) {
		drawRect.setLocation(theWindow.getDrawRegion().x, theWindow.getDrawRegion().y);
	    } else {
		drawRect.setLocation(theWindow.getXCoord(minLocalTime), theWindow.getDrawRegion().y);
	    }
	    if (theWindow.getXCoord(maxLocalTime) > theWindow.getDrawRegion().getMaxX()){
		drawRect.setSize((int)theWindow.getDrawRegion().getMaxX()-(int)drawRect.getX(), theWindow.getDrawRegion().height+1);
	    } else {
		drawRect.setSize(theWindow.getXCoord(maxLocalTime)-(int)drawRect.getX(), theWindow.getDrawRegion().height+1);
	    }
	    g2.draw(drawRect);
	}
    }
    
    /**
     * Each setter forwards to the superclass and then stores the pair for drawWindow; passing
     * -1,-1 hides that layer on the next paint.
     */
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

    /**
     * These bounds feed the outline or the faint fill in whichever local branch drawWindow takes.
     */
    public void setLocalTimes(long minLocalTime, long maxLocalTime) {
	super.setLocalTimes(minLocalTime, maxLocalTime);
	this.minLocalTime = minLocalTime;
	this.maxLocalTime = maxLocalTime;
    }

    /**
     * Selection bounds set here are dimmed while a preview selection is also set.
     */
    public void setSelectionTimes(long minSelectionTime, long maxSelectionTime) {
	super.setSelectionTimes(minSelectionTime, maxSelectionTime);
	this.minSelectionTime = minSelectionTime;
	this.maxSelectionTime = maxSelectionTime;
    }

    public void previewLocalTimesByGlobal(long minPreviewLocalByGlobal,long maxPreviewLocalByGlobal) {
	super.previewLocalTimesByGlobal(minPreviewLocalByGlobal, maxPreviewLocalByGlobal);
	this.minPreviewLocalByGlobal = minPreviewLocalByGlobal;
	this.maxPreviewLocalByGlobal = maxPreviewLocalByGlobal;
    }
}
