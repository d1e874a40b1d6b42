package pupil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTable;

import org.junit.Test;

public class PupilImportTest {

	/** samples every 4 ms from 5000 to 5096 in one fixation: size 20 before 5048, 30 from then */
	static File sampleFile() throws Exception {
		StringBuffer text = new StringBuffer();
		text.append("START\t5000 \tLEFT\tRIGHT\tSAMPLES\tEVENTS\n");
		text.append("PRESCALER\t1\n");
		text.append("EVENTS\tGAZE\tLEFT\tRIGHT\tRATE\t 250.00\tTRACKING\tCR\tFILTER\t2\n");
		text.append("SAMPLES\tGAZE\tLEFT\tRIGHT\tRATE\t 250.00\tTRACKING\tCR\tFILTER\t2\n");
		text.append("SFIX L   5000\nSFIX R   5000\n");
		for (long t = 5000; t <= 5096; t += 4) {
			double area = Gui.area(t < 5048 ? 20 : 30);
			text.append(t + "\t  512.0\t  384.0\t " + area + "\t  512.0\t  384.0\t " + area + "\t.....\n");
		}
		text.append("EFIX L   5000\t5096\t97\t  512.0\t  384.0\t 1500\n");
		text.append("EFIX R   5000\t5096\t97\t  512.0\t  384.0\t 1500\n");
		text.append("END\t5100 \tSAMPLES\tEVENTS\tRES\t  30.00\t  30.00\n");
		return Gui.write(".asc", text.toString());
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
		assertEquals("0 at 5000", stats.getValueAt(2, 3));
		assertEquals("50 at 5048", stats.getValueAt(2, 4));
	}
}
