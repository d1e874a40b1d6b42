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
		ReadPupil pupil = read(new long[] {5000, 5012}, new double[] {20, 32});
		Vector data = ReadPupil.prunePupilData(pupil.getData(ReadPupil.ALL_TRIALS, ReadPupil.RIGHT));

		assertEquals(4, data.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(5000 + 4 * i, packet(data, i).getTimeStamp());
			assertEquals(20 + 4 * i, packet(data, i).getPupilSize(), 0.01);
		}
	}

	@Test
	public void blinksOfTheLeftEyeAreInterpolatedFromTheSizesAround() throws Exception {
		// a pupil smaller than the minimum valid size is a blink
		ReadPupil pupil = read(new long[] {5000, 5004, 5008, 5012, 5016, 5020}, new double[] {20, 20, 2, 2, 40, 40});
		Vector left = ReadPupil.prunePupilData(pupil.getData(ReadPupil.ALL_TRIALS, ReadPupil.LEFT));
		float[] expected = {20, 20, 26.67f, 33.33f, 40, 40};
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], packet(left, i).getPupilSize(), 0.01);

		// the right eye keeps them, and the smallest change leaves them out
		Vector right = ReadPupil.prunePupilData(pupil.getData(ReadPupil.ALL_TRIALS, ReadPupil.RIGHT));
		assertEquals(0, packet(right, 2).getPupilSize(), 0);
		assertEquals(0, ReadPupil.calculateMinPCPS(right, 20), 0.001);
	}
}
