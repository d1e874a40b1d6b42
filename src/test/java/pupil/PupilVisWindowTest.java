/*
 * Builds a 1000 px wide detail area that shows 500 to 5500 ms over samples from 1000 to 4950 ms
 * every 50 ms, with a baseline of 20, and reads its tooltip at chosen times.
 */
package pupil;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.Test;

public class PupilVisWindowTest {

	/** the tooltip at this time of a detail area showing 500 to 5500 ms of data from 1000 to 4950 ms */
	static String toolTipAt(long time) {
		Vector data = new Vector();
		for (long t = 1000; t <= 4950; t += 50)
			data.add(new PupilDataPacket(t, t < 3000 ? 20 : 30));
		PupilVisWindow window = new PupilVisWindow(new Rectangle(0, 0, 1000, 100));
		window.setData(data);
		window.setBaseLine(20);
		window.setExtremePCPS(0, 0.5f);
		window.setMaskThreshold(-1, true);
		window.setViewTimes(500, 5500);
		// 5000 ms over 1000 px is 5 ms a pixel, so 3525 ms maps to x = 605.
		int x = (int) ((time - 500) / 5);
		return window.getToolTip(new MouseEvent(new JPanel(), MouseEvent.MOUSE_MOVED, 0, 0, x, 50, 0, false));
	}

	@Test(timeout = 10000)
	public void givesTheValueInsideTheDataAndNoTooltipOutside() {
		assertTrue(toolTipAt(2000).startsWith("<html> 0.0 %"));
		// Size 30 against baseline 20 is 50 %; 3525 lies between the samples at 3500 and 3550 and
		// still gives 50 %.
		assertTrue(toolTipAt(3500).startsWith("<html> 50.0 %"));
		assertTrue(toolTipAt(3525).startsWith("<html> 50.0 %"));
		// 750 lies before the data at 1000 and 5450 lies after it at 4950, so neither has a
		// tooltip.
		assertNull(toolTipAt(750));
		assertNull(toolTipAt(5450));
	}
}
