/*
 * Writes a minimal MP4 file whose movie header gives a time scale of 600 and a duration of 6000
 * units (10 s), and imports it into a session handler through the offset dialog at 2000 ms. The
 * tests then check the video window's slider and Play/Pause button against the view's play head,
 * and how detail ranges bound the video. They also check saving and reopening a session, a session
 * whose movie was deleted, purging, and a file that holds no movie. Each import is started as a
 * call, its dialogs are answered from this thread, and only then is the call joined.
 */
package pupil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.Test;

import video.VideoView;

public class VideoTest {

	/** a movie of 10 s: an ftyp box and a moov box holding a version 0 mvhd of time scale 600 */
	static File movieFile() throws Exception {
		File file = File.createTempFile("cedesviz", ".mp4");
		file.deleteOnExit();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		// The ftyp box is 16 bytes: a 4-byte size, the type and major brand as 8 bytes, then a
		// 4-byte minor version.
		out.writeInt(16);
		out.writeBytes("ftypisom");
		out.writeInt(0x200);
		// The moov size counts its own 8-byte header plus the 108-byte mvhd box inside it.
		out.writeInt(8 + 108);
		out.writeBytes("moov");
		// 108 bytes = an 8-byte header, five 4-byte fields (version and flags, created, modified,
		// time scale, duration), and 80 zero bytes.
		out.writeInt(108);
		out.writeBytes("mvhd");
		out.writeInt(0); // version and flags
		out.writeInt(0); // created
		out.writeInt(0); // modified
		out.writeInt(600);
		// 6000 units at 600 a second is 10 s.
		out.writeInt(6000);
		out.write(new byte[80]);
		out.close();
		return file;
	}

	/**
	 * Looks among the windows owned by the handler's owner, so it finds the video window only
	 * while that window is showing.
	 */
	static VideoView shownVideo(PupilSessionHandler handler) {
		Window[] owned = handler.getOwner().getOwnedWindows();
		for (int i = 0; i < owned.length; i++)
			if (owned[i] instanceof VideoView && owned[i].isShowing())
				return (VideoView) owned[i];
		throw new AssertionError("no video shown");
	}

	/** imports the movie at the offset 2000 ms, after refusing an offset that is not a number */
	static VideoView importVideo(final PupilSessionHandler handler, final File movie) throws Exception {
		// The import waits on its offset dialog, so it runs as a separate call that is joined only
		// after the dialog has been answered.
		Gui.Call call = Gui.start(new Gui.Job() {
			public void run() throws Exception {
				handler.importVideo(movie);
			}
		});
		final JTextField offset = (JTextField) Gui.all(Gui.dialog("Set Video Offset"), JTextField.class).get(0);
		Gui.run(new Gui.Job() {
			public void run() {
				offset.setText("2 s");
			}
		});
		// "2 s" is not a number, so OK raises an Error dialog, and dismissing it leaves the offset
		// dialog open for a second try.
		Gui.press("Set Video Offset", "OK");
		Gui.press("Error", "OK");
		Gui.run(new Gui.Job() {
			public void run() {
				offset.setText("2000");
			}
		});
		Gui.press("Set Video Offset", "OK");
		call.join();
		return shownVideo(handler);
	}

	@Test
	public void importsAndPlaysVideo() throws Exception {
		final PupilSessionHandler handler = Gui.handler(Gui.window());
		VideoView video = importVideo(handler, movieFile());

		assertTrue(handler.haveVideoData());
		final JSlider slider = (JSlider) Gui.all(video, JSlider.class).get(0);
		// The slider runs in movie time-scale units, so its maximum is the duration, 6000.
		assertEquals(6000, slider.getMaximum());

		final JButton play = (JButton) Gui.all(video, JButton.class).get(1);
		assertEquals("Play/Pause", play.getText());
		Gui.run(new Gui.Job() {
			public void run() {
				play.doClick();
			}
		});
		Thread.sleep(1000);
		final double[] seen = new double[2];
		Gui.run(new Gui.Job() {
			public void run() {
				// Pausing and reading both values in one job keeps the clock from moving between
				// the two reads.
				play.doClick();
				seen[0] = slider.getValue();
				seen[1] = Gui.view(handler).getPlayHead();
			}
		});
		// about 1 s played: 600 ticks, shown at 2000 ms + 1000 ms
		assertTrue(seen[0] > 300 && seen[0] < 1200);
		// The play head is in session ms: the 2000 offset plus ticks times 1000/600, so 600 ticks
		// gives 3000.
		assertEquals(2000 + seen[0] * 1000 / 600, seen[1], 1);
	}

