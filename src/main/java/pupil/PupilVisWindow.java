/*
 * Plots pupil-size samples as percent change from a baseline against time inside a screen
 * rectangle, and answers tooltips by interpolating between samples. drawWindow renders the curve
 * into an offscreen transparent image the size of drawRegion and rebuilds it only when the size,
 * the view times or the forceRedraw flag change; it then draws the baseline and copies the image
 * onto the screen. drawLabels adds ticks and percentage labels beside the region. The vertical
 * scale puts maskThresh (or oldMask when rescaling is off) at the bottom and maxPCPS at the top,
 * and samples whose relative change falls below maskThresh are skipped. The setters must supply
 * data, baseline, extremes, view times and mask before drawing, and the sequential scans and the
 * binary search rely on data being ordered by timestamp.
 */
package pupil;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.Vector;

import view.VisWindow;

public class PupilVisWindow extends VisWindow {

	/**
	 * Cached rendering of the curve, in coordinates relative to drawRegion's top-left corner.
	 */
	private BufferedImage viewBuffer = null;
	/**
	 * minBufTime and maxBufTime record the view window the buffer was last drawn for; drawWindow
	 * compares them with the view times to detect a stale buffer.
	 */
	private long minBufTime = 0;
	private long maxBufTime = 0;
	private long minViewTime = 0; //the time of the first sample that will be painted in this frame
	private long maxViewTime = 0; //the time of the last sample to be painted
	
	private boolean willDrawBaseLine = true;
	
	/**
	 * maxPCPS is the top of the scale as a fraction, so 0.25 is labelled 25%.
	 */
	private float maxPCPS, minPCPS;
	/**
	 * Holds PupilDataPacket objects, cast on each read.
	 */
	private Vector data;  
	/**
	 * Pupil size that counts as 0%; relative change everywhere is (size-baseLine)/baseLine.
	 */
	private float baseLine;
	/**
	 * Formats whole percents, e.g. 0.25*100 gives "25".
	 */
	private DecimalFormat df = new DecimalFormat( "##" );
	/**
	 * Relative change below which samples are hidden; it is also the bottom of the scale while
	 * rescaling is on.
	 */
	private float maskThresh;
	
	/**
	 * Set by forceRedraw and cleared once drawWindow rebuilds the buffer.
	 */
	private boolean redraw = false;
	/**
	 * When false, the scale keeps oldMask as its bottom, which is the last threshold set with
	 * rescaling, while masking still uses the new maskThresh.
	 */
	private boolean willReScaleOnMask = true;  
	private float oldMask;
	//this is the region of the screen that we will use to draw.  
	protected Rectangle drawRegion; 
	
	public PupilVisWindow(Rectangle r) {
		super();
		drawRegion = r;
	}

