package pupil;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import session.SessionHandler;

import task.ReadTaskXML;
import task.TaskBlock;

import video.VideoDialog;
import video.VideoView;

import view.NotesView;
import view.StatsView;
import view.View;
import view.ViewPanel;

/**
 * A GUI interface that displays a session of pupillary data and allows the user to view it
 * and make changes.
 * @see SessionHandler
 */
public class PupilSessionHandler extends SessionHandler {

	
	/**
	 * stores the relevant data of the session
	 */
	private PupilSessionData sessionData;
	
	/**
	 * the dialog that displays statistics to the user
	 */
	private View statsView;
	
	/**
	 * the dialog that displays notes to the user
	 */
	private View notesView;
	
	/**
	 * the panel that displays the tab which stores the multiple 
	 * views of the session data
	 */
	private JTabbedPane tabbedPane;
	
	/**
	 * the menu system used to control the current option of the selected view
	 */
	private ButtonGroup globalMenuGroup;
	
	/**
	 * various pupil trial menu items 
	 */
	private JMenuItem pupilItems[];
	
	/**
	 * various task trial menu items 
	 */
	private JMenuItem taskItems[];
	
	/**
	 * the dialog which displays a video to the user
	 */
	private View videoView;
	
	/**
	 * a reference to the view that is current selected
	 * (can be null)
	 */
	private ViewPanel selectedView = null;
	
	/**
	 * all the window menu items to setText if the user closes their associated window
	 */
	private JMenuItem windowItems[];
	
	/**
	 * a panne that permits resizing between the tab panel and the tree display
	 */
	private JSplitPane splitPane;
	
	/**
	 * tree to display folders of data
	 */
	private JTree tree;
	
	/**
	 * parent node to all those below
	 */
	private DefaultMutableTreeNode top;
	
	/**
	 * category node to house amount of data
	 */
	private DefaultMutableTreeNode category;
	
