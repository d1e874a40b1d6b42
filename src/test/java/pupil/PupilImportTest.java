/*
 * Imports pupil data through the import dialogs, then checks the view range and the overview
 * statistics. It covers a baseline value on an event file and a baseline time range on a sample
 * file. It also checks that the Set Baseline dialog keeps rejecting entries, showing an Error each
 * time, until they are valid.
 */
package pupil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTable;

import org.junit.Test;

public class PupilImportTest {

	/** samples every 4 ms from 5000 to 5096: size 20 before 5048, 30 from then */
	static File sampleFile() throws Exception {
		// 25 samples: 5000 + 4 × 24 = 5096 is the last, and the size switches at index 12, time
		// 5048.
		long[] times = new long[25];
		double[] sizes = new double[25];
		for (int i = 0; i < times.length; i++) {
			times[i] = 5000 + 4 * i;
			sizes[i] = times[i] < 5048 ? 20 : 30;
		}
		return Gui.sampleFile(times, sizes);
	}

	@Test
	public void importsEventFileWithBaselineValue() throws Exception {
		PupilSessionHandler handler = Gui.handler(Gui.window());
		Gui.importPupil(handler, Gui.twoTrials(), 25);

		assertTrue(handler.havePupilData());
		assertEquals(1000, handler.getSelectedViewMinLocal());
		assertEquals(2100, handler.getSelectedViewMaxLocal());
		JTable stats = Gui.stats(handler);
		// left eye: 20 is -20 % of the baseline 25, 40 is +60 %
		assertEquals("20", stats.getValueAt(2, 1));
		assertEquals("-20 at 1000", stats.getValueAt(2, 3));
		assertEquals("60 at 2000", stats.getValueAt(2, 4));
	}

	@Test
	public void importsSampleFileWithBaselineTimeRange() throws Exception {
		final PupilSessionHandler handler = Gui.handler(Gui.window());
		final File file = sampleFile();
		Gui.Call call = Gui.start(new Gui.Job() {
			public void run() throws Exception {
				handler.importPupilData(file);
			}
		});
		Gui.press("Importing", "Left");
		// This button switches the dialog to a time range; number field 0 is the baseline value
		// and fields 1 and 2 are the start and end times.
		Gui.press("Set Baseline", "Boundary Times of Baseline Calculation");
		Gui.enter("Set Baseline", 1, new Double(5000));
		Gui.enter("Set Baseline", 2, new Double(5040));
		Gui.press("Set Baseline", "OK");
		call.join();

		// the data start at the first sample, not at time 0
		assertEquals(5000, handler.getSelectedViewMinLocal());
		assertEquals(5096, handler.getSelectedViewMaxLocal());
		// the baseline is the size 20 measured from 5000 to 5040
		JTable stats = Gui.stats(handler);
		// With a baseline of 20, size 20 gives 0 % and size 30 gives (30 - 20) / 20 = 50 %, first
		// reached at 5048.
		assertEquals("0 at 5000", stats.getValueAt(2, 3));
		assertEquals("50 at 5048", stats.getValueAt(2, 4));
	}

	@Test
	public void baselineDialogKeepsAskingUntilTheEntryIsValid() throws Exception {
		final PupilSessionHandler handler = Gui.handler(Gui.window());
		final File file = Gui.twoTrials();
		Gui.Call call = Gui.start(new Gui.Job() {
			public void run() throws Exception {
				handler.importPupilData(file);
			}
		});
		Gui.press("Importing", "Left");
		// a baseline value must be above 0
		Gui.press("Set Baseline", "OK");
		Gui.press("Error", "OK");
		// the times must be in order and inside the data, 1000 to 2200
		Gui.press("Set Baseline", "Boundary Times of Baseline Calculation");
		// Start 2000 after end 1000 is the out-of-order case.
		Gui.enter("Set Baseline", 1, new Double(2000));
		Gui.enter("Set Baseline", 2, new Double(1000));
		Gui.press("Set Baseline", "OK");
		Gui.press("Error", "OK");
		// The end is still 1000 from before, so only the start of 500, before the data at 1000, is
		// wrong here.
		Gui.enter("Set Baseline", 1, new Double(500));
		Gui.press("Set Baseline", "OK");
		Gui.press("Error", "OK");
		// While the dialog is still asking, no pupil data has been stored.
		assertFalse(handler.havePupilData());
		Gui.enter("Set Baseline", 1, new Double(1000));
		Gui.enter("Set Baseline", 2, new Double(1100));
		Gui.press("Set Baseline", "OK");
		call.join();

		// the baseline is the size 20 from 1000 to 1100; 40 is +100 %
		assertTrue(handler.havePupilData());
		assertEquals("100 at 2000", Gui.stats(handler).getValueAt(2, 4));
	}
}
