/*
 * Lays out and paints a two-level timeline of pupil and task data, and turns mouse gestures into
 * zoom, pan and selection changes. The upper "Detail" area shows two time rulers around a task
 * strip and a pupil plot for the local range. The lower "Overview" area shows the whole global
 * range through one composite window. A press picks an action from where it lands; drags push
 * previews to every window and to the session handler, and releases commit through setLocal or
 * setSelection. A background thread animates dashed preview outlines, and clickable widgets choose
 * which task levels draw boundary lines over the pupil plot.
 */
package pupil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.ToolTipManager;

import session.SessionHandler;

import task.TaskBlock;
import task.TaskView;

import view.GlobalVisWindowCompositor;
import view.GlobalWindowDecorator;
import view.LocalRulerDecorator;
import view.LocalWindowDecorator;
import view.TimeRuler;
import view.ViewPanel;
import view.VisWindow;

/**
 * displays pupil and task visualizations,
 * manages selecting and zooming via 
 * different mouse behaviors
 *
 */
public class PupilViewPanel extends ViewPanel
							implements Runnable {
    							   
	//keeps track of what gets drawn where
	private Rectangle localTaskRect;
	/**
	 * reshape only resizes and moves these rectangles in place and never replaces them, because
	 * the window objects were given these same instances in the constructor.
	 */
	private Rectangle globalTaskRect;
	private Rectangle localPupilRect;
	private Rectangle globalPupilRect;
	private Rectangle topLocalTimeRulerRect;
	private Rectangle botLocalTimeRulerRect;

	//visual components of the visualization
	private VisWindow localTaskView;
	/**
	 * The two global views are not decorated themselves; they are drawn and hit-tested only
	 * through globalComposite, while the local views are wrapped in LocalWindowDecorator with the
	 * dashed stroke.
	 */
	private VisWindow globalTaskView;	
	private VisWindow localPupilView;
	private VisWindow globalPupilView;
	private VisWindow topLocalTimeRuler;
	private VisWindow botLocalTimeRuler;

	//line separator for writing text
	private int ySeperator;
	
	//font used for text
	private Font f;

	//text for labels
	private String localText;
	private String globalText;
	
	//number format
	private DecimalFormat df;
	
	//holds all the raw visualization data
	private PupilViewData perspectiveData;

	//thread and delays for animating selections/previews
	private Thread animationThread;
	/**
	 * Period in milliseconds of the animation loop in run, about twelve ticks per second.
	 */
	private int animationDelay= 83;
	/**
	 * Rebuilt with a new dash phase on every animation tick while a local drag preview is active.
	 */
	private BasicStroke dashed;
	private float [] dash1;
	
	//handles task boundary selection/display
	private BoundarySelector boundsSelector;
	/**
	 * One Vector of Long times per task level, built in setTaskModel and null until then;
	 * drawLevels holds the matching per-level on/off flags.
	 */
	private Vector taskBoundaries = null;
	private boolean [] drawLevels; 
	
	//time position of the playhead, -1 when not shown
	private double playHead = -1;
	
	//Items dealing with global window
	private VisWindow globalComposite;
	/**
	 * Kept as a field because run reads its previewing and action fields from the animation
	 * thread.
	 */
	private ViewPanelListener listener;


	public PupilViewPanel(SessionHandler sessionHandler){
		super(sessionHandler);
		dash1 = new float[]{10.0f};

		perspectiveData= new PupilViewData();
		localTaskRect = new Rectangle();
		globalTaskRect = new Rectangle();
		localPupilRect = new Rectangle();
		globalPupilRect = new Rectangle();
		topLocalTimeRulerRect = new Rectangle();
		botLocalTimeRulerRect = new Rectangle();

		// Each ruler gets its own rectangle and is decorated the same way, so setViewTimes and the
		// preview calls reach both rulers alike.
		topLocalTimeRuler = new LocalRulerDecorator(new TimeRuler(topLocalTimeRulerRect, false));
		botLocalTimeRuler = new LocalRulerDecorator(new TimeRuler(botLocalTimeRulerRect, true));

		// A single-element dash array makes dashes and gaps both 10 px long; phase 0 here is only
		// the starting point, since run rebuilds the stroke with a moving phase.
		dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
			
		localTaskView = new LocalWindowDecorator(dashed, new TaskView(localTaskRect));
		globalTaskView = new TaskView(globalTaskRect);
		localPupilView = new LocalWindowDecorator(dashed, new PupilVisWindow(localPupilRect));
		globalPupilView = new PupilVisWindow(globalPupilRect);
		// The composite combines the global task and pupil views, so every overview hit test, time
		// conversion and focus update goes through this one object.
		globalComposite = new GlobalWindowDecorator(new GlobalVisWindowCompositor(globalTaskView, globalPupilView));

		localText = new String("Detail");
		globalText = new String("Overview");
		
		f = new Font("Helvetica", Font.PLAIN, 11);
		df = new DecimalFormat("##");

		listener = new ViewPanelListener();
		
		//add listeners
		addMouseListener(listener);
		addMouseMotionListener(listener);
		
		//stay in focus
		setFocusable(true);
		
		//start animation thread
		animationThread = new Thread(this);
		// The thread starts last, after listener and the views exist, because run dereferences
		// listener and the decorated local views on its first tick.
		animationThread.start();
		
		//register the component so tooltips can appear
		ToolTipManager.sharedInstance().registerComponent(this);
		
		//set background to white
		setBackground(Color.WHITE);
	}	
	
    /* Determine sizes and positions of all panels */
    /* Lays everything out so that it fits within the shape */
    public void reshape(int x, int y, int width, int height) {
	super.reshape(x,y,width,height);
	    
	// Fixed pixel gaps: STD_SEPARATOR between blocks, TASK_SEPARATOR between a ruler and its
	// neighbouring view.
	int STD_SEPARATOR = 7;
	int RULER_HEIGHT = 20;
	int TASK_SEPARATOR = 2;
	
	int VIEW_WIDTH = (int)(.9*width);
	int VIEW_X = (int)(.05*width);
	// Each local view gets 30% of the height left after all gaps and rulers. For a 1000x600 panel:
	// 600-35-40-2 = 523, so VIEW_HEIGHT = (int)156.9 = 156, VIEW_WIDTH = 900 and VIEW_X = 50.
	int VIEW_HEIGHT = (int)((height- 5*STD_SEPARATOR -2*RULER_HEIGHT - TASK_SEPARATOR  )*.3);
	
	int GLOBAL_VIEW_WIDTH = (int)(.8*width);
	int GLOBAL_VIEW_X = (int)(.1*width);
	// The two global views share half of what remains after the local views, and they are narrower
	// and more inset. Continuing the 600 px example: (523-312)/2 = 105 each, 800 wide, starting at
	// x = 100.
	int GLOBAL_VIEW_HEIGHT = (height- 5*STD_SEPARATOR -2*RULER_HEIGHT - TASK_SEPARATOR - 2*VIEW_HEIGHT)/2;
	
	topLocalTimeRulerRect.setSize(VIEW_WIDTH, RULER_HEIGHT);  
	topLocalTimeRulerRect.setLocation(VIEW_X, STD_SEPARATOR);
	    
	localTaskRect.setSize(VIEW_WIDTH, VIEW_HEIGHT);
	localTaskRect.setLocation(VIEW_X, (int)topLocalTimeRulerRect.getMaxY() + TASK_SEPARATOR);
	
	localPupilRect.setSize(VIEW_WIDTH, VIEW_HEIGHT);
	localPupilRect.setLocation(VIEW_X, (int)localTaskRect.getMaxY() + STD_SEPARATOR);
	
	botLocalTimeRulerRect.setSize(VIEW_WIDTH, RULER_HEIGHT);
	botLocalTimeRulerRect.setLocation(VIEW_X, (int)localPupilRect.getMaxY() + TASK_SEPARATOR);
	// With the example numbers, the rulers span y 7-27 and 350-370, the task strip 29-185, the
	// pupil plot 192-348, and the separator sits at y 377.
	ySeperator = (int) botLocalTimeRulerRect.getMaxY() + STD_SEPARATOR;
	//leave space for a separator and a rule
	
	globalTaskRect.setSize(GLOBAL_VIEW_WIDTH, GLOBAL_VIEW_HEIGHT);
	// The overview starts one separator below the line. In the example the task strip spans y
	// 384-489.
	globalTaskRect.setLocation(GLOBAL_VIEW_X, ySeperator + STD_SEPARATOR);
	
	globalPupilRect.setSize(GLOBAL_VIEW_WIDTH, GLOBAL_VIEW_HEIGHT);
	// The global pupil view sits directly under the global task view with no gap (489-594 in the
	// example), so the two form one contiguous region for the composite.
	globalPupilRect.setLocation(GLOBAL_VIEW_X, (int)globalTaskRect.getMaxY());
    }

    /* Override paintComponent to call update */
   protected void paintComponent(Graphics g){
       super.paintComponent(g);
       // The parent paints its background first, and update then draws every layer on top.
       this.update(g);
   }

    /* Update the screen */
    public void update(Graphics g) {
    	Graphics2D g2d= (Graphics2D)g; //use 2D package
    	
    	// Drawing order sets the stacking: data views first, then boundary lines, rulers,
    	// outlines, the playhead and labels, then the level widgets, separator and captions last
    	// so nothing covers them.
    	localTaskView.drawWindow(g2d);
    	localPupilView.drawWindow(g2d);
    	globalComposite.drawWindow(g2d);
    	
		//draws the lines on top of the boundaries
		if(perspectiveData.getPupilData() != null && perspectiveData.getTaskBlocks() != null)drawTaskBoundaries(g2d);
    	
	    topLocalTimeRuler.drawWindow(g2d);
	    botLocalTimeRuler.drawWindow(g2d);
    
	    g2d.setColor(Color.BLUE);
	    g2d.setStroke(new BasicStroke(1.0f));			
	    g2d.draw(localTaskRect);
	    g2d.draw(localPupilRect);
	    g2d.setColor(Color.BLACK);
	    g2d.draw(globalTaskRect);
	    g2d.draw(globalPupilRect);		

	    //draw red playhead
	    drawPlayHead(g2d);   	    
	    	
	    //draw pupil labels on top of everything else
	    localPupilView.drawLabels(g2d, f);
	    localTaskView.drawLabels(g2d, f);
	    
	    // boundsSelector is created in setTaskModel, so it exists whenever task blocks are
	    // present; it is placed and drawn beside the local task strip.
	    if(perspectiveData.getPupilData() != null && perspectiveData.getTaskBlocks() != null)	boundsSelector.draw(g2d,localTaskRect);	    
	    
	    g2d.setColor(Color.GRAY);
	    g2d.setStroke(new BasicStroke(1.0f));
	    // The separator spans the whole panel width, not just the view width.
	    g2d.drawLine(0,ySeperator, this.getWidth(),ySeperator);
	    
	    //draw text for the windows
	    g2d.setColor(Color.GRAY);
	    FontRenderContext frc = g2d.getFontRenderContext();
	    TextLayout localTL = new TextLayout(localText, f, frc);
	    // The "Detail" caption is drawn with its baseline 2 px above the separator; the "Overview"
	    // caption below is pushed down by its own text height plus 3 px so it sits just under the
	    // line.
	    localTL.draw(g2d,2,ySeperator-2);
	    TextLayout globalTL = new TextLayout(globalText, f, frc);
	    globalTL.draw(g2d,2, (float)(ySeperator+3+ globalTL.getBounds().getHeight()));
    }
    
	/**
	 * Responsible for processing user interactions
	 *
	 */
	private class ViewPanelListener implements MouseMotionListener, MouseListener{
		//states
		public final static int NOTHING = 0;
		/**
		 * The values of action. The state is set on press, drives drag and release, and is reset
		 * to NOTHING after every release.
		 */
		public final static int SETTING_ZOOM_BY_LOCAL_TASK = 1;
		public final static int SETTING_ZOOM_BY_LOCAL_PUPIL = 2;
		public final static int SETTING_ZOOM_BY_GLOBAL = 3;
		public final static int MOVING_FOCUS = 4;
		public final static int RESIZE_FOCUS = 5;
		public final static int SETTING_SEL_BY_LOCAL_TASK = 6;
		public final static int SETTING_SEL_BY_LOCAL_PUPIL = 7;

		private int action = NOTHING;
		//keeps track of the first point (useful for calculations when dragging)
		private long savedTime;
		/**
		 * Set by any drag; a release commits a zoom or move only when it is true, so a plain click
		 * never changes the local range.
		 */
		private boolean previewing;
		
		/**
		 * decides what action to take when the mouse button is 
		 * pressed depending on the mouse location
		 * Possible actions are:
		 * Continue zooming or selection on same window
		 * Zoom on this window, and continue on that window
		 * Move the global focus region 
		 * Resize the global focus region 
		 */	
		public void mousePressed(MouseEvent e) {
			//if there is neither pupil nor task data, do nothing
			if(perspectiveData.getPupilData() == null && perspectiveData.getTaskBlocks() == null){
				// With no data at all, every drag and release is ignored.
				action = NOTHING;
				return;
			}			
			
			//mouse is on local task view
			if(perspectiveData.getTaskBlocks() != null &&localTaskRect.contains(e.getPoint())){
				// The press x is converted to time through the local task view and truncated to
				// whole units; Shift chooses selection instead of zoom. The task strip is tested
				// before the pupil plot.
				double currentTime = localTaskView.getTime(e.getPoint().x);
				if(e.isShiftDown()){
					action = SETTING_SEL_BY_LOCAL_TASK;
					savedTime = (long)currentTime;
				}else{
					action = SETTING_ZOOM_BY_LOCAL_TASK;
					savedTime = (long)currentTime;
				}
				return;
			}
			
			//mouse is on local pupil view
			if(perspectiveData.getPupilData() != null && localPupilRect.contains(e.getPoint()) ){
				double currentTime =localPupilView.getTime(e.getPoint().x);
				if(e.isShiftDown()){
					action = SETTING_SEL_BY_LOCAL_PUPIL;
					savedTime = (long)currentTime;
				}else{
					action = SETTING_ZOOM_BY_LOCAL_PUPIL;
					savedTime = (long)currentTime;
				}
				// A press on the pupil plot repaints at once, unlike a press on the task strip.
				repaint();
				return;
			}
			
			//mouse is outside the global view
			if(perspectiveData.getPupilData() == null && perspectiveData.getTaskBlocks() == null
					|| !globalComposite.getDrawRegion().contains(e.getPoint()) ){
				// A press outside the overview region, with data present, also leaves the panel
				// idle.
				action = NOTHING;
				return;
			}	
			double currentTime = globalComposite.getTime(e.getPoint().x);		
			//global view but also resizing
			if(e.getX() >= globalComposite.getXCoord(getMinLocal()) - 1 && e.getX() <= globalComposite.getXCoord(getMinLocal()) + 1 ){
				action = RESIZE_FOCUS;
				savedTime = getMaxLocal();
				return;
			}
			// The same test for the right edge; the left edge is checked first, so in a focus
			// under 2 px wide the left edge wins.
			if(e.getX() >= globalComposite.getXCoord(getMaxLocal()) - 1 && e.getX() <= globalComposite.getXCoord(getMaxLocal()) + 1 ){
				action = RESIZE_FOCUS;
				savedTime = getMinLocal();
				return;
			}
			//mouse is inside the focus region of the global view: moving it
			if(e.getX() > globalComposite.getXCoord(getMinLocal()) && e.getX() < globalComposite.getXCoord(getMaxLocal())){
				action = MOVING_FOCUS;
				// With focus 1000-5000 and a press at 2500, savedTime becomes 1500; a drag to 4000
				// then places the focus at 2500-6500 before clamping.
				savedTime = (long)currentTime - getMinLocal(); //do not move right away, only on the mouse release
				return;
			}
			//mouse is on global view
			savedTime = (long)currentTime;
			action = SETTING_ZOOM_BY_GLOBAL;
			return;
		}
	
		
		/**
		 * repond to mouse release for various situations
		 */
		public void mouseReleased(MouseEvent e) {
			long localStartTime, localFinishTime;
			double currentTime;
			switch(action){
			case NOTHING:
				return;
			case SETTING_SEL_BY_LOCAL_PUPIL:
			case SETTING_SEL_BY_LOCAL_TASK:
				currentTime =localPupilView.getTime(e.getX());
				// A shift-click without a drag clears the selection in the session handler and
				// locally, using -1,-1.
				if (!previewing){
					sessionHandler.setSelectedViewSelection(-1, -1,PupilViewPanel.this);	
					setSelection(-1, -1);
					repaint();	
					break;
				}
				previewing = false;
				// Passing -1,-1 ends the selection preview before the real selection is applied.
				previewSelection(-1,-1);

				// The release time is clamped to the local range, so a selection never extends
				// beyond the zoomed view.
				if (currentTime < getMinLocal()) 
					currentTime = getMinLocal();
				if (currentTime > getMaxLocal()) 
					currentTime = getMaxLocal();

				// The endpoints are ordered. The panel rounds the later end up while the session
				// handler gets it truncated: saved 1200 and release 1850.6 give setSelection(1200,
				// 1851) but setSelectedViewSelection(1200, 1850).
				if (savedTime < currentTime){									
					setSelection(savedTime, (long)Math.ceil(currentTime));
					sessionHandler.setSelectedViewSelection(savedTime, (long)currentTime, PupilViewPanel.this);
				}else{
					setSelection((long)currentTime, savedTime);
					sessionHandler.setSelectedViewSelection((long)currentTime, savedTime, PupilViewPanel.this);
				}
				break;			
			case SETTING_ZOOM_BY_LOCAL_PUPIL:
			case	SETTING_ZOOM_BY_LOCAL_TASK:
				currentTime = localPupilView.getTime(e.getX());

				// A click without a drag only repaints; the local range is unchanged.
				if(!previewing){
					repaint();
					break;
				}
				previewing = false;
				// The zoom preview is ended before the new local range is committed, using the
				// same ordering and rounding as selection.
				previewLocalTimeByLocal(-1,-1);

				if (currentTime < getMinLocal()) currentTime = getMinLocal();
				if (currentTime > getMaxLocal()) currentTime = getMaxLocal();

				if (savedTime < currentTime){									
					setLocal(savedTime, (long)Math.ceil(currentTime));
					sessionHandler.setSelectedViewLocal(savedTime, (long)currentTime, PupilViewPanel.this);
				}else{
					setLocal((long)currentTime, savedTime);
					sessionHandler.setSelectedViewLocal((long)currentTime, savedTime, PupilViewPanel.this);
				}
				break;						
			case SETTING_ZOOM_BY_GLOBAL:
			case RESIZE_FOCUS:
				// Overview zooms and resizes clamp to the global range rather than the local one.
				if(!previewing) break;	
				previewing = false;
				previewLocalTimeByGlobal(-1,-1);

				currentTime = globalPupilView.getTime(e.getX());					
				if(currentTime < getMinGlobal()) currentTime = getMinGlobal();
				if(currentTime > getMaxGlobal()) currentTime = getMaxGlobal();

				if(savedTime < currentTime){
					setLocal(savedTime, (long)Math.ceil(currentTime));
					sessionHandler.setSelectedViewLocal(savedTime, (long)currentTime, PupilViewPanel.this);
				}
				else{
					setLocal((long)currentTime, savedTime);
					sessionHandler.setSelectedViewLocal((long)currentTime, savedTime, PupilViewPanel.this);
				}
				break;				
			case MOVING_FOCUS:
				if(!previewing) break;	
				previewing = false;
				previewLocalTimeByGlobal(-1,-1);

				currentTime = globalPupilView.getTime(e.getX() );
				// The focus keeps its width while it moves. If it runs off an end it is shifted
				// back inside: with global 0-10000 and a 4000-wide focus whose start computes to
				// -500, it becomes 0-4000.
				localStartTime = (long)currentTime - savedTime; //use the focus values that are set
				localFinishTime = localStartTime + (getMaxLocal()-getMinLocal());
				
				//check if new values fall within global boundaries
				if(localStartTime < getMinGlobal()){
					localFinishTime = getMinGlobal() + (localFinishTime - localStartTime);
					localStartTime = getMinGlobal();
				}
				if(localFinishTime > getMaxGlobal()){
					localStartTime = getMaxGlobal() - (localFinishTime - localStartTime);
					localFinishTime = getMaxGlobal();
				}
				setLocal(localStartTime, localFinishTime);	
				sessionHandler.setSelectedViewLocal(localStartTime,localFinishTime, PupilViewPanel.this);
			}
			// Every case that breaks out of the switch ends here; only NOTHING returns earlier.
			action = NOTHING;
		}
	
		
		/**
		 * respond to mouse movement for various situations
		 */
		public void mouseDragged(MouseEvent e) {
			double currentTime;
			switch(action){
			case NOTHING:
				return;
			case SETTING_SEL_BY_LOCAL_TASK:
			case SETTING_SEL_BY_LOCAL_PUPIL:
				// Marks that the following release should commit, and lets run animate the dashed
				// preview outline.
				previewing = true;
				currentTime =localPupilView.getTime(e.getX());
				if (currentTime < getMinLocal()) currentTime = getMinLocal();
				if (currentTime > getMaxLocal()) currentTime = getMaxLocal();
				
				if (savedTime < currentTime){									
					// Each preview goes both to the session handler and to this panel's own
					// windows, with the same ceil rounding on the later end as on release.
					sessionHandler.previewSelectedViewSelection(savedTime, (long)Math.ceil(currentTime), PupilViewPanel.this);
					previewSelection(savedTime, (long)Math.ceil(currentTime));
				}else{
					sessionHandler.previewSelectedViewSelection((long)currentTime, savedTime, PupilViewPanel.this);
					previewSelection((long)currentTime, savedTime);
				}
				repaint();				
				break;
			
			case SETTING_ZOOM_BY_LOCAL_PUPIL:
			case SETTING_ZOOM_BY_LOCAL_TASK:
				previewing = true;
				currentTime = localPupilView.getTime(e.getX());
				if (currentTime < getMinLocal()) currentTime = getMinLocal();
				if (currentTime > getMaxLocal()) currentTime = getMaxLocal();
				
				if (savedTime < currentTime){									
					sessionHandler.previewSelectedViewLocal(savedTime, (long)Math.ceil(currentTime), PupilViewPanel.this);
					previewLocalTimeByLocal(savedTime, (long)Math.ceil(currentTime));
				}else{
					sessionHandler.previewSelectedViewLocal((long)currentTime, savedTime, PupilViewPanel.this);
					previewLocalTimeByLocal((long)currentTime, savedTime);
				}
				repaint();		
				break;
			
			case SETTING_ZOOM_BY_GLOBAL:
			case RESIZE_FOCUS:
				previewing = true;
				// Dragging in the overview converts x through the composite and clamps to the
				// global range, so the preview can reach beyond the current local range.
				currentTime = globalComposite.getTime(e.getX());										
				if(currentTime< getMinGlobal()) currentTime = getMinGlobal();
				if(currentTime> getMaxGlobal()) currentTime = getMaxGlobal();
				
				if (savedTime < currentTime){									
					sessionHandler.previewSelectedViewLocal(savedTime, (long)Math.ceil(currentTime), PupilViewPanel.this);
					previewLocalTimeByGlobal(savedTime, (long)Math.ceil(currentTime));
				}else{
					sessionHandler.previewSelectedViewLocal((long)currentTime, savedTime, PupilViewPanel.this);
					previewLocalTimeByGlobal((long)currentTime, savedTime);
				}
				repaint();				
				break;
				//drag the focus
			case MOVING_FOCUS:
				previewing  = true;
				currentTime = globalPupilView.getTime(e.getX());
				long localStartTime = (long)currentTime - savedTime; //use the focus values that are set
				long localFinishTime = localStartTime + (getMaxLocal()-getMinLocal());
				//need to check if new values fall within global boundaries
				if(localStartTime < getMinGlobal()){
					localFinishTime = getMinGlobal() + (localFinishTime - localStartTime);
					localStartTime = getMinGlobal();
				}
				if(localFinishTime > getMaxGlobal()){
					localStartTime = getMaxGlobal() - (localFinishTime - localStartTime);
					localFinishTime = getMaxGlobal();
				}				
				// The offset is re-derived from the clamped start, so after the focus is pinned at
				// an edge, dragging back moves it at once. For example, with current time 1000 and
				// start clamped from -500 to 0, savedTime becomes 1000 instead of 1500.
				savedTime = (long)currentTime - localStartTime;
				
				sessionHandler.previewSelectedViewLocal(localStartTime,localFinishTime, PupilViewPanel.this);
				previewLocalTimeByGlobal(localStartTime, localFinishTime);	
				repaint();				

				break;
			}
		}

		/**
		 * changes cursor after checking mouse location
		 */
		public void mouseMoved(MouseEvent e) {
			// Uses the same hit order as mousePressed, so the cursor shows what a press would do:
			// resize arrows on the focus edges, a hand inside the focus, the default cursor
			// elsewhere.
			if(perspectiveData.getPupilData() == null && perspectiveData.getTaskBlocks() == null){
				setCursor(Cursor.getDefaultCursor());
				return;
			}
			if(perspectiveData.getTaskBlocks() != null && localTaskRect.contains(e.getPoint())){
				setCursor(Cursor.getDefaultCursor());
				return;
			}
			if(perspectiveData.getPupilData() != null && localPupilRect.contains(e.getPoint()) ){
				setCursor(Cursor.getDefaultCursor());
				return;
			}
			if((perspectiveData.getPupilData() == null && perspectiveData.getTaskBlocks() == null)
					|| !globalComposite.getDrawRegion().contains(e.getPoint()) ){
				setCursor(Cursor.getDefaultCursor());
				return;
			}			
			if(e.getX() >= globalComposite.getXCoord(getMinLocal()) - 1 && e.getX() <= globalComposite.getXCoord(getMinLocal()) + 1 ){
				setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				return;
			}
			if(e.getX() >= globalComposite.getXCoord(getMaxLocal()) - 1 && e.getX() <= globalComposite.getXCoord(getMaxLocal()) + 1 ){
				setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				return;
			}
			if(e.getX() > globalComposite.getXCoord(getMinLocal()) && e.getX() < globalComposite.getXCoord(getMaxLocal())){
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				return;
			}
			setCursor(Cursor.getDefaultCursor());
			return;
		}
	
		public void mouseClicked(MouseEvent e) {
			//selecting task boundaries
			if(boundsSelector != null && perspectiveData.getPupilData() != null && perspectiveData.getTaskBlocks() != null){
				// Clicking widget i turns on boundary lines for levels 0 through i and turns off
				// the rest. With four levels, clicking widget 1 enables levels 0 and 1 and
				// disables 2 and 3.
				int selLevel = boundsSelector.checkIntersect(e);
				//didn't hit a boundary selector
				if(selLevel == -1) return;
				// repaint only schedules a paint, so the flag changes below are already in place
				// when it runs.
				repaint();
				for( int i = 0 ; i <= selLevel; i++){
					toggleBoundary(i,true);
				}
				for( int i = selLevel + 1 ; i < perspectiveData.getTaskLevelColors().length ;i++ ){
					toggleBoundary(i,false);
				}
			}			
		}
	
		public void mouseEntered(MouseEvent e) {}
	
		public void mouseExited(MouseEvent e) {}
	}	
	
	
	/**
	 * Sets the pupil data to be used in the visualization
	 * @param v pupil data
	 * @param baseline baseline pupil diameter
	 * @param minPCPS lower threshold for active pupil diameter
	 * @param maxPCPS higher threshold for active pupil diameter
	 */
	public void setPupilData(Vector v, float baseline, float minPCPS, float maxPCPS){	
		// The same data Vector goes to the stored model and to both pupil windows; the local one
		// is unwrapped from its decorator first. The mask threshold starts at minPCPS, top-down.
		perspectiveData.setPupilData(v);
		perspectiveData.setBaseline(baseline);
		perspectiveData.setExtremePCPS(minPCPS, maxPCPS);	
			
		((PupilVisWindow)((LocalWindowDecorator)localPupilView).getVisWindow()).setData(v);
		((PupilVisWindow)((LocalWindowDecorator)localPupilView).getVisWindow()).setBaseLine(baseline);
		((PupilVisWindow)((LocalWindowDecorator)localPupilView).getVisWindow()).setExtremePCPS(minPCPS, maxPCPS);	
		((PupilVisWindow)((LocalWindowDecorator)localPupilView).getVisWindow()).setMaskThreshold(minPCPS, true);
		
		((PupilVisWindow)globalPupilView).setData(v);
		((PupilVisWindow)globalPupilView).setBaseLine(baseline);
		((PupilVisWindow)globalPupilView).setExtremePCPS(minPCPS, maxPCPS);	
		((PupilVisWindow)globalPupilView).setMaskThreshold(minPCPS, true);

		//set the local and global extents
		if(getMinGlobal() == getMaxGlobal() && getMinGlobal() == -1){
			long minTime = ((DataPacket) (v.firstElement())).getTimeStamp();
			long maxTime = ((DataPacket) (v.lastElement())).getTimeStamp();					
			setGlobal(minTime, maxTime);
			setLocal(minTime, maxTime);
		}	
	}
	
	
	/**
		* Sets a new model and creates new histograms colors and regions 
		* @param tasks task data
		*/	
	public void setTaskModel( Vector tasks){
		// tasks is a Vector of levels, each a Vector of TaskBlock. Existing level colors are kept
		// when the level count is unchanged.
		perspectiveData.setTaskBlocks(tasks);			
		//check if taskcolors can be reused
		if(perspectiveData.getTaskLevelColors() == null
				|| perspectiveData.getTaskLevelColors().length != tasks.size()){
			Color [] c = new Color[tasks.size()];
			for(int i = 0; i< c.length;i++){
				// Hue is i/n, saturation 0.6, and brightness 1-0.7*i/n. For four levels the hues
				// are 0, .25, .5 and .75, with brightness 1.0, .825, .65 and .475.
				c[i] = Color.getHSBColor((float)i/(float)c.length,.6f,1.0f -(float)i/(float)c.length + .3f*((float)i/(float)c.length));			
			}			
			perspectiveData.setTaskLevelColors(c);
		}
	
		((TaskView)((LocalWindowDecorator)localTaskView).getVisWindow()).setData(tasks, perspectiveData.getTaskLevelColors());
		((TaskView)globalTaskView).setData(tasks, perspectiveData.getTaskLevelColors());
	    
	    //set the local and global extents
		if(getMinGlobal() == getMaxGlobal() && getMinGlobal() == -1){
			long minTime = ((TaskBlock)((Vector)tasks.get(0)).get(0)).getStartTime();
			long maxTime = ((TaskBlock)((Vector)tasks.get(0)).get(0)).getEndTime();					
			setLocal(minTime, maxTime);
			setGlobal(minTime, maxTime);
		}	
		
		//precompute the task level boundaries for speed
		taskBoundaries = new Vector(tasks.size());

		//for each level
		for(int i = 0; i < tasks.size() ;i++){
			// Level 0 records every block's start and end. Deeper levels skip a time that a block
			// on the level above starts or ends at. With level 0 = 0-100 and level 1 = 0-40 and
			// 40-100, level 1 keeps [40, 40]; duplicates are not removed.
			Vector v = ((Vector)tasks.get(i));
			Vector prev = null;
			if(i != 0)	prev = ((Vector)tasks.get(i - 1));
			taskBoundaries.add(i,new Vector());
			for(int j = 0; j < v.size() ;j++){			
				long start = ((TaskBlock)v.get(j)).getStartTime();
				long end =((TaskBlock)v.get(j)).getEndTime();

				//dont cycle through if no previous level
				if(i != 0){
					boolean draw1 = true;
					boolean draw2 = true;

					//dont draw boundaries where neighbors bound
					for(int k = 0; k < prev.size();k++){
						long start1 = ((TaskBlock)prev.get(k)).getStartTime();
						long end1 = ((TaskBlock)prev.get(k)).getEndTime();

						if(start1 == start  || start == end1){
							draw1 = false;					
						}						
						if(end1 == end  || end == start1){
							draw2 = false;					
						}						
						// Once both ends are suppressed, the remaining parent blocks cannot change
						// the result.
						if(draw2 == false && draw1 == false){
							break;
						}
					}
					
					if(draw1){
						((Vector)taskBoundaries.get(i)).add(new Long(start));
					}					
					if(draw2){
						((Vector)taskBoundaries.get(i)).add(new Long(end));
					}					
				}else{
					((Vector)taskBoundaries.get(i)).add(new Long(start));
					((Vector)taskBoundaries.get(i)).add(new Long(end));		
				}
				
			}
		}
			
		// Every level starts hidden, so no boundary lines appear until a widget is clicked.
		drawLevels = new boolean[tasks.size()];
		
		for(int i =0 ;i < drawLevels.length ;i++){
			drawLevels[i] = false;
		}
		// A fresh selector per model load resets the bracket to widget 0 and gives one widget per
		// color.
		boundsSelector = new BoundarySelector(perspectiveData.getTaskLevelColors()); 
	}
		
	
	/**
	 * The base class stores the range, then both global views are told so the overview redraws
	 * over it.
	 */
	public void setGlobal(long startTime, long finishTime) {
		super.setGlobal(startTime, finishTime);
		globalPupilView.setViewTimes(startTime, finishTime);
		globalTaskView.setViewTimes(startTime, finishTime);		
		repaint();
	}
	

	/**
	 * A non-empty selection with either end outside the new local range is cleared, both here and
	 * in the session handler. An empty selection (min equals max, such as -1,-1) is left alone.
	 */
	public void setLocal(long startTime, long finishTime) {
		//if the new zoom time does not contain the selection
		if( getMinSelection() != getMaxSelection() && 
				(getMinSelection() < startTime || getMinSelection() > finishTime
				|| getMaxSelection() < startTime || getMaxSelection() > finishTime)){
			
			sessionHandler.setSelectedViewSelection(-1, -1,PupilViewPanel.this);	
			setSelection(-1, -1);
		}
		super.setLocal(startTime, finishTime);
		
		// The new range reaches both local views, the composite (which draws it as the focus), and
		// both rulers.
		localPupilView.setViewTimes(startTime, finishTime);
		localTaskView.setViewTimes(startTime, finishTime);		
		globalComposite.setLocalTimes(startTime, finishTime);
		topLocalTimeRuler.setViewTimes(startTime, finishTime);
		botLocalTimeRuler.setViewTimes(startTime, finishTime);		
		repaint();
	}
	
	
	/**
	 * The selection is stored in the base class and then shown in every window and ruler.
	 */
	public void setSelection(long startTime, long finishTime) {
		super.setSelection(startTime, finishTime);
			
		localPupilView.setSelectionTimes(startTime, finishTime);
		localTaskView.setSelectionTimes(startTime, finishTime);					
		globalComposite.setSelectionTimes(startTime, finishTime);
		topLocalTimeRuler.setSelectionTimes(startTime, finishTime);
		botLocalTimeRuler.setSelectionTimes(startTime, finishTime);
		repaint();
	}
	
	
	/**
	 * Layout: 0 name, 1-2 local, 3-4 selection, 5-6 global, 7 notes, 8 global menu text.
	 * importSettings reads these same indices.
	 */
	public Vector exportSettings(){
		Vector v = new Vector();
		v.add(getName());
		v.add(new Long(getMinLocal()));
		v.add(new Long(getMaxLocal()));
		v.add(new Long(getMinSelection()));
		v.add(new Long(getMaxSelection()));
		v.add(new Long(getMinGlobal()));
		v.add(new Long(getMaxGlobal()));
		v.add(getNotes());
		v.add(getGlobalMenuText());
		return v;
	}
		
	public void importSettings(Vector v){
		setName((String)v.get(0));
		// Global is set first, then local, then selection last, because setLocal would discard a
		// selection lying outside the new range.
		setGlobal(((Long) v.get(5)).longValue(),
				((Long) v.get(6)).longValue());
		setLocal(((Long) v.get(1)).longValue(),
				((Long) v.get(2)).longValue());
		setSelection(((Long) v.get(3)).longValue(),
				((Long) v.get(4)).longValue());
		setNotes((String)v.get(7));
		setGlobalMenuText((String)v.get(8));
	}
	
	
	/**
	 * Passing -1,-1 ends the preview, as mouseReleased does before committing.
	 */
	private void previewLocalTimeByLocal(long start, long finish){		
		localPupilView.previewLocalTimesByLocal(start, finish);
		localTaskView.previewLocalTimesByLocal(start, finish);
		globalComposite.previewLocalTimesByLocal(start, finish);
		topLocalTimeRuler.previewLocalTimesByLocal(start, finish);
		botLocalTimeRuler.previewLocalTimesByLocal(start, finish);
	}
	
	
	private void previewLocalTimeByGlobal(long start, long finish){		
		localPupilView.previewLocalTimesByGlobal(start, finish);
		localTaskView.previewLocalTimesByGlobal(start, finish);
		globalComposite.previewLocalTimesByGlobal(start, finish);
		topLocalTimeRuler.previewLocalTimesByGlobal(start, finish);
		botLocalTimeRuler.previewLocalTimesByGlobal(start, finish);
	}
	
	/**
	 * Selection previews reach every window and ruler; -1,-1 clears them.
	 */
	public void previewSelection(long start, long finish){		
		localPupilView.previewSelectionTimes(start, finish);
		localTaskView.previewSelectionTimes(start, finish);
		globalComposite.previewSelectionTimes(start, finish);		
		topLocalTimeRuler.previewSelectionTimes(start, finish);
		botLocalTimeRuler.previewSelectionTimes(start, finish);
	}
	
	
	/**
	 * displays the marching ants effect when previewing
	 */
	public void run() {			
		// A fixed-rate loop: the target time advances by animationDelay each pass and the thread
		// sleeps until that target, so time spent painting does not build up drift. When the loop
		// falls behind, the sleep is 0.
		long time = System.currentTimeMillis();
		while (true) {
			try {
				//shift time for animation
				time += animationDelay;
				
				// Only drags on the local views animate; overview drags do not.
				if(listener.previewing && (listener.action == ViewPanelListener.SETTING_SEL_BY_LOCAL_PUPIL
					   || listener.action == ViewPanelListener.SETTING_SEL_BY_LOCAL_TASK 
					   || listener.action == ViewPanelListener.SETTING_ZOOM_BY_LOCAL_PUPIL
					   || listener.action == ViewPanelListener.SETTING_ZOOM_BY_LOCAL_TASK)){
					// The phase is (time/100) % 20, since dash1[0]*2 = 20, so it steps every 100
					// ms and cycles from 0 to 19. For example, time 123456789 gives 1234567 % 20 =
					// 7.
					dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
												   BasicStroke.JOIN_MITER, 10.0f, dash1,(time/100) % (int)(dash1[0]*2));
					((LocalWindowDecorator)localPupilView).setPreviewStroke(dashed);
					((LocalWindowDecorator)localTaskView).setPreviewStroke(dashed);
					
					//only need to update if we have some data visible
					if(perspectiveData.getPupilData() != null  || perspectiveData.getTaskBlocks() != null)repaint();
				}				
				
				//pause for the specified delay amount of time
				Thread.sleep( Math.max(0, time - System.currentTimeMillis()));
			} catch (InterruptedException e){
				// An interrupt is printed and the loop keeps running.
				System.out.println(e);
			}
		}
	}
	
	/**
	 * Returning null shows no tooltip; this method is consulted because the constructor registered
	 * the panel with ToolTipManager.
	 */
	public String getToolTipText(MouseEvent e){
		//pupil data exists, and the event was inside of the local pupil area
		if(perspectiveData.getPupilData() != null && localPupilRect.contains(e.getPoint()) )
			return localPupilView.getToolTip(e);
		
		//task data exists, and the event was inside of the local task area
		if(perspectiveData.getTaskBlocks() != null && localTaskRect.contains(e.getPoint()) )
			return localTaskView.getToolTip(e);
		
		//don't show a tooltip
		return null;
	}
	
	/**
	 * represents boundaries for colors
	 *
	 */
	private class BoundarySelector{
		/**
		 * One widget per task level color. selWidget is the last widget hit, and draw uses it to
		 * place the bracket.
		 */
		private BoundWidget [] widgets;
		private int selWidget;
		
		private class BoundWidget extends Rectangle{
			private Color theColor;
			private boolean selected;
			public BoundWidget(Color c){
				super();
				theColor = c;
				selected = false;
			}
			/**
			 * Filled with the level color and outlined in black; a selected widget also gets an X
			 * drawn corner to corner.
			 */
			public void draw(Graphics2D g){				
				g.setColor(theColor);
				g.fill(this);
				g.setColor(Color.black);
				g.setStroke(new BasicStroke(1.0f));
				g.draw(this);
				if(selected)
				{
					g.drawLine((int)getMinX(),(int)getMinY(),(int)getMaxX(),(int)getMaxY());
					g.drawLine((int)getMaxX(),(int)getMinY(),(int)getMinX(),(int)getMaxY());
				}				
			}			
			public boolean isSelected() {
				return selected;
			}			
			public void setSelected(boolean selected) {
				this.selected = selected;
			}			
			public Color getTheColor() {
				return theColor;
			}			
			public void setTheColor(Color theColor) {
				this.theColor = theColor;
			}
		}

		public BoundarySelector(Color [] c){
			widgets = new BoundWidget[c.length];		
			for(int i = 0 ; i< widgets.length ;i++){
					widgets[i] = new BoundWidget(c[i]);
			}
			selWidget = 0;
		}
		
		//returns the index of the widget hit, or -1
		public int checkIntersect(MouseEvent e){
			// Returns the first widget containing the point. Widget bounds are set only in draw,
			// so before the first paint every widget is an empty rectangle and nothing can be hit.
			int selLevel = -1;
			for(int i = 0;i < widgets.length;i++){
				if(widgets[i].contains(e.getX(),e.getY())){
					selLevel = i;
					selWidget = i;
					break;
				}
			}
			return selLevel;
		}
		
		//stacks the widgets to the right of the given rectangle
		public void draw(Graphics2D g, Rectangle r){		
			// The height is split evenly and leftover pixels go one each to the top widgets. For
			// height 156 and 5 levels: 31 each, extra 1, so the first is 32 px tall and the widths
			// are (int)(31/1.65) = 18.
			int height = (int)(r.getHeight()/widgets.length);
			int extra = (int)r.getHeight() - height*widgets.length;
			int top = (int)r.getMinY();
			
			for(int i = 0;i < widgets.length;i++){
				int bottom;
				if( extra > 0){
					bottom = top + height + 1;
					extra--;
				}else{
					bottom = top + height;
				}
				
				// The widgets sit 5 px to the right of the given rectangle, stacked without gaps.
				widgets[i].setBounds(5 + (int)r.getMaxX(),top , (int)(height/1.65), bottom - top);
				widgets[i].draw(g);
				top = bottom;
			}
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(3.0f));
			g.drawLine((int)widgets[0].getMaxX(),(int)widgets[0].getMinY(), (int)widgets[0].getMaxX() + 7, (int)widgets[0].getMinY());
			g.drawLine((int)widgets[0].getMaxX() + 7, (int)widgets[0].getMinY(),(int)widgets[selWidget].getMaxX() + 7, (int)widgets[selWidget].getMaxY());
			g.drawLine((int)widgets[selWidget].getMaxX(),(int)widgets[selWidget].getMaxY(), (int)widgets[selWidget].getMaxX() + 7, (int)widgets[selWidget].getMaxY());
		
		}
	}
	
	
	/**
	 * Each enabled level draws, in its own color, a vertical line across the local pupil plot only
	 * for boundary times inside the local range.
	 */
	private void drawTaskBoundaries(Graphics2D g){
		if(taskBoundaries == null) return;
		//update the screen and draw verticle lines through the pupil data
		for(int level= 0; level < taskBoundaries.size();level++){		
			//check if drawing is enabled
			if(!drawLevels[level]) continue;
			Vector v = (Vector)taskBoundaries.get(level);	
	
			//draw the lines
			for(int i = 0;i < v.size();i++){
				long t = ((Long)v.get(i)).longValue();
				g.setColor(perspectiveData.getTaskLevelColors()[(level) % perspectiveData.getTaskLevelColors().length]);
				g.setStroke(new BasicStroke(1.0f));
				if(t >= getMinLocal() && t <= getMaxLocal()){
					int xCoord = localPupilView.getXCoord(t);
					g.drawLine(xCoord, (int) localPupilRect.getMinY(), xCoord, (int) localPupilRect.getMaxY() );
				}	
			}						
		}	
	}
	
	/**
	 * Out-of-range levels and calls made before any task model is set are ignored.
	 */
	public void toggleBoundary(int level, boolean value){		
		//ignore missing levels or out of bounds
		if(drawLevels == null || level < 0 || level >= drawLevels.length) return;
		drawLevels[level] = value;
	}
	
	public double getPlayHead() {
		return playHead;
	}
	
	/**
	 * Does not repaint; the new position shows on the next paint, and -1 hides it.
	 */
	public void setPlayHead(double playHead) {
		this.playHead = playHead;
	}
	
	
	private void drawPlayHead(Graphics2D g){
		// -1 means no playhead. Otherwise x is clamped to the task strips' edges, so a playhead
		// outside the view is drawn at the nearest edge.
		if(playHead == -1 ) return;
		int localPlayHeadXLoc = localPupilView.getXCoord(playHead);
		int globalPlayHeadXLoc = globalPupilView.getXCoord(playHead);			
		
		//check if playhead exists at the edge of viewing area
		if(localPlayHeadXLoc < localTaskRect.x) localPlayHeadXLoc = localTaskRect.x;
		if(localPlayHeadXLoc > localTaskRect.getMaxX()) localPlayHeadXLoc = (int)localTaskRect.getMaxX();
		if(globalPlayHeadXLoc < globalTaskRect.x) globalPlayHeadXLoc = globalTaskRect.x;
		if(globalPlayHeadXLoc > globalTaskRect.getMaxX()) globalPlayHeadXLoc = (int)globalTaskRect.getMaxX();					
		
		g.setColor(Color.red);
		g.setStroke(new BasicStroke(1.0f));
		
		//draw playhead on local pupil data panel
		if(perspectiveData.getPupilData() != null){
			g.drawLine(localPlayHeadXLoc, 
					(int)localPupilRect.getMinY(), 
					localPlayHeadXLoc, 
					(int)localPupilRect.getMaxY() );
			
			//draw playhead on global pupil data panel
			g.drawLine(globalPlayHeadXLoc, 
					(int)globalPupilRect.getMinY(), 
					globalPlayHeadXLoc, 
					(int)globalPupilRect.getMaxY() );
			
		}	
		
		
		if(perspectiveData.getTaskBlocks() != null){
			//draw playhead on local task rectangle
			g.drawLine(localPlayHeadXLoc, 
					(int)localTaskRect.getMinY(), 
					localPlayHeadXLoc, 
					(int)localTaskRect.getMaxY() );
			
			g.drawLine(globalPlayHeadXLoc, 
					(int)globalTaskRect.getMinY(), 
					globalPlayHeadXLoc, 
					(int)globalTaskRect.getMaxY() );
		}
		
		//draw playhead on the ruler
		g.drawLine(localPlayHeadXLoc, 
				(int)topLocalTimeRulerRect.getMinY(), 
				localPlayHeadXLoc, 
				(int)topLocalTimeRulerRect.getMaxY() );

		g.drawLine(localPlayHeadXLoc, 
				(int)botLocalTimeRulerRect.getMinY(), 
				localPlayHeadXLoc, 
				(int)botLocalTimeRulerRect.getMaxY() );
	
	}
	
	
	/**
	 * The threshold and direction are applied to both pupil windows, and then each is forced to
	 * redraw.
	 */
	public void setPupilMask(float threshold, boolean topDown) {
		((PupilVisWindow)((LocalWindowDecorator)localPupilView).getVisWindow()).setMaskThreshold(threshold, topDown);
		((PupilVisWindow)globalPupilView).setMaskThreshold(threshold, topDown);
		
		((PupilVisWindow)((LocalWindowDecorator)localPupilView).getVisWindow()).forceRedraw();
		((PupilVisWindow)globalPupilView).forceRedraw();
		
	}

	/**
	 * Resetting every range to -1 lets the next setPupilData or setTaskModel initialise the
	 * extents again. Local is reset before selection, so setLocal's selection check runs against
	 * the old selection.
	 */
	public void purge(){
		setLocal(-1L,-1L);
		setGlobal(-1L,-1L);
		setSelection(-1L,-1L);
	}
	
	/**
	 * With local 1000-5000, a preview of 2000-3000 is shown as a zoom inside the local view, while
	 * 500-3000 goes through the overview-style preview.
	 */
	public void previewLocal(long start, long finish){
		//if the preview lies within the local bounds
		if( start >= getMinLocal() && finish <= getMaxLocal()){
			previewLocalTimeByLocal(start, finish);
		}else{
			previewLocalTimeByGlobal(start, finish);
		}
	}
}