	/**
	 * The constructor creates a panel to view the data and adds a new view panel to this
	 * panel
	 * @param owner
	 */
	public PupilSessionHandler(JFrame owner){
		super(owner);

		sessionData = new PupilSessionData();
		// create tab panel to store multiple views
		tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		// update the selected variable to the view that has the mouse focus
		tabbedPane.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent tabbedEvent){
				// if there are no panels (and hence, no function calls)
				// just return
				if(tabbedPane.getTabCount() == 0)
					return;
				// transfer the notes from the previous selected
				// view to the notes dialog
				if(selectedView != null && statsView != null)
					selectedView.setNotes(((NotesView)notesView).getNotes());					
				
				// get the selected view panel
				selectedView = (PupilViewPanel)tabbedPane.getSelectedComponent();
				// getSelectedComponent can return null, and then no dialog or menu is touched.
				if(selectedView == null)
					return;
				// update the statistics display for selected panel view
				if(statsView != null){
					statsView.setGlobal(selectedView.getMinGlobal(), selectedView.getMaxGlobal());
					statsView.setLocal(selectedView.getMinLocal(), selectedView.getMaxLocal());
					statsView.setSelection(selectedView.getMinSelection(), selectedView.getMaxSelection());
					// transfer the notes from the selected view
					// to the notes dialog
					((NotesView)notesView).setNotes(selectedView.getNotes());
				}
				if(videoView != null){
					videoView.setGlobal(selectedView.getMinGlobal(), selectedView.getMaxGlobal());
					videoView.setLocal(selectedView.getMinLocal(), selectedView.getMaxLocal());
					videoView.setSelection(selectedView.getMinSelection(), selectedView.getMaxSelection());
				}
				
				// get the radio button that is bound to the global menu
				String name;
				// A view with no global menu text leaves the radio selection as it is.
				if((name = selectedView.getGlobalMenuText()) == null)
					return;
				boolean found = false;
				// select the radio button if we have found a matching view option
				if(pupilItems != null){
					// Pupil trial items are searched first and the first item whose text matches
					// wins. Task items are searched only when no pupil item matched.
					for(int i = 0; i < pupilItems.length; i++)
						if(pupilItems[i].getText().equals(name)){
							pupilItems[i].setSelected(true);
							found = true;
							break;
						}
				}
				if(found)
					return;
				if(taskItems != null){
					for(int i = 0; i < taskItems.length; i++)
						if(taskItems[i].getText().equals(name)){
							taskItems[i].setSelected(true);
							break;
						}
				}
			}
		});
		
		// create split pane to manage resizing
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setRightComponent(tabbedPane);
		
		//creating the tree	
		top = new DefaultMutableTreeNode("User Data");
		tree = new JTree(top);
		
		category = new DefaultMutableTreeNode("User 1");
		top.add(category);
		
		category = new DefaultMutableTreeNode("User 2");
		top.add(category);
		
		category = new DefaultMutableTreeNode("User 3");
		top.add(category);
		
		category = new DefaultMutableTreeNode("User 4");
		top.add(category);
		
		splitPane.setLeftComponent(tree);
		
		// set alignment
		this.setLayout(new GridLayout(1, 1));
		this.add(splitPane);
		
		// display
		this.setVisible(true);
		
		// add a view
		this.addView();
		
		// create the menu system for global zoom
		globalMenuGroup = new ButtonGroup();
		
		// create the supporting dialogs
		statsView = new StatsView(owner, "Statistics");
		((StatsView)statsView).setResizable(true);
		((StatsView)statsView).addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent windowEvent){
				// Index 2 is the statistics window item, 3 notes and 4 video. setWindowItems must
				// supply at least five items before any of these dialogs closes or setShowVideo
				// runs.
				windowItems[2].setText("Statistics");
			}
		});
		notesView = new NotesView(owner, "Notes");
		((NotesView)notesView).setResizable(true);
		((NotesView)notesView).addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent windowEvent){
				windowItems[3].setText("Notes");
			}
		});
		try{
			videoView = new VideoView(owner, this);
			((VideoView)videoView).setResizable(true);
			((VideoView)videoView).addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent windowEvent){
					windowItems[4].setText("Video");
				}
			});
		}catch(Exception e){
			// A null videoView means no video dialog is available, and the other methods test for
			// it before use.
			videoView = null;
		}
	}
	
	/**
	 * adds a view panel to the panel
	 */
	public void addView(){
		ViewPanel vp = new PupilViewPanel(this);
		if(sessionData.getPupilData() != null){
			((PupilViewPanel)vp).setPupilData(sessionData.getPupilData(), sessionData.getBaseLine(),sessionData.getMinPCPS(),sessionData.getMaxPCPS());
			((PupilViewPanel)vp).setPupilMask(sessionData.getPupilMask(), true);
		}
	
		if(sessionData.getTaskModel() != null)
			((PupilViewPanel)vp).setTaskModel(sessionData.getTaskModel());
		// The new tab opens on the same global, local and selection ranges as the selected view.
		// With no tabs there is no selected view to copy from.
		if(tabbedPane.getTabCount() > 0){
			vp.setGlobal(selectedView.getMinGlobal(), selectedView.getMaxGlobal());
			vp.setLocal(selectedView.getMinLocal(), selectedView.getMaxLocal());
			vp.setSelection(selectedView.getMinSelection(), selectedView.getMaxSelection());
			vp.setGlobalMenuText(selectedView.getGlobalMenuText());
		}
		// The count is incremented first, so the first view is "View1". It is stored in the
		// session data and never lowered when tabs are removed, so with View1 and View2 open,
		// removing View2 and adding a view gives View3.
		sessionData.incHistoricViewCount();
		vp.setName("View" + sessionData.getHistoricViewCount());
		// When called from the constructor, the menu group and dialogs do not exist yet. Adding
		// the first tab selects it, and the change listener then only records selectedView.
		tabbedPane.addTab(vp.getName(), null, vp, vp.getName());
	}
	
	
	/**
	 * removes a view panel from the panel
	 */
	public void removeView(){
		// Guarded because getSelectedIndex returns -1 when there are no tabs.
		if(tabbedPane.getComponentCount() > 0)
			tabbedPane.remove(tabbedPane.getSelectedIndex());
	}
	
	/**
	 * returns the name of the selected view
	 * (something akin to "View1", "View2")
	 * @return the name of the selected view
	 */
	public String getSelectedViewName(){
		if(selectedView != null){
			return selectedView.getName();
		}
		return null;
	}
	
	/**
	 * sets the name of the selected view
	 */
	public void setSelectedViewName(String name){
		if(selectedView != null){
			tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(), name);
			selectedView.setName(name);
		}
	}
	
	/**
	 * returns the start (in ms) of the selection of the selected view
	 * @return the start (in ms) of the selection of the selected view
	 * @return -1 if selectedView is null
	 */
	public long getSelectedViewMinSelect(){
		if(selectedView != null){
			return selectedView.getMinSelection();
		}
		// -1 signals that no view is selected.
		return -1;
		}
	
	public long getSelectedViewMaxSelect(){
		if(selectedView != null){
			return selectedView.getMaxSelection();
		}
		return -1;
		}
	
	
	/**
	 * 
	 * @return minimum time displayed in selected view, also the minimum time range 
	 * statistics will be calculated on.
	 */
	public long getSelectedViewMinLocal(){
		if(selectedView != null)
			return selectedView.getMinLocal();
		return -1;
	}
	
	public long getSelectedViewMaxLocal(){
		if(selectedView != null)
			return selectedView.getMaxLocal();
		return -1;
	}
	
	/**
	 * returns the number of views in the tabbed panel
	 * @return the number of views in the tabbed panel
	 */
	public int getNumberOfViews(){
		return tabbedPane.getComponentCount();
	}	
	
	/**
	 * writes the session data to the file that the session data
	 * is linked to
	 * @exception Exception if no file has been associated with the session
	 */
	public void writeDataToFile() throws Exception{
		File saveLocation = getSessionFile();
		if(saveLocation == null)
			throw new Exception("No File");
		
		// we need to nmake sure that we capture the notes
		// we wrote to the stats view before saving
		if(statsView != null && selectedView != null)
			selectedView.setNotes(((NotesView)notesView).getNotes());					
		
		// The list is rebuilt from the tabs in tab order, and readDataFromFile recreates the views
		// in this same order.
		sessionData.getViews().clear();
		for(int i = 0; i < tabbedPane.getTabCount(); i++)
			sessionData.getViews().add(((PupilViewPanel)tabbedPane.getComponent(i)).exportSettings());
			
		FileOutputStream fos = new FileOutputStream(saveLocation);
		ObjectOutputStream ous = new ObjectOutputStream(fos);
		ous.writeObject(sessionData);
		ous.flush();
		ous.close();
	}
	
	/**
	 * writes the session data to the specified file
	 * @param saveLocation the file to write to
	 * @throws Exception if no file has been associated with the session
	 */
	public void writeDataToFile(File saveLocation) throws Exception{
		// The session file is set before writing, so later saves go to the same file, and it stays
		// set even if this write fails.
		setSessionFile(saveLocation);
		writeDataToFile();
	}
	
	/**
	 * Method to load a session file from the disk, and re-set the gui and variables
	 * 
	 * @param loadLocation
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public void readDataFromFile(File loadLocation) throws IOException, ClassNotFoundException{
		
		FileInputStream fis = new FileInputStream(loadLocation);
		PupilSessionData temp;
		// The object is read into temp first, so the session file and data are replaced only after
		// deserialization succeeds. A failed read leaves the current session and views unchanged.
		// The stream is closed either way.
		try{
			ObjectInputStream ois = new ObjectInputStream(fis);
			temp = (PupilSessionData) ois.readObject();
		}finally{
			fis.close();
		}
		setSessionFile(loadLocation);
		sessionData = temp;
		
		//clear out views and add all new views
		tabbedPane.removeAll();
		if(statsView!=null){
			((StatsView)statsView).setPupilData(sessionData.getPupilData());
			((StatsView)statsView).setBaseline(sessionData.getBaseLine());
			((StatsView)statsView).setMaskThreshold(sessionData.getPupilMask());
			((StatsView)statsView).setTaskModel(sessionData.getTaskModel());
		}
		
		for(int i=0; i< sessionData.getViews().size(); i++){
			ViewPanel vp = new PupilViewPanel(this);																					
			if(sessionData.getPupilData() != null){
					((PupilViewPanel)vp).setPupilData(sessionData.getPupilData(), sessionData.getBaseLine(),sessionData.getMinPCPS(),sessionData.getMaxPCPS());
					((PupilViewPanel)vp).setPupilMask(sessionData.getPupilMask(), true);
			}
					
			if(sessionData.getTaskModel() != null)
					((PupilViewPanel)vp).setTaskModel(sessionData.getTaskModel());
			// Settings are imported after the pupil data and task model are set, so the saved
			// ranges are applied last.
			vp.importSettings((Vector)sessionData.getViews().get(i));
			tabbedPane.addTab(vp.getName(), null, vp, vp.getName());
		}
		
		//handle video display if necessary
		if(sessionData.getVideoFile() != null){
			try {
				// The new dialog loads its video before the old one is disposed. If loading
				// throws, the catch below still clears the old dialog's video.
				VideoView newVideoView = new VideoView(this.getOwner(), this);
				newVideoView.setVideo(sessionData.getVideoFile().getAbsolutePath());
				// load the video and keep the dialog hidden
				newVideoView.hide();
				// videoView may be null here. The inner catch absorbs that so the swap still goes
				// ahead.
				try{
					((VideoView)videoView).setVideo(null);
					((VideoView)videoView).dispose();
				}catch(Exception e){}
				videoView = newVideoView;
				((VideoView)videoView).setOffset(sessionData.getVideoOffset());
				((VideoView)videoView).addWindowListener(new WindowAdapter(){
					public void windowClosing(WindowEvent windowEvent){
						windowItems[4].setText("Show Video");
					}
				});
				this.setShowVideo(false);
				// selectedView here is the first restored tab, selected by the change listener
				// when it was added.
				videoView.setLocal(selectedView.getMinLocal(), selectedView.getMaxLocal());
				videoView.setSelection(selectedView.getMinSelection(), selectedView.getMaxSelection());
				videoView.setGlobal(selectedView.getMinGlobal(), selectedView.getMaxGlobal());
			} catch (Exception e) {
				JOptionPane.showMessageDialog(getOwner(), "<html>Sorry, unable to load the video <br>" + sessionData.getVideoFile().getAbsolutePath() + "<br>The video may have been moved or may no longer exist.", "Cannot Load Video", JOptionPane.ERROR_MESSAGE);
				// Cleared so that a later save no longer refers to the missing video.
				sessionData.setVideoFile(null);
				try{
					((VideoView) videoView).setVideo(null);
				}catch(Exception ee){}
				this.setShowVideo(false);
			} 
		}else{
			try{
				((VideoView) videoView).setVideo(null);
			}catch(Exception ee){}
			this.setShowVideo(false);
		}
		
		// need to force this for comopnents to display correctly
		tabbedPane.repaint();
	}
	
	/**
	 * imports the pupil data from the provided file into the model
	 * @param f the file to import
	 * @exception NumberFormatException if there is an anomaly in the provided file
	 * @exception IOException if we cannot read the file
	 */
	public void importPupilData(File f) throws NumberFormatException, IOException{
		ReadPupil pupil = new ReadPupil(f.getAbsolutePath());
		int eye;
		pupil.read();
				
		Object[] options = {"Left", "Right"};
		int n = JOptionPane.showOptionDialog(getOwner(),
		    "What eye would you like to read in for this session?","Importing",
		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.QUESTION_MESSAGE,
		    null,     //do not use a custom Icon
		    options,  //the titles of buttons
		    options[0]); //default button title
		// YES_OPTION is the first option, "Left". Any other result, including closing the dialog,
		// picks the right eye.
		switch(n){
		case JOptionPane.YES_OPTION: eye = ReadPupil.LEFT;
		break;
		default: eye = ReadPupil.RIGHT;
		}

		BaselineDialog baseLineDialog = new BaselineDialog(getOwner(), pupil.getMin(eye), pupil.getMax(eye));
		// The dialog is modal, so setVisible blocks until the user closes it.
		baseLineDialog.setModal(true);
		baseLineDialog.setVisible(true);
		// if we haven't entered in data, just exit
		if(!baseLineDialog.isDataEntered())
			return;
		
		// a base line of -1 means it is calculated from the chosen time range
		float baseLineValue;
		// -1 means no baseline was typed, so it is computed from the samples in the chosen time
		// range for the chosen eye.
		if((baseLineValue = baseLineDialog.getBaseLine()) == -1){
			Vector baseLineData = pupil.getData((long)baseLineDialog.getMin(),(long)baseLineDialog.getMax(), eye);
			baseLineValue = ReadPupil.calculateBaseLine(baseLineData);
		}
		
		// The pruned data is stored before min and max PCPS are computed, because those read the
		// data back from the session.
		sessionData.setPupilData(ReadPupil.prunePupilData(pupil.getData(ReadPupil.ALL_TRIALS, eye)));
		sessionData.setPupilFile(f);
		sessionData.setEye(eye);
		sessionData.setBaseLine(baseLineValue);
		float minPCPS = ReadPupil.calculateMinPCPS(sessionData.getPupilData(),baseLineValue);
		sessionData.setMinPCPS(minPCPS);
		sessionData.setMaxPCPS(ReadPupil.calculateMaxPCPS(sessionData.getPupilData(),baseLineValue));
		sessionData.setTrialData(pupil.getTrialData());
		// The mask threshold starts at the minimum PCPS, replacing any earlier mask.
		sessionData.setPupilMask(minPCPS);
		for(int i = 0; i < tabbedPane.getTabCount(); i++){
			PupilViewPanel pvp = (PupilViewPanel)tabbedPane.getComponent(i);
			pvp.setPupilData(sessionData.getPupilData(), sessionData.getBaseLine(),sessionData.getMinPCPS(),sessionData.getMaxPCPS());
			pvp.setPupilMask(sessionData.getPupilMask(), true);
		}
		tabbedPane.repaint();		
		if(statsView != null){
			((StatsView)statsView).setPupilData(sessionData.getPupilData());
			((StatsView)statsView).setBaseline(sessionData.getBaseLine());
			((StatsView)statsView).setMaskThreshold(minPCPS);
			statsView.setGlobal(selectedView.getMinGlobal(), selectedView.getMaxGlobal());
			statsView.setLocal(selectedView.getMinLocal(), selectedView.getMaxLocal());
			statsView.setSelection(selectedView.getMinSelection(), selectedView.getMaxSelection());
		}
		if(videoView != null){
			videoView.setGlobal(selectedView.getMinGlobal(), selectedView.getMaxGlobal());
			videoView.setLocal(selectedView.getMinLocal(), selectedView.getMaxLocal());
			videoView.setSelection(selectedView.getMinSelection(), selectedView.getMaxSelection());
		}
	}
	
	/**
	 * imports the task Model from the provided file into the model
	 * @param f
	 * @exception SAXExcpetion if there is an anomaly with the XML construction
	 * @exception IOException if we cannot read the file
	 * @exception ParserConfigurationException if the XML parser was not configured properly
	 */
	public void importTaskModel(File f) throws SAXException, IOException, ParserConfigurationException{
		ReadTaskXML model = new ReadTaskXML(f.getAbsolutePath());
		model.read();
		sessionData.setTaskModel(model.getData());
		sessionData.setTaskFile(f);
		// Every tab gets the new task model, not only the selected one.
		for(int i = 0; i < tabbedPane.getTabCount(); i++){
			((PupilViewPanel)tabbedPane.getComponent(i)).setTaskModel(sessionData.getTaskModel());
			if(sessionData.getPupilData() == null)
				continue;
		}
		tabbedPane.repaint();
		if(statsView != null){
			((StatsView)statsView).setTaskModel(sessionData.getTaskModel());
			statsView.setGlobal(selectedView.getMinGlobal(), selectedView.getMaxGlobal());
			statsView.setLocal(selectedView.getMinLocal(), selectedView.getMaxLocal());
			statsView.setSelection(selectedView.getMinSelection(), selectedView.getMaxSelection());
		}
		if(videoView != null){
			videoView.setGlobal(selectedView.getMinGlobal(), selectedView.getMaxGlobal());
			videoView.setLocal(selectedView.getMinLocal(), selectedView.getMaxLocal());
			videoView.setSelection(selectedView.getMinSelection(), selectedView.getMaxSelection());
		}
	}
	
	/**
	 * imports the video from the provided file into the model
	 * @param f
	 * @exception SecurityException
	 * @exception IllegalArgumentException
	 * @exception NoSuchMethodException
	 * @exception ClassNotFoundException
	 * @exception IllegalAccessException
	 * @exception InvocationTargetException
	 * @exception InstantiationException
	 */
	public void importVideo(File f) throws SecurityException, IllegalArgumentException, NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, InstantiationException{
		VideoView newVideoView = new VideoView(this.getOwner(), this);
		newVideoView.setVideo(f.getAbsolutePath());
		
		// The new video is loaded before the offset dialog appears. Cancelling leaves the current
		// video in place, and the new dialog is never shown.
		VideoDialog videoDialog = new VideoDialog(this.getOwner());
		videoDialog.setModal(true);
		videoDialog.setVisible(true);
		// if we haven't entered in data, just exit
		if(!videoDialog.dataEntered())
			return;
		
		// On the first import videoView is null. The exception is printed and the swap continues.
		try{
			((VideoView)videoView).setVideo(null);
			((VideoView)videoView).dispose();
		}catch(Exception e){
			e.printStackTrace();
		}
		videoView = newVideoView;
		((VideoView)videoView).addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent windowEvent){
				windowItems[4].setText("Video");
			}
		});
		
		((VideoView)videoView).setVisible(true);
		this.setShowVideo(true);
		
		sessionData.setVideoFile(f);
		sessionData.setVideoOffset(videoDialog.getOffset());
		((VideoView)videoView).setOffset(videoDialog.getOffset());
		// The new dialog takes its ranges from the selected view so it starts in step with it.
		videoView.setLocal(selectedView.getMinLocal(), selectedView.getMaxLocal());
		videoView.setSelection(selectedView.getMinSelection(), selectedView.getMaxSelection());
		videoView.setGlobal(selectedView.getMinGlobal(), selectedView.getMaxGlobal());
		
		this.setShowVideo(true);
	}
	
	/**
	 * removes all information affiliated with the PupilSeesion data object 
	 * and adds a fresh cleaned up copy
	 */
	public void purge(){
		// Fresh session data restarts the historic view counter, so the new view is named "View1".
		sessionData = new PupilSessionData();
		tabbedPane.removeAll();
		this.addView();
		statsView.purge();
		((StatsView)statsView).repaint();
		
		if(videoView != null){
			this.setShowVideo(false);
			try{
				videoView.purge();
			}catch(Exception e){}
		}
	}

	/**
	 * a custom Radio button the provides functionality to set global time ranges in a view
	 * @see JRadioButtonMenuItem
	 * @see SessionHandler
	 */
	private class GlobalMenuItemListener extends JRadioButtonMenuItem implements ActionListener{

		/**
		 * the minimum time (in ms) to display
		 */
		private long minTime;
		
		/**
		 * the maximumt time (in ms) to display
		 */
		private long maxTime;
		
		/**
		 * the name of the radio button
		 */
		private String name;
		
		public GlobalMenuItemListener(){
			super();
			addActionListener(this);
		}
		
		/**
		 * constructor sets the global menu radio button to a specific global time
		 * range and name
		 * @param minTime
		 * @param maxTime
		 * @param name
		 */
		public GlobalMenuItemListener(long minTime, long maxTime, String name){
			super(name);
			addActionListener(this);
			this.minTime = minTime;
			this.maxTime = maxTime;
			this.name = name;
		}
		
		/**
		 * when the menu item is pressed, update the global time range in the view
		 * and store the menu item in the selected view
		 * @param e
		 */
		public void actionPerformed(ActionEvent e){
			// The invoker is null, so the selected view itself is updated and its local range
			// clamped. The item name is then stored in the view so a later tab switch can reselect
			// this item.
			setSelectedViewGlobal(minTime, maxTime, null);
			selectedView.setGlobalMenuText(this.name);
			
		}
		
		/**
		 * get the name of the item
		 * @return the name of the item
		 */
		public String getName(){
			return name;
		}
		
		/**
		 * sets the name of the item
		 * @param name
		 */
		public void setName(String name){
			this.name = name;
		}
		
		/**
		 * gets the max time stored in this item
		 * @return the max time stored in this item
		 */
		public long getMaxTime(){
			return maxTime;
		}
		
		/**
		 * gets the minimum time stored in the item
		 * @return the minimum time stored in the item
		 */
		public long getMinTime(){
			return minTime;
		}
		
		/**
		 * sets the minimum and maximum times for this global menu option
		 * @param min minimum time value
		 * @param max maximum time value
		 */
		public void setTimes(long min, long max){
			minTime = min;
			maxTime = max;
		}
	}
	
	/**
	 * a method to return an array of JMenuItems of TRIAL information for the selection Drop down menu 
	 * the view uses this method to get it's contents
	 * @return an array of JMenuItems for the pupil trial foldout menu
	 */
	public JMenuItem[] getPupilTrialMenuItems(){
		if(sessionData.getTrialData() == null)
			return null;
		// get rid of old trial menu items so we don't repeat ourselves
		if(pupilItems != null){
			for(int i = 0; i < pupilItems.length; i++)
				globalMenuGroup.remove(pupilItems[i]);
		}
		// There is one item per trial row plus "All Trials". Each row holds a start and an end
		// time; at least one row is expected. For example, rows {0,5000},{6000,9000} give "All
		// Trials" 0..9000, "Trial 1" 0..5000 and "Trial 2" 6000..9000.
		pupilItems = new GlobalMenuItemListener[sessionData.getTrialData().length + 1];
		pupilItems[0] = new GlobalMenuItemListener(sessionData.getTrialData()[0][0], sessionData.getTrialData()[sessionData.getTrialData().length - 1][1], "All Trials");
		globalMenuGroup.add(pupilItems[0]);
		// "All Trials" becomes the default only when no task items exist.
		if(taskItems == null)
			pupilItems[0].setSelected(true);		
		for(int i = 0; i < sessionData.getTrialData().length; i++){
			pupilItems[i + 1] = new GlobalMenuItemListener(sessionData.getTrialData()[i][0], sessionData.getTrialData()[i][1], "Trial " + (i + 1));
			globalMenuGroup.add(pupilItems[i + 1]);
		}

		// set the new pupil menu selections in case we've changed our pupil data
		// we don't want to pair old data with a previous selection
		if(selectedView != null && pupilItems != null){
			// The item whose times exactly equal the selected view's global range is selected. If
			// none matches, the earlier selection in the group is left.
			for(int i = 0; i < pupilItems.length; i++)
				if(((GlobalMenuItemListener)pupilItems[i]).getMinTime() == selectedView.getMinGlobal() &&
				   ((GlobalMenuItemListener)pupilItems[i]).getMaxTime() == selectedView.getMaxGlobal()){
					pupilItems[i].setSelected(true);
					break;
				}
		}
		return pupilItems;
	}
	
	/**
	 * a method to return an array of JMenuItems of TASK information for the selection Drop down menu 
	 * the view uses this method to get it's contents
	 * @return an array of JMenuItems for the task foldout menu
	 */
	public JMenuItem[] getTaskMenuItems(){
		if(sessionData.getTaskModel() == null)
			return null;
		
		// get rid of old task menu items so we don't repeat ourselves
		if(taskItems != null){
			for(int i = 0; i < taskItems.length; i++)
				globalMenuGroup.remove(taskItems[i]);
		}
		// Items come from the first entry of the task model, a vector of TaskBlock, plus one item
		// for the whole model.
		taskItems = new GlobalMenuItemListener[((Vector)sessionData.getTaskModel().get(0)).size() + 1];
		
		Vector tbV = (Vector)sessionData.getTaskModel().get(0);
		TaskBlock tbFirst = (TaskBlock)tbV.firstElement();
		TaskBlock tbLast = (TaskBlock)tbV.lastElement();
		
		// Spans from the first block's start to the last block's end.
		taskItems[0] = new GlobalMenuItemListener(tbFirst.getStartTime(), tbLast.getEndTime(), "Entire Task Model");
		globalMenuGroup.add(taskItems[0]);
		// "Entire Task Model" becomes the default only when no pupil items exist.
		if(pupilItems == null)
			taskItems[0].setSelected(true);
		for(int i = 0 ; i < tbV.size(); i++){
			TaskBlock tb = (TaskBlock)tbV.get(i);
			taskItems[i + 1] = new GlobalMenuItemListener(tb.getStartTime(), tb.getEndTime(), tb.getName());
			globalMenuGroup.add(taskItems[i + 1]);
		}
		
		// set the new task selections in case we've changed our task information
		// we don't want to pair the menu options with the wrong data
		if(selectedView != null && taskItems != null){
			for(int i = 0; i < taskItems.length; i++)
				if(((GlobalMenuItemListener)taskItems[i]).getMinTime() == selectedView.getMinGlobal() &&
				   ((GlobalMenuItemListener)taskItems[i]).getMaxTime() == selectedView.getMaxGlobal()){
					taskItems[i].setSelected(true);
					break;
				}
		}
		return taskItems;
	}
	

	@Override
	public void setSelectedViewLocal(long min, long max, View invoker) {
		if(invoker != null && invoker instanceof ViewPanel){
			if(invoker != selectedView)
				return;
		}else if(selectedView != null){
			selectedView.setLocal(min, max);
		}
		// Each dialog is updated only when it did not start the change, so a value is not echoed
		// back to its source.
		if(invoker != statsView && statsView != null)
			statsView.setLocal(min, max);
		if(invoker != videoView && videoView != null){
			videoView.setLocal(min, max);
		}
	}

	/**
	 * set the global display for the selected view
	 * 
	 */
	public void setSelectedViewGlobal(long min, long max, View invoker){
		// A view panel that is not the selected one is ignored entirely. When the selected view is
		// the invoker it already holds the value and is not set again. A null or dialog invoker
		// pushes the value into the selected view.
		if(invoker != null && invoker instanceof ViewPanel){
			if(invoker != selectedView)
				return;
		}else if(selectedView != null){
			selectedView.setGlobal(min, max);
			// If either end of the current local range falls outside the new global range, the
			// local range is reset to the whole global range. For example, global 0..10000 with
			// local 2000..12000 gives local 0..10000.
			if(selectedView.getMinLocal() < min || selectedView.getMinLocal() > max ||
			   selectedView.getMaxLocal() < min || selectedView.getMaxLocal() > max)
				selectedView.setLocal(min, max);
				
		}
		if(invoker != statsView && statsView != null){
			statsView.setGlobal(min, max);
			// The stats and video dialogs take the local range back from the selected view, so
			// they receive the clamped range rather than the old one.
			statsView.setLocal(selectedView.getMinLocal(), selectedView.getMaxLocal());
			
		}
		if(invoker != videoView && videoView != null){
			videoView.setGlobal(min, max);
			videoView.setLocal(selectedView.getMinLocal(), selectedView.getMaxLocal());
		}
	}
	
	/**
	 * sets the selection within a selected view range bounds only if the selection isn't the same
	 * as that where the setting originated. If it is not the same,
	 * all connected views will set their internal management values
	 * to the provided values and updated their display graphs
	 * in order to remain consistent
	 * @param min the minimum local time to display (in ms)
	 * @param max the maximum local time to display (in ms)
	 * @param invoker the view that invoked this method, namely
	 * the view that we do not want to affect
	 */
	public void setSelectedViewSelection(long min, long max, View invoker) {
		if(invoker != null && invoker instanceof PupilViewPanel){
			if(invoker != selectedView)
				return;
		}else if(selectedView != null){
			selectedView.setSelection(min, max);
		}
		if(invoker != statsView && statsView != null)
		statsView.setSelection(min, max);
		
		if(invoker != videoView && videoView != null)
			videoView.setSelection(min, max);
	}
	
	/**
	 * sets the selection within a selected view range bounds only if the selection isn't the same
	 * as that where the setting originated. If it is not the same,
	 * all connected views will set their internal management values
	 * to the provided values and draw the end markers at provided local values
	 * in order to remain consistent
	 * @param min the minimum local time to display (in ms)
	 * @param max the maximum local time to display (in ms)
	 * @param invoker the view panel that invoked this method, namely
	 * the view panel that we do not want to affect
	 * @pre min >= local
	 * @pre max <= max
	 */
	public void previewSelectedViewLocal(long min, long max, View invoker) 
	{
		if(invoker != null && invoker instanceof PupilViewPanel){
			if(invoker != selectedView)
				return;
		}else if(selectedView != null){
			selectedView.previewLocal(min, max);
		}
		if(invoker != statsView && statsView != null)
		statsView.previewLocal(min, max);
		
		if(invoker != videoView && videoView != null)
			videoView.previewLocal(min, max);
	}
	
	/**
	 * sets the selection within a selected view range bounds only if the selection isn't the same
	 * as that where the setting originated. If it is not the same,
	 * all connected views will set their internal management values
	 * to the provided values and draw the end markers at provided local values
	 * in order to remain consistent
	 * @param min the minimum local time to display (in ms)
	 * @param max the maximum local time to display (in ms)
	 * @param invoker the view panel that invoked this method, namely
	 * the view panel that we do not want to affect
	 * @pre min >= local
	 * @pre max <= max
	 */
	public void previewSelectedViewSelection(long min, long max, View invoker) {
		if(invoker != null && invoker instanceof PupilViewPanel){
			if(invoker != selectedView)
				return;
		}else if(tabbedPane != null && selectedView != null){
			selectedView.previewSelection(min, max);
		}
		if(invoker != statsView && statsView != null)
		statsView.previewSelection(min, max);
		if(invoker != videoView && videoView != null)
			videoView.previewSelection(min, max);
	}
	
	public void setShowStats(boolean show){
		setShowFrame((StatsView)statsView, show);
	}
	
	public boolean isShowStats(){
		if(statsView == null)
			return false;
		return ((StatsView)statsView).isVisible();
	}

	/**
	 * a generic method used by both function calls (setShowStats/Notes) to display the frame
	 * passed in
	 * @param dialog
	 * @param show
	 */
	private void setShowFrame(JDialog dialog, boolean show){
		// A null dialog is ignored, and visibility is changed only when it differs from the
		// request.
		if(dialog != null){
			if(show){
				if(!dialog.isVisible()) 
					dialog.setVisible(true);
			}else{
				if(dialog.isVisible()) 
					dialog.setVisible(false);
			}
		}
	}
	
	/**
	 * shows or hides the associated Video to the session  
	 * @param show
	 */
	public void setShowVideo(boolean show) {
		setShowFrame((VideoView)videoView, show);
		// The menu label mirrors the video state, so windowItems must be set before this is
		// called.
		if(show)
			windowItems[4].setText("Hide Video");
		else
			windowItems[4].setText("Video");
	}
	
	/**
	 * shows or hides the notes associated with the selected view
	 * @param arg whether or not the notes window should be visible
	 */
	public void setShowNotes(boolean arg) {
		setShowFrame((NotesView)notesView, arg);	
	}
	
	public boolean isShowVideo() {
		if(videoView == null)
			return false;
		return ((VideoView)videoView).isVisible();
	}
	
	/**
	 * does the model have pupil trial information 
	 * @return a boolean describing whether or not any 
	 * pupil information has been entered 
	 */
	public boolean havePupilData(){
		if(sessionData.getPupilData() == null)
			return false;
		return true;
	}
	
	/**
	 * does the model have any task information 
	 * @return a boolean describing whether or not any 
	 * any task information has been entered 
	 */
	public boolean haveTaskData(){
		if(sessionData.getTaskModel() == null)
			return false;
		return true;
	}
	
	public boolean haveVideoData(){
		if(sessionData.getVideoFile() == null)
			return false;
		return true;
	}
	
	/**
	 * is the notes window visible for the selected view 
	 * @return whether or not the notes window is visible
	 */
	public boolean isShowNotes() {
		if(notesView == null)
			return false;
		return ((NotesView)notesView).isVisible();
		
	}

	public void setWindowItems(JMenuItem items[]){
		this.windowItems = items;
	}

	@Override
	public void setPlayHead(double time) {
		// Only the selected view shows the play head.
		if(selectedView!=null){
			((PupilViewPanel)selectedView).setPlayHead(time);
			selectedView.repaint();
		}
	}

	@Override
	public void previewSelectedViewGlobal(long min, long max, View invoker) {}

	public void dispPupilMaskSettings() {
		if(sessionData.getPupilData() == null)
			return;
		PupilMaskDialog dialog = new PupilMaskDialog(getOwner(), this, sessionData.getMinPCPS(), sessionData.getMaxPCPS(), sessionData.getPupilMask());
		dialog.setModal(true);
		dialog.setVisible(true);
		
		if(!dialog.isDataEntered())
			return;
		// An unchanged mask leaves the views and statistics as they are.
		if(dialog.getMask() == sessionData.getPupilMask())
			return;
		sessionData.setPupilMask(dialog.getMask());
		for(int i = 0; i < tabbedPane.getTabCount(); i++){
			PupilViewPanel panel = (PupilViewPanel)tabbedPane.getComponent(i);
			panel.setPupilMask(dialog.getMask(), true);
		}
		tabbedPane.repaint();
		((StatsView)statsView).setMaskThreshold(dialog.getMask());
	}
	
	public void dispPupilFilterSettings(){
		if(sessionData.getPupilData() == null)
			return;
		
		SmoothingDialog smoothingDialog = new SmoothingDialog(getOwner(), 5);
		smoothingDialog.setModal(true);
		smoothingDialog.setVisible(true);
		
		// 0 or less means no smoothing. The 5 is only passed to the dialog.
		if(smoothingDialog.getSmoothingValue() > 0)
			smoothData(smoothingDialog.getSmoothingValue());
	}
	
	public void smoothData(int value){
		//do data (smoothing)
		Vector data = ReadPupil.meanFilter(sessionData.getPupilData(), value);
		sessionData.setPupilData(data);
		
		//re-calibrate variables that depend on data (i.e. max & min PCPS, minMask, etc.)
		float minPCPS = ReadPupil.calculateMinPCPS(sessionData.getPupilData(),sessionData.getBaseLine());
		sessionData.setMinPCPS(minPCPS);
		sessionData.setMaxPCPS(ReadPupil.calculateMaxPCPS(sessionData.getPupilData(),sessionData.getBaseLine()));
		// The mask is reset to the new minimum PCPS, dropping any mask set earlier.
		sessionData.setPupilMask(minPCPS);
		((StatsView)statsView).setPupilData(data);
		((StatsView)statsView).setMaskThreshold(minPCPS);
		
		//re-set the view panels to point to updates
		for(int i = 0; i < tabbedPane.getTabCount(); i++){
			PupilViewPanel pvp = (PupilViewPanel)tabbedPane.getComponent(i);
			pvp.setPupilData(sessionData.getPupilData(), sessionData.getBaseLine(),sessionData.getMinPCPS(),sessionData.getMaxPCPS());
			pvp.setPupilMask(sessionData.getPupilMask(), true);
		}
		tabbedPane.repaint();
	}
	
	public void previewMaskSettings(float maskValue) {
		if(sessionData.getPupilData() == null || selectedView == null)
			return;
		((PupilViewPanel)selectedView).setPupilMask(maskValue, false);
		selectedView.repaint();
	}
	
}
