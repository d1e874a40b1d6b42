package task;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.text.DecimalFormat;
import java.util.Vector;

import view.VisWindow;

/**
 * This View draws tasks blocks and places them accoding to their start and end times.
 * <p>
 * The task block hierarchic structure appears when the tasks are shown in the TaskView.
 * Block of a same structure level are grouped in a line, overlapping blocks will show in
 * their respective structure level.
 * <br><br>
 * Although the task block does not inherit from graphical objecs, this view handles drawing
 * of the task blocks.
 * 
 */
public class TaskView extends VisWindow{

	/**
	 * Vector of Vectors: one row per level, each holding TaskBlocks in start-time order.
	 * drawTaskModel and getToolTip rely on that order to stop scanning early.
	 */
	private Vector taskBlocks = null;
	private Color[] levelColors = null;
	private BufferedImage viewBuffer = null;
	/**
	 * Time range the buffer was last rendered for. It is compared with the view range to decide
	 * whether to redraw.
	 */
	private long minBufTime = 0;
	private long maxBufTime = 0;
	private long minViewTime = 0;
	private long maxViewTime = 0;
	protected Rectangle drawRegion;
	
	/**
	 * Default constructor sets the drawingRegion to the one passed.
	 */
	public TaskView(Rectangle drawRegion){
				this.drawRegion = drawRegion;
	}
	
	/**
	 * When it is needed to draw this view, the method below is called.
	 * It only protects access to the method that actually draws the data in the Graphics2D g.
	 */
	@Override
	public void drawWindow(Graphics2D g){

		// Checks if there is data to be drawn
		if(taskBlocks == null) return;

		// Draw the view in accordance with the draw region
		if(viewBuffer == null || viewBuffer.getWidth() != drawRegion.width || viewBuffer.getHeight() != drawRegion.height){
			// Create the drawing buffer
			viewBuffer = new BufferedImage(drawRegion.width, drawRegion.height, BufferedImage.TYPE_INT_RGB);
			// Record the range just rendered, so the check below does not redraw the fresh buffer
			// a second time.
			minBufTime = minViewTime;
			maxBufTime = maxViewTime;
			Graphics2D bufferGraphics = viewBuffer.createGraphics();
			Rectangle bufferBounds = new Rectangle(0,0,viewBuffer.getWidth(),viewBuffer.getHeight());

			// Clear the pixel map
			bufferGraphics.setColor(Color.WHITE);
			bufferGraphics.fill(bufferBounds);
			drawTaskModel(bufferGraphics);
			bufferGraphics.dispose();
		}
		// setViewTimes does not clear the buffer, so a changed view range is caught here and
		// redrawn at the same size.
		if (minBufTime != minViewTime || maxBufTime != maxViewTime){
			// Update the buffer
			minBufTime = minViewTime;
			maxBufTime = maxViewTime;
			Graphics2D bufferGraphics = viewBuffer.createGraphics();
			Rectangle bufferBounds = new Rectangle(0,0,viewBuffer.getWidth(),viewBuffer.getHeight());

			// Clear the pixel map
			bufferGraphics.setColor(Color.WHITE);
			bufferGraphics.fill(bufferBounds);
			drawTaskModel(bufferGraphics);
			bufferGraphics.dispose();
		}	
		// Draw the buffered view
		g.drawImage(viewBuffer,(int)drawRegion.getMinX(),(int)drawRegion.getMinY(), null);
	}

