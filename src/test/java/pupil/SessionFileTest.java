/*
 * Builds a session with pupil data, a task model, a second named view, a detail range, a selection
 * and notes. It writes the session to a file and purges it, then reads the file back and checks
 * that each part returns.
 */
package pupil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.JTabbedPane;

import org.junit.Test;

import view.NotesView;

public class SessionFileTest {

	/**
	 * The notes window is found among the windows owned by the handler's owner window, not inside
	 * the handler itself.
	 */
	static NotesView notes(PupilSessionHandler handler) {
		Window[] owned = handler.getOwner().getOwnedWindows();
		for (int i = 0; i < owned.length; i++)
			if (owned[i] instanceof NotesView)
				return (NotesView) owned[i];
		throw new AssertionError("no notes");
	}

	@Test
	public void savesNewSessionAndOpensSavedOne() throws Exception {
		final PupilSessionHandler handler = Gui.handler(Gui.window());
		Gui.importPupil(handler, Gui.twoTrials(), 25);
		Gui.importTask(handler, TaskModelTest.taskFile());
		final File file = File.createTempFile("cedesviz", ".session");
		file.deleteOnExit();
		Gui.run(new Gui.Job() {
			public void run() throws Exception {
				handler.addView();
				handler.setSelectedViewName("Baseline");
				handler.setSelectedViewLocal(1000, 1100, null);
				handler.setSelectedViewSelection(1020, 1080, null);
				notes(handler).setNotes("pupil dilates");
				handler.writeDataToFile(file);
				// The purge runs in the same job after the write, so the file holds the full
				// session.
				handler.purge();
			}
		});
		assertFalse(handler.havePupilData());
		assertEquals(1, handler.getNumberOfViews());

		Gui.run(new Gui.Job() {
			public void run() throws Exception {
				handler.readDataFromFile(file);
			}
		});
		JTabbedPane tabs = Gui.tabs(handler);
		assertEquals(2, tabs.getTabCount());
		// After reading, the named view is the first tab and the other view is the second tab,
		// titled "View2".
		assertEquals("Baseline", tabs.getTitleAt(0));
		assertEquals("View2", tabs.getTitleAt(1));
		assertEquals(1000, handler.getSelectedViewMinLocal());
		assertEquals(1100, handler.getSelectedViewMaxLocal());
		assertEquals(1020, handler.getSelectedViewMinSelect());
		assertEquals(1080, handler.getSelectedViewMaxSelect());
		assertEquals("pupil dilates", notes(handler).getNotes());
		assertTrue(handler.havePupilData());
		assertTrue(handler.haveTaskData());
		// An overview mean of 20 shows the baseline of 25 came back with the data.
		assertEquals("20", Gui.stats(handler).getValueAt(2, 1));
	}
}