	/**
	 * Draws 2px ticks every 10% above and below zero, 4px ticks with labels at the top and bottom,
	 * and a 0% tick when zero lies on the scale. Example: maxPCPS 0.3, scale bottom -0.2, region y
	 * 100..300; the 10% tick gets y = 300 - (0.3/0.5)*200 = 180.
	 */
	public void drawLabels(Graphics2D d, Font font) {
		if ( data != null ) {
			d.setColor( Color.GRAY );
			FontRenderContext c = d.getFontRenderContext();
			for ( float i = 0.1f; i < maxPCPS; i += 0.1 ) {
				int y;
				if ( willReScaleOnMask ) {
					y = (int) (drawRegion.getMaxY() - ( (i-maskThresh) / (maxPCPS-maskThresh)) * (drawRegion.getMaxY() - drawRegion.getMinY()) );
				} else {
					y = (int) (drawRegion.getMaxY() - ( (i-oldMask) / (maxPCPS-oldMask)) * (drawRegion.getMaxY() - drawRegion.getMinY()) );
				}
				
				d.drawLine( drawRegion.x, y, drawRegion.x - 2, y );
				d.drawLine( (int)drawRegion.getMaxX(), y, (int)drawRegion.getMaxX() + 2, y );
			}

			// Ticks below zero appear only when the threshold is negative.
			for ( float i = -0.1f; i > maskThresh; i -= 0.1 ) {
				int y;
				if ( willReScaleOnMask ) {
					y = (int) (drawRegion.getMaxY() - ( (i-maskThresh) / (maxPCPS-maskThresh)) * (drawRegion.getMaxY() - drawRegion.getMinY()) );
				} else {
					y = (int) (drawRegion.getMaxY() - ( (i-oldMask) / (maxPCPS-oldMask)) * (drawRegion.getMaxY() - drawRegion.getMinY()) );
				}
				
				d.drawLine( drawRegion.x, y, drawRegion.x - 2, y );
				d.drawLine( (int)drawRegion.getMaxX(), y, (int) drawRegion.getMaxX() + 2, y);
			}

			String labelText = df.format (100 * maxPCPS) + "%";
			int y = drawRegion.y;
			TextLayout t = new TextLayout ( labelText, font, c );
			// The text baseline is shifted down by the text height so the top label sits level
			// with the region's top edge.
			t.draw( d, (float)(drawRegion.getMinX() - t.getBounds().getWidth() - 5), (float)(y + t.getBounds().getHeight()));
			t.draw( d, (float)(drawRegion.getMaxX() + 6), (float)(y + t.getBounds().getHeight()) );
			d.drawLine( drawRegion.x, y, drawRegion.x - 4, y );
			d.drawLine( (int)drawRegion.getMaxX(), y, (int)drawRegion.getMaxX() + 4, y);

			String labelText2;
			if ( willReScaleOnMask ) {
				labelText2 = df.format (100 * maskThresh) + "%";
			} else {
				labelText2 = df.format (100 * oldMask) + "%";				
			}
			y = (int) drawRegion.getMaxY();
			t = new TextLayout ( labelText2, font, c );
			t.draw( d, (float)(drawRegion.getMinX() - t.getBounds().getWidth() - 5), y );
			t.draw( d, (float)(drawRegion.getMaxX() + 6), y );
			d.drawLine( drawRegion.x, y, drawRegion.x - 4, y );
			d.drawLine( (int)drawRegion.getMaxX(), y, (int)drawRegion.getMaxX() + 4, y);
			
			// The 0% tick is drawn only when the scale bottom is at or below zero. Its y is the
			// general formula at i=0; e.g. bottom -0.2, top 0.3, height 200 gives maxY - 80.
			if ( willReScaleOnMask ) {
				if ( 0 < maskThresh ) {
					return;
				}
				y = (int) (drawRegion.getMaxY() + ( maskThresh / (maxPCPS-maskThresh)) * drawRegion.height );
			} else {
				if ( 0 < oldMask ) {
					return;
				}
				y = (int) (drawRegion.getMaxY() + ( oldMask / (maxPCPS-oldMask)) * drawRegion.height );
			}
				
			labelText2 = df.format (0L) + "%";
			t = new TextLayout ( labelText2, font, c );
			d.drawLine( drawRegion.x, y, drawRegion.x - 4, y );
			d.drawLine( (int)drawRegion.getMaxX(), y, (int)drawRegion.getMaxX() + 4, y);
			t.draw( d, (float)(drawRegion.getMinX() - t.getBounds().getWidth() - 5), (float) (y+t.getBounds().getHeight()/2.0) );
			t.draw( d, (float)(drawRegion.getMaxX() + 6), (float)(y+t.getBounds().getHeight()/2.0) );
		} 
	}   
	
