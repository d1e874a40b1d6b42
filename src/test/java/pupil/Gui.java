package pupil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import view.StatsView;

/**
 * Drives the program from a test as a user would: calls the session handler on the Swing
 * thread and answers its modal dialogs by their titles and buttons.
 */
final class Gui {

	/**
	 * unlike Runnable, a job may throw; the Call hands the error to the test thread
	 */
	interface Job {
		void run() throws Exception;
	}

	/** a job started on the Swing thread */
	static final class Call {
		private final CountDownLatch done = new CountDownLatch(1);
		/**
		 * written on the Swing thread before the countdown, read by the test thread after the
		 * await
		 */
		private volatile Throwable error;

		void join() throws Exception {
			// an unanswered dialog fails the test after 30 s instead of hanging it
			if (!done.await(30, TimeUnit.SECONDS))
				throw new AssertionError("the call did not end");
			// exceptions are thrown again as they are, anything else, assertion errors too,
			// wrapped in an AssertionError
			if (error instanceof Exception)
				throw (Exception) error;
			if (error != null)
				throw new AssertionError(error);
		}
	}

	/** starts the job on the Swing thread and returns at once, so that its dialogs can be answered */
	static Call start(final Job job) {
		final Call call = new Call();
		// invokeLater, not invokeAndWait: a job that opens a modal dialog does not return until it
		// is answered, and the test thread must stay free to answer it
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					job.run();
				} catch (Throwable t) {
					call.error = t;
				}
				// reached whether or not the job threw, so join never waits out the timeout for a
				// failed job
				call.done.countDown();
			}
		});
		return call;
	}

	/** runs the job on the Swing thread and waits for it */
	static void run(Job job) throws Exception {
		start(job).join();
	}

	/** a new main window, made by the code that main runs */
	static CeDESViz window() throws Exception {
		// a one-element array, because the anonymous job cannot assign a local variable
		final CeDESViz[] viz = new CeDESViz[1];
		run(new Job() {
			public void run() {
				viz[0] = new CeDESViz();
			}
		});
		return viz[0];
	}

	static PupilSessionHandler handler(CeDESViz viz) {
		// the content pane of the main window is the session handler; the cast fails otherwise
		return (PupilSessionHandler) viz.getContentPane();
	}

	/** waits for the showing dialog of this title */
	static JDialog dialog(String title) throws InterruptedException {
		// polls up to 400 times every 50 ms, about 20 s, which stays inside the 30 s of Call.join
		for (int i = 0; i < 400; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (windows[j] instanceof JDialog && windows[j].isShowing() && title.equals(((JDialog) windows[j]).getTitle()))
					return (JDialog) windows[j];
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** presses the button of this text in the dialog of this title, without waiting for the dialogs it opens */
	static void press(String title, String text) throws Exception {
		Vector buttons = all(dialog(title), AbstractButton.class);
		for (int i = 0; i < buttons.size(); i++) {
			final AbstractButton button = (AbstractButton) buttons.get(i);
			if (text.equals(button.getText())) {
				// the click is started, not waited for, because it may open another modal dialog,
				// such as "Error", that the next press answers
				start(new Job() {
					public void run() {
						button.doClick();
					}
				});
				// only the first button of that text is pressed
				return;
			}
		}
		throw new AssertionError("no button " + text + " in " + title);
	}

	/** sets the value of the n-th number field of the dialog of this title */
	static void enter(String title, int n, final Object value) throws Exception {
		// n counts the number fields in the order of all: in the baseline dialog 0 is the value, 1
		// and 2 the boundary times
		final JFormattedTextField field = (JFormattedTextField) all(dialog(title), JFormattedTextField.class).get(n);
		run(new Job() {
			public void run() {
				field.setValue(value);
			}
		});
	}

	/** all components of the type below the container, in the order they were added */
	static Vector all(Container container, Class type) {
		Vector found = new Vector();
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]))
				found.add(children[i]);
			if (children[i] instanceof Container)
				found.addAll(all((Container) children[i], type));
		}
		return found;
	}

	/** imports the pupil data of the left eye with the baseline value given */
	static void importPupil(final PupilSessionHandler handler, final File file, float baseline) throws Exception {
		Call call = start(new Job() {
			public void run() throws Exception {
				handler.importPupilData(file);
			}
		});
		// answered from the test thread while the import waits in its dialogs
		answerImport(baseline);
		call.join();
	}

	/** answers an import's questions: the left eye, and the baseline value given */
	static void answerImport(float baseline) throws Exception {
		press("Importing", "Left");
		enter("Set Baseline", 0, new Float(baseline));
		press("Set Baseline", "OK");
	}

	static void importTask(final PupilSessionHandler handler, final File file) throws Exception {
		run(new Job() {
			public void run() throws Exception {
				handler.importTaskModel(file);
			}
		});
	}

	/** sets the detail range of the selected view */
	static void detail(final PupilSessionHandler handler, final long min, final long max) throws Exception {
		run(new Job() {
			public void run() {
				handler.setSelectedViewLocal(min, max, null);
			}
		});
	}

	static JTabbedPane tabs(PupilSessionHandler handler) {
		return (JTabbedPane) all(handler, JTabbedPane.class).get(0);
	}

	/** the selected view */
	static PupilViewPanel view(PupilSessionHandler handler) {
		return (PupilViewPanel) tabs(handler).getSelectedComponent();
	}

	/** the statistics table: rows selection, detail and overview; columns label, mean, st. dev., min, max, time frame */
	static JTable stats(PupilSessionHandler handler) {
		Window[] owned = handler.getOwner().getOwnedWindows();
		for (int i = 0; i < owned.length; i++)
			if (owned[i] instanceof StatsView)
				return (JTable) all((StatsView) owned[i], JTable.class).get(0);
		throw new AssertionError("no statistics");
	}

	static File write(String suffix, String text) throws IOException {
		File file = File.createTempFile("cedesviz", suffix);
		// the writer is closed before the file is returned, so a reader sees the whole text
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}

	/**
	 * an EyeLink file of events only: per trial (start, end, size) the left eye fixes
	 * from start to end - 100 with a pupil of that size, the right eye with twice it
	 */
	static File eventFile(long[][] trials) throws IOException {
		// for {1000, 1200, 20}: EFIX L from 1000 to 1100 lasting 101 ms with area of size 20, EFIX
		// R the same with size 40, END at 1200
		StringBuffer text = new StringBuffer("** CONVERTED FROM TEST.EDF\n");
		for (int i = 0; i < trials.length; i++) {
			long start = trials[i][0], end = trials[i][1];
			text.append("START\t" + start + " \tLEFT\tRIGHT\tEVENTS\n");
			text.append("PRESCALER\t1\n");
			text.append("EVENTS\tGAZE\tLEFT\tRIGHT\tRATE\t 500.00\tTRACKING\tCR\tFILTER\t2\n");
			text.append("SFIX L   " + start + "\n");
			// the duration counts both ends: 1100 - 1000 + 1 = 101
			text.append("EFIX L   " + start + "\t" + (end - 100) + "\t" + (end - 100 - start + 1) + "\t  512.0\t  384.0\t " + area(trials[i][2]) + "\n");
			text.append("EFIX R   " + start + "\t" + (end - 100) + "\t" + (end - 100 - start + 1) + "\t  512.0\t  384.0\t " + area(2 * trials[i][2]) + "\n");
			text.append("END\t" + end + " \tSAMPLES\tEVENTS\tRES\t  30.00\t  30.00\n");
		}
		return write(".asc", text.toString());
	}

	/** the pupil area of a pupil of this size (radius) */
	static double area(double size) {
		// the files hold the area; the tests' sizes and percentages are of this radius, e.g. 20
		// against a baseline of 25 is -20 %
		return Math.PI * size * size;
	}

	/** two trials: 1000 to 1200 with size 20 up to 1100, 2000 to 2200 with size 40 up to 2100 */
	static File twoTrials() throws IOException {
		return eventFile(new long[][] {{1000, 1200, 20}, {2000, 2200, 40}});
	}

	/** an EyeLink file with samples of both eyes at the times and pupil sizes given, in one fixation */
	static File sampleFile(long[] times, double[] sizes) throws IOException {
		// times must be in ascending order and not empty; the first and last bound the fixation
		long start = times[0], end = times[times.length - 1];
		StringBuffer text = new StringBuffer();
		text.append("START\t" + start + " \tLEFT\tRIGHT\tSAMPLES\tEVENTS\n");
		text.append("PRESCALER\t1\n");
		text.append("EVENTS\tGAZE\tLEFT\tRIGHT\tRATE\t 250.00\tTRACKING\tCR\tFILTER\t2\n");
		text.append("SAMPLES\tGAZE\tLEFT\tRIGHT\tRATE\t 250.00\tTRACKING\tCR\tFILTER\t2\n");
		text.append("SFIX L   " + start + "\nSFIX R   " + start + "\n");
		for (int i = 0; i < times.length; i++)
			text.append(times[i] + "\t  512.0\t  384.0\t " + area(sizes[i]) + "\t  512.0\t  384.0\t " + area(sizes[i]) + "\t.....\n");
		text.append("EFIX L   " + start + "\t" + end + "\t" + (end - start + 1) + "\t  512.0\t  384.0\t 1500\n");
		text.append("EFIX R   " + start + "\t" + end + "\t" + (end - start + 1) + "\t  512.0\t  384.0\t 1500\n");
		// END one 4 ms sample step after the last sample, e.g. 5016 for a last sample at 5012
		text.append("END\t" + (end + 4) + " \tSAMPLES\tEVENTS\tRES\t  30.00\t  30.00\n");
		return write(".asc", text.toString());
	}
}