	/**
	 * This method actually draws the data that was granted access by the drawWindow method.
	 */
	private void drawTaskModel(Graphics2D g){
		
		// Rows share the height evenly, and the remainder goes one pixel each to the first rows.
		// Example: height 100 with 3 levels gives 33 with a remainder of 1, so rows of 34, 33, 33.
		// drawLabels and getToolTip repeat this split and must stay in step.
		int eachHeight = (int) (drawRegion.getHeight()/taskBlocks.size());
		int addY = (int) drawRegion.getHeight() -  eachHeight * taskBlocks.size(); 
		int lastY = 0;
		int y = 0; 
		int height;
		Rectangle tempRect = null;
		Rectangle myDrawRegion = new Rectangle(drawRegion);
		// Drawing goes into the buffer, whose origin is 0,0, not the region's position on screen.
		myDrawRegion.setLocation(0,0);
		
		FontRenderContext frc = g.getFontRenderContext();
		
		for(int i = 0 ; i < taskBlocks.size() ; i++)
		{
			Vector vec = (Vector)taskBlocks.get(i);

			// draw the blocks dynamically for the given region
			int x = 0;
			int width = 0;
			lastY = y;
			height = eachHeight;
			if(addY > 0){
				height++;
				addY--;
			} 
			y += height;
			for(int j = 0 ; j < vec.size() ; j++){
				//get the coordinates of this block
				TaskBlock tb = (TaskBlock)vec.get(j);
				
				//do not draw blocks that are beyond the current view
				if(tb.getEndTime() < this.minViewTime)
					continue;
				// Blocks are in start order, so once one starts after the view, the rest of the
				// row does too.
				if(tb.getStartTime() > this.maxViewTime)
					break;
				
				x = getXCoord(tb.getStartTime(),myDrawRegion);
				width = getXCoord(tb.getEndTime(),myDrawRegion) - x;
				
				// The rectangle spans the whole row height. Row i takes levelColors[i % length],
				// so colors repeat when levels outnumber colors.
				tempRect = new Rectangle(x,lastY,width,y - lastY);
				
				// draw the rectangle with appropriate color
				g.setColor(this.levelColors[i % levelColors.length]);
				g.fill(tempRect);

				// draw the outline of rectangle in black
				g.setColor(Color.BLACK);
				g.setStroke(new BasicStroke(0.2f));				
				g.draw(tempRect);
				
				// TRACE NAME --------------------
					g.setColor(Color.BLACK);
					AttributedString as = new AttributedString(tb.getName()); 
					LineBreakMeasurer lbm = new LineBreakMeasurer(as.getIterator(),frc);
					int textX = (int)tempRect.getMinX()+2;
					
					//if the block does not start in the current view - do not force the task name to start in the beginning of the block, 
					//but the beginning of the view instead
					if(tb.getStartTime() < minViewTime) textX = 2;
					else textX = (int)tempRect.getMinX()+2;
					
					TextLayout layout;
					layout = null;
					// Exceptions during text layout are caught and ignored, leaving that block
					// without its name.
					try{
						// Try to get the layout for the current trace string
						layout = lbm.nextLayout((float)tempRect.getMaxX()-textX,tb.getName().length(),true);
						
						
						// If we got something back then draw it
						if (layout != null){
							// The baseline sits 2 pixels above the block's bottom edge.
							layout.draw(g,textX, (int) tempRect.getMaxY()-2);
							
							// If we didn't get the complete string then draw ellipses after
							if (lbm.getPosition() < tb.getName().length()){
								as = new AttributedString("...");
								lbm = new LineBreakMeasurer(as.getIterator(),frc);
								// The ellipsis goes just after the truncated text and gets the
								// width left over in the block.
								int width2 = (int)(layout.getBounds().getWidth());
								layout = lbm.nextLayout((float)(tempRect.getWidth()-width2-1),3,true);
								if (layout != null)
									layout.draw(g,textX+width2+1,(int)tempRect.getMaxY()-2);
							}
						}
						else{
							as = new AttributedString("...");
							lbm = new LineBreakMeasurer(as.getIterator(),frc);
							// None of the name fit, so only the ellipsis is tried.
							layout = lbm.nextLayout((float)(tempRect.getWidth()-2),3,true);
							if (layout != null){
								layout.draw(g,(int)tempRect.getMinX()+2,(int)tempRect.getMaxY()-2);
							}
						}
					}
					catch(Exception e){
					}
			// END TRACE NAME --------------------
			} // End for each block
			
		} // End for each level

	}

	/**
	 * Maps a time to an x coordinate in the current drawRegion
	 * @param time
	 * @return
	 */
	@Override
	public int getXCoord(double time){
		return getXCoord(time, this.drawRegion);
	}
	
	/**
	 * Linear map of the view range onto minX..minX+width-1. Example: view 0–1000, region at x 0
	 * and 501 wide: time 500 gives 250. Times outside the view map outside the region, and an
	 * empty range returns -1.
	 */
	private int getXCoord(double time,Rectangle drawRegion){
		if(minViewTime == maxViewTime) return -1; // avoid computation error when there is no time range
		else return (int)(
				drawRegion.getMinX()+(drawRegion.getWidth()-1)*(time - minViewTime)/(maxViewTime - minViewTime)
				);
	}

