/*
 * Drives the main window through its menus the way a user would. It checks the menu texts and
 * which items are enabled, adding, renaming and removing views, the statistics toggle, an import
 * that fills the Overview menu, and the error shown for a file that is not a session. The helpers
 * find menus and items by their text and click them on the Swing thread through Gui.start, which
 * returns without waiting. That lets a test answer the modal dialogs an item opens and only then
 * join the call. A dialog can be found only after its item has been chosen, and join must come
 * after the dialog is answered.
 */
package pupil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Test;

public class CeDESVizTest {

	/**
	 * Matches the menu text exactly and fails with an AssertionError naming the menu rather than
	 * returning null.
	 */
	static JMenu menu(CeDESViz viz, String text) {
		JMenuBar bar = viz.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i).getText().equals(text))
				return bar.getMenu(i);
		throw new AssertionError("no menu " + text);
	}

	/**
	 * Separators come back from getItem as null and are written as "-", which is why the expected
	 * File menu text holds "-" between groups.
	 */
	static String texts(JMenu menu) {
		StringBuffer texts = new StringBuffer();
		for (int i = 0; i < menu.getItemCount(); i++)
			texts.append(i == 0 ? "" : ", ").append(menu.getItem(i) == null ? "-" : menu.getItem(i).getText());
		return texts.toString();
	}

	/** chooses the menu item, without waiting for the dialogs it opens */
	static Gui.Call choose(CeDESViz viz, String menu, String item) {
		// The returned call is not joined here; the caller joins it once the item's dialogs are
		// answered, and join rethrows whatever the click threw.
		JMenu m = menu(viz, menu);
		for (int i = 0; i < m.getItemCount(); i++) {
			final JMenuItem menuItem = m.getItem(i);
			if (menuItem != null && menuItem.getText().equals(item))
				return Gui.start(new Gui.Job() {
					public void run() {
						menuItem.doClick();
					}
				});
		}
		throw new AssertionError("no item " + item);
	}

	/** chooses the file in the showing file chooser */
	static void open(final File file) throws Exception {
		// Gui.dialog polls up to 400 times at 50 ms, about 20 s, for the showing "Open" dialog
		// before the first file chooser inside it is taken.
		final JFileChooser chooser = (JFileChooser) Gui.all(Gui.dialog("Open"), JFileChooser.class).get(0);
		// Selection and approval run on the Swing thread; approving closes the chooser so the
		// chosen menu item can go on with the file.
		Gui.run(new Gui.Job() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	/** renames the selected view through the Rename View item */
	static void rename(CeDESViz viz, final String name) throws Exception {
		Gui.Call call = choose(viz, "Window", "Rename View");
		final JTextField field = (JTextField) Gui.all(Gui.dialog("Input"), JTextField.class).get(0);
		Gui.run(new Gui.Job() {
			public void run() {
				field.setText(name);
			}
		});
		// The press does not wait, so the join on the next line waits for the rename to finish.
		Gui.press("Input", "OK");
		call.join();
	}

	@Test
	public void menusReachTheViewJobs() throws Exception {
		CeDESViz viz = Gui.window();
		PupilSessionHandler handler = Gui.handler(viz);
		assertEquals("CeDESViz", viz.getTitle());
		assertEquals("New Session, Open Session..., Save Session, Save Session As..., -, Import Pupil Data..., "
				+ "Import Task Model..., Import Video..., -, Exit", texts(menu(viz, "File")));
		assertEquals("Add View, Remove View, Statistics, Notes, Video, Rename View", texts(menu(viz, "Window")));
		assertEquals("Pupil Mask..., Smoothing Filter...", texts(menu(viz, "Pupil")));
		// Before any pupil data the first Pupil item and the whole Overview menu are disabled.
		assertFalse(menu(viz, "Pupil").getItem(0).isEnabled());
		assertFalse(menu(viz, "Overview").isEnabled());

		choose(viz, "Window", "Add View").join();
		// One Add View gives two views, so a new window starts with one.
		assertEquals(2, handler.getNumberOfViews());
		rename(viz, "Reading");
		// A blank name is ignored, so the tab keeps "Reading".
		rename(viz, " ");
		assertEquals("Reading", Gui.tabs(handler).getTitleAt(0));
		choose(viz, "Window", "Remove View").join();
		// The second removal leaves one view, so removing at a single view keeps it.
		choose(viz, "Window", "Remove View").join();
		assertEquals(1, handler.getNumberOfViews());

		choose(viz, "Window", "Statistics").join();
		assertTrue(handler.isShowStats());
		// Once statistics are shown the same item reads "Hide Statistics".
		choose(viz, "Window", "Hide Statistics").join();
		assertFalse(handler.isShowStats());
	}

	@Test
	public void overviewListsTheTrialsOfAnImportedFile() throws Exception {
		CeDESViz viz = Gui.window();
		File file = Gui.twoTrials();
		Gui.Call call = choose(viz, "File", "Import Pupil Data...");
		open(file);
		// Answers the import's questions: the Left eye and a baseline value of 25.
		Gui.answerImport(25);
		call.join();

		assertTrue(menu(viz, "Pupil").getItem(0).isEnabled());
		final JMenu overview = menu(viz, "Overview");
		assertTrue(overview.isEnabled());
		// Selecting the menu, as opening it would, builds its items from the imported trials.
		Gui.run(new Gui.Job() {
			public void run() {
				overview.setSelected(true);
			}
		});
		assertEquals("All Trials, Trial 1, Trial 2", texts(overview));
	}

	@Test
	public void errorOfTheHandlerIsShownAndTheProgramGoesOn() throws Exception {
		CeDESViz viz = Gui.window();
		File notSession = Gui.twoTrials();
		Gui.Call call = choose(viz, "File", "Open Session...");
		open(notSession);
		// Opening a non-session file shows an Error dialog; after OK the call ends without
		// throwing and the single view stays.
		Gui.press("Error", "OK");
		call.join();
		assertEquals(1, Gui.handler(viz).getNumberOfViews());
	}
}
