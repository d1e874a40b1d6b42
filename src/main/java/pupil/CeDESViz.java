/*
 * Builds the application's main frame, with a session handler as its content pane and four menus
 * that drive it. Every menu item has the frame as its listener, so actionPerformed picks the job
 * by comparing the event source with the stored items. It then calls updateMenus to enable items
 * from the handler's data. The Overview menu is filled from the handler's trial and task items
 * each time it opens.
 */
package pupil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The main window of CeDESViz: it shows a pupil session handler and offers its jobs
 * from the File, Window, Pupil and Overview menus.
 * @see PupilSessionHandler
 */
public class CeDESViz extends JFrame implements ActionListener, MenuListener {

	/**
	 * the session shown in this window
	 */
	private PupilSessionHandler handler;
	
	/**
	 * chooses the files to open, save and import
	 */
	private JFileChooser chooser = new JFileChooser();
	
	private JMenuItem newItem, openItem, saveItem, saveAsItem, importPupilItem, importTaskItem, importVideoItem, exitItem;
	private JMenuItem addViewItem, removeViewItem, statsItem, notesItem, videoItem, renameViewItem;
	private JMenuItem maskItem, filterItem;
	private JMenu overviewMenu;
	
	/**
	 * creates the window with a new session and its menus
	 */
	public CeDESViz(){
		super("CeDESViz");
		// The handler is created before any menu because setWindowItems below already needs it.
		handler = new PupilSessionHandler(this);
		// the handler renames the Statistics, Notes and Video items when their windows close
		JMenu windowMenu = new JMenu("Window");
		addViewItem = addItem(windowMenu, "Add View");
		removeViewItem = addItem(windowMenu, "Remove View");
		statsItem = addItem(windowMenu, "Statistics");
		notesItem = addItem(windowMenu, "Notes");
		videoItem = addItem(windowMenu, "Video");
		// Only the five items built so far go to the handler; Rename View is added afterwards and
		// is not in this array.
		handler.setWindowItems(new JMenuItem[]{addViewItem, removeViewItem, statsItem, notesItem, videoItem});
		renameViewItem = addItem(windowMenu, "Rename View");
		
		JMenu fileMenu = new JMenu("File");
		newItem = addItem(fileMenu, "New Session");
		openItem = addItem(fileMenu, "Open Session...");
		saveItem = addItem(fileMenu, "Save Session");
		saveAsItem = addItem(fileMenu, "Save Session As...");
		fileMenu.addSeparator();
		importPupilItem = addItem(fileMenu, "Import Pupil Data...");
		importTaskItem = addItem(fileMenu, "Import Task Model...");
		importVideoItem = addItem(fileMenu, "Import Video...");
		fileMenu.addSeparator();
		exitItem = addItem(fileMenu, "Exit");
		
		JMenu pupilMenu = new JMenu("Pupil");
		maskItem = addItem(pupilMenu, "Pupil Mask...");
		filterItem = addItem(pupilMenu, "Smoothing Filter...");
		
		// the overview choices are rebuilt each time the menu opens
		overviewMenu = new JMenu("Overview");
		overviewMenu.addMenuListener(this);
		
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		menuBar.add(windowMenu);
		menuBar.add(pupilMenu);
		menuBar.add(overviewMenu);
		setJMenuBar(menuBar);
		
		// The handler fills the whole frame below the menu bar.
		setContentPane(handler);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(1000, 700);
		// Sets the enabled states once before any action; after that, actionPerformed refreshes
		// them.
		updateMenus();
	}
	
	/**
	 * Creates an item, wires it to actionPerformed and appends it, so the order of items in each
	 * menu follows the order of calls.
	 */
	private JMenuItem addItem(JMenu menu, String text){
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(this);
		menu.add(item);
		return item;
	}
	
	/**
	 * enables the items whose data the session has
	 */
	private void updateMenus(){
		// Overview stays enabled with a task model alone, while the mask and filter items are
		// disabled in that case.
		maskItem.setEnabled(handler.havePupilData());
		filterItem.setEnabled(handler.havePupilData());
		videoItem.setEnabled(handler.haveVideoData());
		overviewMenu.setEnabled(handler.havePupilData() || handler.haveTaskData());
	}
	
