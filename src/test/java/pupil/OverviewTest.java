/*
 * Checks the Overview choices built from imported pupil data and from a task model. It checks what
 * a choice sets in the selected view, and that the trial and task items are made anew from the
 * current data each time they are asked for.
 */
package pupil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.DefaultButtonModel;
import javax.swing.JMenuItem;

import org.junit.Test;

public class OverviewTest {

	static String texts(JMenuItem[] items) {
		StringBuffer texts = new StringBuffer();
		for (int i = 0; i < items.length; i++)
			texts.append(i == 0 ? "" : ", ").append(items[i].getText());
		return texts.toString();
	}

	@Test
	public void overviewChoicesShowTrialsAndTasks() throws Exception {
		final PupilSessionHandler handler = Gui.handler(Gui.window());
		Gui.importPupil(handler, Gui.twoTrials(), 25);
		Gui.importTask(handler, TaskModelTest.taskFile());
		final JMenuItem[] trials = handler.getPupilTrialMenuItems();
		final JMenuItem[] tasks = handler.getTaskMenuItems();
		// Item 0 covers all trials and is followed by one item per trial in file order.
		assertEquals("All Trials, Trial 1, Trial 2", texts(trials));
		assertEquals("Entire Task Model, Session", texts(tasks));

		// a choice sets the overview and keeps the detail inside it
		Gui.run(new Gui.Job() {
			public void run() {
				// Trial 2 of twoTrials runs from 2000 to 2200, its end included, and the detail
				// range follows the new overview.
				trials[2].doClick();
			}
		});
		assertEquals(2000, Gui.view(handler).getMinGlobal());
		assertEquals(2200, Gui.view(handler).getMaxGlobal());
		assertEquals(2000, handler.getSelectedViewMinLocal());
		assertEquals(2200, handler.getSelectedViewMaxLocal());
		assertEquals("Trial 2", Gui.view(handler).getGlobalMenuText());

		Gui.run(new Gui.Job() {
			public void run() {
				// The Session choice gives 1000 to 2100 as the overview, and the detail follows
				// again.
				tasks[1].doClick();
			}
		});
		assertEquals(1000, Gui.view(handler).getMinGlobal());
		assertEquals(2100, Gui.view(handler).getMaxGlobal());
		assertEquals(1000, handler.getSelectedViewMinLocal());
		assertEquals(2100, handler.getSelectedViewMaxLocal());
	}

	@Test
	public void trialChoicesFollowTheDataOfANewSession() throws Exception {
		final PupilSessionHandler handler = Gui.handler(Gui.window());
		Gui.importPupil(handler, Gui.twoTrials(), 25);
		// The items are built once from the two-trial data, so the later call must reflect the
		// three trials imported after the purge.
		handler.getPupilTrialMenuItems();
		Gui.run(new Gui.Job() {
			public void run() {
				handler.purge();
			}
		});
		Gui.importPupil(handler, Gui.eventFile(new long[][] {{1000, 1200, 20}, {2000, 2200, 30}, {3000, 3200, 40}}), 25);
		JMenuItem[] trials = handler.getPupilTrialMenuItems();
		assertEquals("All Trials, Trial 1, Trial 2, Trial 3", texts(trials));
	}

	@Test
	public void rebuiltTaskChoicesLeaveTheOldOnesOut() throws Exception {
		PupilSessionHandler handler = Gui.handler(Gui.window());
		Gui.importTask(handler, TaskModelTest.taskFile());
		JMenuItem[] old = handler.getTaskMenuItems();
		// the menu makes its choices anew each time it opens
		assertEquals("Entire Task Model, Session", texts(handler.getTaskMenuItems()));
		// A null group shows the old items were taken out of their button group when the choices
		// were rebuilt.
		assertNull(((DefaultButtonModel) old[0].getModel()).getGroup());
		assertNull(((DefaultButtonModel) old[1].getModel()).getGroup());
	}
}