	/**
	 * The baseline goes onto the screen before the buffer image, so the curve overlays it. Nothing
	 * appears while the view span is zero.
	 */
	public void drawWindow(Graphics2D d) {
		if (data == null) 
			return;

		// Reallocated when absent or when the region was resized. The alpha channel lets the
		// untouched pixels stay transparent.
		if (  viewBuffer == null 
				|| viewBuffer.getWidth() != drawRegion.width
				|| viewBuffer.getHeight() != drawRegion.height ) {
				//create a new buffered image with the correct width and height
				
			viewBuffer = new BufferedImage( drawRegion.width, drawRegion.height, BufferedImage.TYPE_4BYTE_ABGR);
			minBufTime = minViewTime;
			maxBufTime = maxViewTime;
			//set viewBuffer to transparent
			Graphics2D g2 = viewBuffer.createGraphics();
			Rectangle r = new Rectangle(0,0,viewBuffer.getWidth(), viewBuffer.getHeight());
			// A CLEAR fill makes every pixel transparent, then SrcOver is restored so the curve
			// paints normally.
			g2.setComposite(AlphaComposite.getInstance( AlphaComposite.CLEAR, 0));
			g2.fill(r);			
			g2.setComposite(AlphaComposite.SrcOver);
			
			g2.setColor(Color.BLACK);
			drawPupilCurve(g2);
			g2.dispose();
			
		}
		// Because the first block already synced the buffer times, this rebuild runs only for
		// later view changes or a forced redraw.
		if ( minBufTime != minViewTime 
				|| maxBufTime != maxViewTime 
				|| redraw ) {
			redraw = false;
			//new data to add to the graph
			minBufTime = minViewTime;
			maxBufTime = maxViewTime;

			//set viewBuffer to transparent
			Graphics2D g2 = viewBuffer.createGraphics();
			Rectangle r = new Rectangle(0,0,viewBuffer.getWidth(), viewBuffer.getHeight());
			g2.setComposite(AlphaComposite.getInstance( AlphaComposite.CLEAR, 0));
			g2.fill(r);			
			g2.setComposite(AlphaComposite.SrcOver);
			
			g2.setColor(Color.BLACK);
			drawPupilCurve(g2);
			g2.dispose();
			
		}       
		if ( minViewTime != maxViewTime ) {
			if ( willDrawBaseLine ) {
				drawBaseLine( d ); 
			}
			d.drawImage( viewBuffer, (int)drawRegion.getMinX(), (int) drawRegion.getMinY(), null  );
		}
	}        

