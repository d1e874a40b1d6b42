package session;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;

import view.View;

/**
 * This class is responsible for storing and managing all session properties that
 * need to be saved by CeDESViz. In addition, each equivalent subclass should provide
 * the ability to read or write the properties from/to a file using it's specific protocol.
 */
public abstract class SessionHandler extends JPanel {
	
	/**
	 * Frame given at construction; setOwner can replace it later, and nothing here checks for
	 * null.
	 */
	private JFrame owner;
	/**
	 * Null until setSessionFile is called, so getSessionFile can return null.
	 */
	private File sessionFile;
	
	/**
	 * Creates a session handler with the given owner frame
	 * @param f the owner frame
	 */
	public SessionHandler(JFrame f){
		this.owner = f;
	}
	
	/**
	 * selection information is sent to the session handler. It must be saved properly by the session handler. 
	 */
	public abstract void setSelectedViewSelection(long min, long max, View view);	
	/**
	 * selection preview information is sent to the session handler.
	 */
	public abstract void previewSelectedViewSelection(long min, long max, View view);
	/**
	 * local information handling
	 */
	public abstract void setSelectedViewLocal(long min, long max, View view);	
	public abstract void previewSelectedViewLocal(long min, long max, View view);
	/**
	 * global information handling
	 */
	public abstract void setSelectedViewGlobal(long min, long max, View view);	
	public abstract void previewSelectedViewGlobal(long min, long max, View view);
	
	public abstract int getNumberOfViews();
	
	public abstract void addView();
	public abstract void purge();
	/**
	 * Loading can fail with ClassNotFoundException as well as IOException, so callers have to
	 * handle both.
	 */
	public abstract void readDataFromFile(File file) throws IOException, ClassNotFoundException; 
	public abstract void removeView();
	
	
	public abstract String getSelectedViewName();
	public abstract void setSelectedViewName(String name);
	
	
	public abstract void writeDataToFile() throws Exception; // file chosen from the setSessionFile(file)
	public abstract void writeDataToFile(File file) throws Exception;
	
	/**
	 * minSelect information retrieval
	 */
	public abstract long getSelectedViewMinSelect();
	/**
	 * maxSelect information retrieval
	 */
	public abstract long getSelectedViewMaxSelect();
	
	/**
	 * minLocal information retrieval
	 */
	public abstract long getSelectedViewMinLocal();
	/**
	 * maxLocal information retrieval
	 */
	public abstract long getSelectedViewMaxLocal();
	
	/**
	 * play head information: the time (in ms) the video is showing
	 */
	public abstract void setPlayHead(double time);
	
	public JFrame getOwner() {
		return owner;
	}
	public void setOwner(JFrame owner) {
		this.owner = owner;
	}
	public File getSessionFile() {
		return sessionFile;
	}
	/**
	 * Only records the file. Nothing is read or written here; the no-argument writeDataToFile
	 * relies on this having been called first.
	 */
	public void setSessionFile(File sessionFile) {
		this.sessionFile = sessionFile;
	}
	
	
}