	@Test
	public void detailRangeBoundsTheVideo() throws Exception {
		final PupilSessionHandler handler = Gui.handler(Gui.window());
		VideoView video = importVideo(handler, movieFile());
		JSlider slider = (JSlider) Gui.all(video, JSlider.class).get(0);
		JButton play = (JButton) Gui.all(video, JButton.class).get(1);

		// Minus the 2000 offset, 4000-6000 ms is 2000-4000 ms into the movie, and times 600/1000
		// that is 1200-2400 ticks.
		Gui.detail(handler, 4000, 6000);
		// 2 s to 4 s into the movie
		assertEquals(1200, slider.getMinimum());
		assertEquals(2400, slider.getMaximum());
		assertTrue(play.isEnabled());

		// The movie covers 2000-12000 ms of session time, so this range lies wholly after it.
		Gui.detail(handler, 20000, 30000);
		// after the movie's end at 12 s
		assertFalse(play.isEnabled());
	}

	@Test
	public void openingSessionWhoseVideoIsGoneDropsTheVideo() throws Exception {
		final PupilSessionHandler handler = Gui.handler(Gui.window());
		File movie = movieFile();
		importVideo(handler, movie);
		final File file = File.createTempFile("cedesviz", ".session");
		file.deleteOnExit();
		Gui.run(new Gui.Job() {
			public void run() throws Exception {
				handler.writeDataToFile(file);
			}
		});
		// The movie is deleted after saving, so reopening the session cannot find it.
		assertTrue(movie.delete());

		Gui.Call call = Gui.start(new Gui.Job() {
			public void run() throws Exception {
				handler.readDataFromFile(file);
			}
		});
		// Reopening reports the lost video in a dialog that must be dismissed before the call can
		// end.
		Gui.press("Cannot Load Video", "OK");
		call.join();
		assertFalse(handler.haveVideoData());
		assertFalse(handler.isShowVideo());
	}

	@Test
	public void openedSessionHoldsItsVideo() throws Exception {
		final PupilSessionHandler handler = Gui.handler(Gui.window());
		importVideo(handler, movieFile());
		final File file = File.createTempFile("cedesviz", ".session");
		file.deleteOnExit();
		Gui.run(new Gui.Job() {
			public void run() throws Exception {
				handler.writeDataToFile(file);
				handler.readDataFromFile(file);
				handler.setShowVideo(true);
			}
		});
		VideoView video = shownVideo(handler);
		assertEquals(6000, ((JSlider) Gui.all(video, JSlider.class).get(0)).getMaximum());
		assertTrue(((JButton) Gui.all(video, JButton.class).get(1)).isEnabled());
	}

	@Test
	public void newSessionLeavesNoVideoToPlay() throws Exception {
		final PupilSessionHandler handler = Gui.handler(Gui.window());
		VideoView video = importVideo(handler, movieFile());
		Gui.run(new Gui.Job() {
			public void run() {
				// Purging starts a new session while the video window stays open.
				handler.purge();
			}
		});
		// This range is exactly where the movie played before the purge, so a disabled button
		// shows that the video is gone.
		Gui.detail(handler, 2000, 4000);
		assertFalse(((JButton) Gui.all(video, JButton.class).get(1)).isEnabled());
	}

	@Test
	public void fileThatIsNoMovieIsNotImported() throws Exception {
		final PupilSessionHandler handler = Gui.handler(Gui.window());
		// A text file with a movie extension has no moov box, so reading its header fails.
		final File text = Gui.write(".mov", "no movie");
		Gui.Call call = Gui.start(new Gui.Job() {
			public void run() throws Exception {
				handler.importVideo(text);
			}
		});
		try {
			// The failed import surfaces from join as an InvocationTargetException, and the
			// handler must still report no video.
			call.join();
			fail("imported");
		} catch (InvocationTargetException e) {
			assertFalse(handler.haveVideoData());
		}
	}
}