	/**
	 * Draws a faint red line (15% alpha) at the 0% level, 2px wide when rescaling and 1px
	 * otherwise. It returns early when zero is below the scale. Only the composite is reset
	 * afterwards, so the colour and stroke stay changed on d.
	 */
	private void drawBaseLine(Graphics2D d) {
		int y;
		if ( willReScaleOnMask ) {
			if ( 0 < maskThresh ) {
				return;
			}
			
			d.setColor(Color.RED);
			d.setStroke( new BasicStroke ( 2 ) );
			d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.15f ));
			y = (int) (drawRegion.getMaxY() + ( maskThresh / (maxPCPS-maskThresh)) * drawRegion.height );
		} else {
			if ( 0 < oldMask ) {
				return;
			}
			
			d.setColor(Color.RED);
			d.setStroke( new BasicStroke ( 1 ) );
			d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.15f ));
			y = (int) (drawRegion.getMaxY() + ( oldMask / (maxPCPS-oldMask)) * drawRegion.height );
		}
		
		d.drawLine( drawRegion.x, y, drawRegion.x+drawRegion.width, y );
		d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
	}

	/**
	 * The first loop finds where the path starts. It remembers the last unmasked sample before
	 * minViewTime so the line enters from the left edge, then moves to it and joins the first
	 * in-range sample. If a sample past maxViewTime comes first with no earlier sample, nothing is
	 * drawn. The second loop joins every unmasked sample, bridging masked gaps. It stops after the
	 * first unmasked one beyond maxViewTime so the line reaches the right edge.
	 */
	private void drawPupilCurve(Graphics2D d) {
		//draw all the points on the viewBuffer.  
		PupilDataPacket p = null, prev = null;
		GeneralPath path = new GeneralPath( GeneralPath.WIND_EVEN_ODD,
				data.size() );
		int index = 0;
		d.setColor( Color.black );
		d.setStroke( new BasicStroke (1) );
		
		// Buffer coordinates start at 0,0, so the region is moved to the origin for the mapping.
		Rectangle bufferRegion = new Rectangle(drawRegion);
		bufferRegion.setLocation(0, 0);		
		
		for( index = 0; index < data.size(); index++ ) {
			p = (PupilDataPacket) data.get( index );
			//check if we are within range to start drawing
			if ( p.getTimeStamp() > maxViewTime && prev == null )
				return;

			if ( p.getTimeStamp() < minViewTime ) {
				// Written as !(x < maskThresh), so a NaN relative change counts as unmasked.
				if ( !(((p.getPupilSize()-baseLine)/baseLine) < maskThresh) ) {
					prev = p;  //previous element not masked out
				}
			} else {
				if ( prev != null ) {
					//initial element is the floater
					path.moveTo( getXCoord( prev.getTimeStamp(), bufferRegion), 
							(float) getYCoord (prev.getPupilSize(), bufferRegion) );
					if ( !(((p.getPupilSize()-baseLine)/baseLine) < maskThresh ) ) {
						path.lineTo( getXCoord(p.getTimeStamp(), bufferRegion), 
								(float) getYCoord( p.getPupilSize(), bufferRegion) );
					}
					break;  //done with setup.  
				} else {
					//initial element is not the floater
					if ( !(((p.getPupilSize()-baseLine)/baseLine) < maskThresh) ) {

						path.moveTo( getXCoord(p.getTimeStamp(), bufferRegion),
								(float)getYCoord( p.getPupilSize(), bufferRegion) );
						break;  //done with setup.  
					}
				}
			}
		}
		// Skips the sample already placed by the setup loop. If that loop ran off the end, the
		// second loop does not run and an empty path is drawn.
		index++;  //still at p, now moving forward through the data
		for( ; index < data.size(); index++ ) {
			p = (PupilDataPacket) data.get( index );
			
			if ( !((p.getPupilSize() - baseLine)/baseLine < maskThresh )) {
				path.lineTo( getXCoord(p.getTimeStamp(), bufferRegion), 
						(float)getYCoord( p.getPupilSize(), bufferRegion ) );

				if ( p.getTimeStamp() > maxViewTime ) {
					break;
				}
			}
		}
		d.draw( path );
	}
	
	public int getXCoord (double time) {
		return getXCoord(time, drawRegion);
	}
	
	/**
	 * Linear time-to-pixel mapping using width-1 so maxViewTime lands on the last column. Example:
	 * view 1000..2000, minX 0, width 101, time 1500 gives 100*500/1000 = 50. It returns -1 for a
	 * zero span to avoid dividing by zero.
	 */
	private int getXCoord( double time, Rectangle region ) {
		if ( minViewTime == maxViewTime )
			return -1;
		
		return (int)(region.getMinX() + (region.getWidth()-1)*(time - minViewTime)/(maxViewTime-minViewTime) );
	}

	/**
	 * Maps relative change onto the region, truncated to int though returned as double. Example:
	 * baseLine 4, size 5 gives 0.25; with scale -0.25..0.25 and region 0..200 the result is 200 -
	 * (0.5/0.5)*200 = 0, the top.
	 */
	private double getYCoord( float size, Rectangle region ) {

		if ( willReScaleOnMask ) {
			return (int) (region.getMaxY() - ( (((size-baseLine)/baseLine)-maskThresh) / (maxPCPS - maskThresh)) * (region.getMaxY() - region.getMinY()) );
		} 
		return (int) (region.getMaxY() - ( (((size-baseLine)/baseLine)-oldMask) / (maxPCPS - oldMask)) * (region.getMaxY() - region.getMinY()) );
		
	}

	public void setData( Vector data ) {
		this.data = data;
	}

	public void setBaseLine ( float baseLine ) {
		this.baseLine = baseLine;
	}

	public void setExtremePCPS( float min, float max ) {
		minPCPS = min;
		maxPCPS = max;
	}

	public void setViewTimes( long min, long max ) {
		minViewTime = min;
		maxViewTime = max;
	}
	
	/**
	 * Pixel-to-time mapping that divides by the full width, unlike getXCoord's width-1.
	 */
	public double getTime(int x) {
		if (drawRegion.width == 0 )   
			return -1;
		
		return minViewTime + (maxViewTime-minViewTime) * (x - drawRegion.getMinX()) / drawRegion.width;
	}

	public boolean isWillDrawBaseLine() {
		return willDrawBaseLine;
	}
	
	public void setWillDrawBaseLine( boolean draw ) {
		willDrawBaseLine = draw;
	}

	/**
	 * oldMask follows only calls with rescaling on, so a later call with false changes masking but
	 * keeps the previous scale.
	 */
	public void setMaskThreshold( float newThresh, boolean rescaleRequired ) {
		maskThresh = newThresh;
		willReScaleOnMask = rescaleRequired;
		if (willReScaleOnMask) {
			oldMask = maskThresh;
		}
	}

	public void forceRedraw() {
		redraw = true;
	}

	/**
	 * Expects non-empty data. A binary search over [lower, higher) either hits the time exactly or
	 * finds the sample just before it. An unmasked exact hit is returned directly; otherwise the
	 * nearest unmasked samples on each side are interpolated. Example: 4 at t=1000 and 6 at t=1100
	 * with baseline 4 give 5 at t=1050, which is 25%.
	 */
	public String getToolTip( MouseEvent e ) {
		double time = getTime(e.getX());
		//no value to show outside the data
		if ( time < ((PupilDataPacket) data.firstElement()).getTimeStamp() || time > ((PupilDataPacket) data.lastElement()).getTimeStamp() )
			return null;
		
		//calculate PCPS of current time
		PupilDataPacket p, floor = null;

		float pcps = 0;  //return value
		int index = data.size();
		int lower = 0;
		int higher = data.size();
		while (true) {
			//binary search. 
			index = (lower+higher)/2;
			p = (PupilDataPacket) data.get(index);
			if ( p.getTimeStamp() == time ) {
				//exact match
				pcps = (p.getPupilSize()-baseLine)/baseLine;
				if ( !(pcps < maskThresh) ) {
					return "<html> " + 100*pcps + " %<br>" + df.format( time );
				} 
				//masked out, interpolate between the neighbouring samples instead
				floor = p;
				break;
			} 
			if ( p.getTimeStamp() > time ) {
				//value of 'higher' may have changed, not lower
				higher = index;   
				continue;
			} 
			// Safe to read the next sample here: time is at most the last timestamp, and an exact
			// hit on the last sample ends the loop earlier.
			PupilDataPacket temp = (PupilDataPacket) data.get(index+1);
			if ( p.getTimeStamp() < time && temp.getTimeStamp() > time ) {
				floor = p;
				break;
			}
			lower = index;  //p.getTimeStamp < time
		}
		
		//linear interpolation of p and one after it  
		if ( floor != null ) {
			//using floor as initial index, check that there is a point on both sides 
			PupilDataPacket floorNext=null, floorPrev=null;
			// Equals floor's position because the search broke right after reading it.
			int floorIndex = index;
			int floorPrevIndex, floorNextIndex;
			if ( floor.getTimeStamp() == time ) {
				floorPrevIndex = floorIndex-1;
				floorNextIndex = floorIndex+1;
			} else {
				floorPrevIndex = floorIndex;
				floorNextIndex = floorIndex+1;
			}
			// A masked exact hit on the first or last sample has no neighbour on one side.
			if ( floorPrevIndex < 0 || floorNextIndex > data.size()-1 ) {
				return null;
			}
			while ( floorPrevIndex >= 0 ) {
				//search backwards for the first sample that is not masked out
				PupilDataPacket f1 = (PupilDataPacket) data.get(floorPrevIndex);
				if ( !(((f1.getPupilSize() - baseLine)/baseLine) < maskThresh)) {
					floorPrev = f1;
					break;				
				}
				floorPrevIndex--;
			}
			if (floorPrev == null) {
				return null;
			}
			while ( floorNextIndex < data.size() ) {
				//search forwards for the first sample that is not masked out
				PupilDataPacket f2 = (PupilDataPacket) data.get(floorNextIndex);
				if ( !(((f2.getPupilSize() - baseLine)/baseLine) < maskThresh )) {
					floorNext = f2;
					break;
				}
				floorNextIndex++;
			}
			if (floorNext == null) {
				return null;
			}
			double denTime = floorNext.getTimeStamp() - floorPrev.getTimeStamp();
			double numTimeL = time - floorPrev.getTimeStamp();
			pcps = (float)( (1.0 - numTimeL/denTime) * floorPrev.getPupilSize() + numTimeL/denTime * floorNext.getPupilSize() );
			pcps = 100*(pcps-baseLine)/baseLine;
			// Shadows the field so the interpolated result shows up to two decimals of time.
			DecimalFormat df = new DecimalFormat ( "#.##" );

			return "<html> " + pcps + " %<br>" + df.format( time );
		}

		return null;  //case floor == null   
	}

	public long getMinViewTime() {
		return minViewTime;
	}

	public long getMaxViewTime() {
		return maxViewTime;
	}
	
	public void setDrawRegion( Rectangle region ) {
		drawRegion = region;
	}
	
	public Rectangle getDrawRegion() {
		return drawRegion;
	}
}