	/**
	 * carries out the chosen menu item; an exception is shown to the user
	 */
	public void actionPerformed(ActionEvent e){
		Object source = e.getSource();
		try{
			// Each event source is a JMenuItem, since only addItem registers this listener; the
			// cast in the catch relies on that.
			if(source == newItem){
				handler.purge();
				// Clearing the session file makes the next Save fall through to the Save As
				// branch.
				handler.setSessionFile(null);
			}else if(source == openItem){
				// A cancelled dialog skips the call. All branches share one chooser, so each
				// dialog opens in the last directory used.
				if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
					handler.readDataFromFile(chooser.getSelectedFile());
			}else if(source == saveItem && handler.getSessionFile() != null){
				handler.writeDataToFile();
			}else if(source == saveItem || source == saveAsItem){
				if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
					handler.writeDataToFile(chooser.getSelectedFile());
			}else if(source == importPupilItem){
				if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
					handler.importPupilData(chooser.getSelectedFile());
			}else if(source == importTaskItem){
				if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
					handler.importTaskModel(chooser.getSelectedFile());
			}else if(source == importVideoItem){
				if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
					handler.importVideo(chooser.getSelectedFile());
			}else if(source == exitItem){
				System.exit(0);
			}else if(source == addViewItem){
				handler.addView();
			}else if(source == removeViewItem){
				// the last view stays
				if(handler.getNumberOfViews() > 1)
					handler.removeView();
			}else if(source == statsItem){
				// The label is read back from the handler after the toggle, so it shows the state
				// the handler actually holds.
				handler.setShowStats(!handler.isShowStats());
				statsItem.setText(handler.isShowStats() ? "Hide Statistics" : "Statistics");
			}else if(source == notesItem){
				handler.setShowNotes(!handler.isShowNotes());
				notesItem.setText(handler.isShowNotes() ? "Hide Notes" : "Notes");
			}else if(source == videoItem){
				handler.setShowVideo(!handler.isShowVideo());
			}else if(source == renameViewItem){
				String name = JOptionPane.showInputDialog(this, "Name of the view:", handler.getSelectedViewName());
				// A null name means Cancel, and blank names are ignored; a name with spaces around
				// it is passed on untrimmed.
				if(name != null && name.trim().length() > 0)
					handler.setSelectedViewName(name);
			}else if(source == maskItem){
				handler.dispPupilMaskSettings();
			}else if(source == filterItem){
				handler.dispPupilFilterSettings();
			}
		}catch(Exception ex){
			// The message names the item by its text, for example "Sorry, unable to complete
			// Import Video..." followed by the exception's toString.
			JOptionPane.showMessageDialog(this, "<html>Sorry, unable to complete " + ((JMenuItem)source).getText() + "<br>" + ex, "Error", JOptionPane.ERROR_MESSAGE);
		}
		// This also runs after a failure, so the enabled states follow the handler after every
		// item.
		updateMenus();
	}
	
	/**
	 * rebuilds the overview menu from the trials and the task model
	 */
	public void menuSelected(MenuEvent e){
		// Clears the previous entries first; otherwise each opening would append another copy.
		overviewMenu.removeAll();
		JMenuItem[] pupilItems = handler.getPupilTrialMenuItems();
		JMenuItem[] taskItems = handler.getTaskMenuItems();
		for(int i = 0; pupilItems != null && i < pupilItems.length; i++)
			overviewMenu.add(pupilItems[i]);
		// A separator goes between the groups only when both arrays are non-null; a null array
		// adds nothing.
		if(pupilItems != null && taskItems != null)
			overviewMenu.addSeparator();
		for(int i = 0; taskItems != null && i < taskItems.length; i++)
			overviewMenu.add(taskItems[i]);
	}
	
	public void menuDeselected(MenuEvent e){}
	
	public void menuCanceled(MenuEvent e){}
	
	public static void main(String[] args){
		// Builds and shows the frame on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				new CeDESViz().setVisible(true);
			}
		});
	}
}
