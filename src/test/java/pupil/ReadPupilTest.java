package pupil;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class ReadPupilTest {

	static ReadPupil read(long[] times, double[] sizes) throws Exception {
		ReadPupil pupil = new ReadPupil(Gui.sampleFile(times, sizes).getPath());
		pupil.read();
		return pupil;
	}

	static PupilDataPacket packet(Vector data, int i) {
		return (PupilDataPacket) data.get(i);
	}

	@Test
	public void fillsGapsBetweenSamplesOnly() throws Exception {
		// samples 12 ms apart at the 4 ms step of 250 Hz: 5004 and 5008 are filled in
		ReadPupil pupil = read(new long[] {5000, 5012}, new double[] {20, 32});
		Vector data = ReadPupil.prunePupilData(pupil.getData(ReadPupil.ALL_TRIALS, ReadPupil.RIGHT));

		assertEquals(4, data.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(5000 + 4 * i, packet(data, i).getTimeStamp());
			// sizes grow along the gap: 20, 24, 28, 32
			assertEquals(20 + 4 * i, packet(data, i).getPupilSize(), 0.01);
		}
	}

	@Test
	public void blinksAreInterpolatedFromTheSizesAround() throws Exception {
		// a pupil smaller than the minimum valid size is a blink
		ReadPupil pupil = read(new long[] {5000, 5004, 5008, 5012, 5016, 5020}, new double[] {20, 20, 2, 2, 40, 40});
		float[] expected = {20, 20, 26.67f, 33.33f, 40, 40};
		for (int eye = ReadPupil.LEFT; eye <= ReadPupil.RIGHT; eye++) {
			Vector data = ReadPupil.prunePupilData(pupil.getData(ReadPupil.ALL_TRIALS, eye));
			for (int i = 0; i < expected.length; i++)
				assertEquals(expected[i], packet(data, i).getPupilSize(), 0.01);
		}

		// a blink until the end keeps its samples and the end of the trial, and the smallest change leaves them out
		pupil = read(new long[] {5000, 5004, 5008, 5012}, new double[] {20, 20, 2, 2});
		Vector left = pupil.getData(ReadPupil.ALL_TRIALS, ReadPupil.LEFT);
		// the blink samples stay, with size 0
		assertEquals(0, packet(ReadPupil.prunePupilData(left), 3).getPupilSize(), 0);
		// the unpruned data end with the end packet at the END time, 5012 + 4
		assertEquals(5016, ((EndPacket) left.lastElement()).getTimeStamp());
		assertEquals(0, ReadPupil.calculateMinPCPS(left, 20), 0.001);
	}

	@Test
	public void samplesOfATrialStartAtItsStart() throws Exception {
		// the fixation goes on from one trial into the next: the gap between the trials is not filled in
		String trial = "\tLEFT\tRIGHT\tSAMPLES\tEVENTS\nEVENTS\tGAZE\tLEFT\tRIGHT\nSAMPLES\tGAZE\tLEFT\tRIGHT\n";
		String size20 = "\t512.0\t384.0\t" + Gui.area(20) + "\t512.0\t384.0\t" + Gui.area(20) + "\n";
		ReadPupil pupil = new ReadPupil(Gui.write(".asc", "START\t1000" + trial + "SFIX L   1000\n1000" + size20 + "1004" + size20
				+ "END\t1008\nSTART\t2000" + trial + "2000" + size20 + "2004" + size20 + "EFIX L   1000\t2004\nEND\t2008\n").getPath());
		pupil.read();
		// trials count from 0, so 1 is the second trial; it holds its own two samples only, not
		// 1008 to 2000
		Vector second = ReadPupil.prunePupilData(pupil.getData(1, ReadPupil.LEFT));
		assertEquals(2, second.size());
		assertEquals(2000, packet(second, 0).getTimeStamp());
	}

	@Test
	public void dataBetweenTwoTimesHoldBoth() throws Exception {
		ReadPupil pupil = read(new long[] {5000, 5004, 5008, 5012}, new double[] {20, 20, 30, 30});
		// both bounds are included
		Vector data = ReadPupil.prunePupilData(pupil.getData(5004, 5008, ReadPupil.LEFT));
		assertEquals(2, data.size());
		assertEquals(5004, packet(data, 0).getTimeStamp());
		assertEquals(5008, packet(data, 1).getTimeStamp());
		// none between two samples; the last time alone: the end of the trial
		assertEquals(0, pupil.getData(5005, 5007, ReadPupil.LEFT).size());
		// 5016 is the END time, past the last sample at 5012
		assertEquals(1, pupil.getData(5016, 5016, ReadPupil.LEFT).size());
	}
}