	/**
	 * This method is used to set the data to be drawn by this view.
	 * @param taskBlocks Vector of vector of task blocks(a block) to be drawn
	 * @param levelColors
	 */
	public void setData(Vector taskBlocks, Color[] levelColors){
		this.taskBlocks = taskBlocks;
		this.levelColors = levelColors;
		// Clearing the buffer forces a full redraw on the next drawWindow.
		viewBuffer = null;
	}
	
	/**
	 * Set the current view times
	 * @param minViewTime
	 * @param maxViewTime
	 */
	@Override
	public void setViewTimes(long minViewTime, long maxViewTime){
		this.minViewTime = minViewTime;
		// Only stores the range. drawWindow detects the change by comparing it with minBufTime and
		// maxBufTime.
		this.maxViewTime = maxViewTime;
	}

	@Override
	public double getTime(int xCoord) {
		// Linear inverse over the full region width; a region with no width returns -1.
		if(this.drawRegion.width == 0) return -1;
		return minViewTime+(maxViewTime - minViewTime)*((xCoord-drawRegion.getMinX())/drawRegion.width);
	}

	@Override
	public void drawLabels(Graphics2D g, Font f){
		if(taskBlocks == null) return;
		g.setColor(Color.GRAY);
		FontRenderContext frc = g.getFontRenderContext();
		
		int eachHeight = (int) (drawRegion.getHeight()/taskBlocks.size());
		int addY = ((int) drawRegion.getHeight() -  eachHeight * taskBlocks.size());
		int y = drawRegion.y;
		int x = -1;
		int h;
		
		for(int i = 0 ; i < taskBlocks.size(); i++){
			
			h = eachHeight;

			if(addY > 0){
				h++;
				addY--;
			}
			y += h;
			
			// Labels count levels from 0, while getToolTip reports them from 1.
			TextLayout layout = new TextLayout("lv " + i,f,frc);
			
			// The x position is fixed by the first label's width, so labels end 5 pixels left of
			// the region.
			if(x == -1) x = (int)(drawRegion.getMinX()-layout.getBounds().getWidth()-5);
			// Roughly centred in the row when the text is shorter than the row; otherwise it sits
			// on the row's bottom edge.
			if(layout.getBounds().getHeight() < eachHeight){
				layout.draw(g,x,y-(int)(eachHeight - layout.getBounds().getHeight())/2);
			}else{
				layout.draw(g,x,y);
			}
		}
	}

	@Override
	public String getToolTip(MouseEvent event) {
		if(taskBlocks == null) return null;
		double time = this.getTime(event.getX());
		int level = -1;
		
		// Same row split as drawTaskModel, starting at the region's top, so the pointer's y finds
		// the row drawn there.
		int eachHeight = (int) (drawRegion.getHeight()/taskBlocks.size());
		int addY = ((int) drawRegion.getHeight() -  eachHeight * taskBlocks.size());
		int y = (int)drawRegion.getMinY();
		for(int i = 0 ; i < taskBlocks.size(); i++){
			if(addY > 0){
				y += eachHeight + 1;
				addY--;
			}else{
				y += eachHeight;
			}
			if(event.getY() <= y){
				level = i;
				break;
			}
		}
		// below all levels
		if(level < 0 || level >= taskBlocks.size()) return null;
		
		Vector vec = (Vector)taskBlocks.get(level);
		TaskBlock block = null;
		for(int k = 0 ; k < vec.size(); k++) {
			TaskBlock temp = (TaskBlock)vec.get(k);
				// Rows are in start order, so a block starting after the pointer time ends the
				// search.
				if(time < temp.getStartTime()) 	break;
				if(time >= temp.getStartTime() && time <= temp.getEndTime()){
					// over a block - break
					block = temp;
					break;
				}
		} 
				
		if(block == null) return null;
		 
		// The times are longs, so they always print as whole numbers.
		DecimalFormat df = new DecimalFormat("#.##");
		if(block!=null)
			return("<html>" + block.getName() + "<br>" + "Level " + (level+1) + " Task<br>" + df.format(block.getStartTime()) + " - " + df.format(block.getEndTime()));
		else
			return(null);
	}

	@Override
	public long getMinViewTime() {
		return minViewTime;
	}

	@Override
	public long getMaxViewTime() {
		return maxViewTime;
	}

	@Override
	public void setDrawRegion(Rectangle r) {
		// A new size is detected in drawWindow by comparing it with the buffer's dimensions.
		this.drawRegion = r;		
	}

	@Override
	public Rectangle getDrawRegion() {
		return drawRegion;
	}
}
