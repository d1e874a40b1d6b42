/*
 * Checks the statistics table's selection, detail and overview rows against a two-trial session
 * with a baseline of 25. It covers the mask set through the Pupil Mask dialog and how it is saved
 * and reset. It also covers ranges without samples, the redraw on a new overview, and the
 * smoothing filter.
 */
package pupil;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

import view.StatsView;

public class StatisticsTest {

	/**
	 * Row and column indices of the statistics table; column 0 holds the row label.
	 */
	static final int SELECTION = 0, DETAIL = 1, OVERVIEW = 2;
	static final int MEAN = 1, DEVIATION = 2, MIN = 3, MAX = 4, TIME = 5;

	/** a session of two trials, sizes 20 (-20 %) from 1000 to 1100 and 40 (+60 %) from 2000 to 2100 */
	static PupilSessionHandler session() throws Exception {
		PupilSessionHandler handler = Gui.handler(Gui.window());
		Gui.importPupil(handler, Gui.twoTrials(), 25);
		return handler;
	}

	@Test
	public void statisticsOfSelectionDetailAndOverview() throws Exception {
		final PupilSessionHandler handler = session();
		Gui.run(new Gui.Job() {
			public void run() {
				// The detail is set before the selection, which lies inside it.
				handler.setSelectedViewLocal(1000, 2000, null);
				handler.setSelectedViewSelection(1000, 1100, null);
			}
		});
		JTable stats = Gui.stats(handler);
		assertEquals("-20", stats.getValueAt(SELECTION, MEAN));
		// Every sample from 1000 to 1100 is -20, so the deviation is 0.
		assertEquals("0", stats.getValueAt(SELECTION, DEVIATION));
		assertEquals("1000 to 1100", stats.getValueAt(SELECTION, TIME));
		// eleven samples of 20 and one of 40
		assertEquals("-13.33", stats.getValueAt(DETAIL, MEAN));
		assertEquals("60 at 2000", stats.getValueAt(DETAIL, MAX));
		assertEquals("20", stats.getValueAt(OVERVIEW, MEAN));
		// Eleven samples at -20 and eleven at 60 each lie 40 from the mean of 20.
		assertEquals("40", stats.getValueAt(OVERVIEW, DEVIATION));
		assertEquals("1000 to 2100", stats.getValueAt(OVERVIEW, TIME));
	}

	/** masks the response below 0 % through the Pupil Mask dialog */
	static void maskBelowZero(final PupilSessionHandler handler) throws Exception {
		Gui.Call call = Gui.start(new Gui.Job() {
			public void run() {
				handler.dispPupilMaskSettings();
			}
		});
		final JSlider slider = (JSlider) Gui.all(Gui.dialog("Set Pupil Mask"), JSlider.class).get(0);
		Gui.run(new Gui.Job() {
			public void run() {
				// Slider value 0 sets the mask threshold to 0 %.
				slider.setValue(0);
			}
		});
		Gui.press("Set Pupil Mask", "OK");
		call.join();
	}

	@Test
	public void maskLeavesOutTheResponseBelowIt() throws Exception {
		PupilSessionHandler handler = session();
		maskBelowZero(handler);

		JTable stats = Gui.stats(handler);
		// Only the +60 % samples of the second trial remain, so the mean and the minimum are both
		// 60.
		assertEquals("60", stats.getValueAt(OVERVIEW, MEAN));
		assertEquals("60 at 2000", stats.getValueAt(OVERVIEW, MIN));

		// a detail range in which every value is masked has no figures, not those of the range before
		Gui.detail(handler, 1000, 1100);
		assertEquals("", stats.getValueAt(DETAIL, MEAN));
		assertEquals("", stats.getValueAt(DETAIL, MAX));
		assertEquals("1000 to 1100", stats.getValueAt(DETAIL, TIME));
	}

	@Test
	public void importAndOpenedSessionBringTheirMask() throws Exception {
		final PupilSessionHandler handler = session();
		maskBelowZero(handler);
		final File file = File.createTempFile("cedesviz", ".session");
		file.deleteOnExit();
		Gui.run(new Gui.Job() {
			public void run() throws Exception {
				handler.writeDataToFile(file);
			}
		});

		// the same time range with sizes 20 (-20 %) and 30 (+20 %): figures of the new data, unmasked
		Gui.importPupil(handler, Gui.eventFile(new long[][] {{1000, 1200, 20}, {2000, 2200, 30}}), 25);
		JTable stats = Gui.stats(handler);
		// The new data give -20 % and +20 %, so a mean of 0 shows the import came unmasked.
		assertEquals("0", stats.getValueAt(OVERVIEW, MEAN));

		// the saved session, masked below 0 %
		Gui.run(new Gui.Job() {
			public void run() throws Exception {
				handler.readDataFromFile(file);
			}
		});
		// Reading the saved session brings back its mask, so the mean is 60 again.
		assertEquals("60", stats.getValueAt(OVERVIEW, MEAN));
	}

	@Test
	public void rangeWithoutSamplesHasNoFigures() throws Exception {
		PupilSessionHandler handler = session();
		// The last sample is at 2100, so 2150 to 2400 holds none, yet the time frame is still
		// shown.
		Gui.detail(handler, 2150, 2400);
		JTable stats = Gui.stats(handler);
		assertEquals("", stats.getValueAt(DETAIL, MEAN));
		assertEquals("", stats.getValueAt(DETAIL, MIN));
		assertEquals("2150 to 2400", stats.getValueAt(DETAIL, TIME));

		// between the trials: not the first sample after the range
		Gui.detail(handler, 1300, 1800);
		assertEquals("", stats.getValueAt(DETAIL, MEAN));
		assertEquals("", stats.getValueAt(DETAIL, MAX));
	}

	@Test
	public void newOverviewRangeRedrawsTheTable() throws Exception {
		PupilSessionHandler handler = session();
		final JTable stats = Gui.stats(handler);
		final int[] changes = new int[1];
		// Counts the table model's change events so the test can check that a new overview fires
		// exactly one.
		stats.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				changes[0]++;
			}
		});
		Gui.run(new Gui.Job() {
			public void run() {
				((StatsView) SwingUtilities.getWindowAncestor(stats)).setGlobal(2000, 2100);
			}
		});
		assertEquals(1, changes[0]);
		// The overview 2000 to 2100 holds only +60 % samples.
		assertEquals("60", stats.getValueAt(OVERVIEW, MEAN));
	}

	@Test
	public void smoothingFilterAveragesTheWindow() throws Exception {
		final PupilSessionHandler handler = session();
		Gui.Call call = Gui.start(new Gui.Job() {
			public void run() {
				handler.dispPupilFilterSettings();
			}
		});
		// OK keeps the dialog's default window size.
		Gui.press("Set Filter Window Size", "OK");
		call.join();

		// a window of 5 leaves out three samples at each end and blends the step between the trials
		JTable stats = Gui.stats(handler);
		assertEquals("20", stats.getValueAt(OVERVIEW, MEAN));
		// Samples are 10 ms apart, so with three left out at the start the first figure is at
		// 1030.
		assertEquals("-20 at 1030", stats.getValueAt(OVERVIEW, MIN));
		// The maximum of 60 is reported at 2020, not 2000 as it is unfiltered, because the windows
		// that reach back across the step no longer give 60.
		assertEquals("60 at 2020", stats.getValueAt(OVERVIEW, MAX));
	}
}
