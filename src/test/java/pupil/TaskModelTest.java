/*
 * Checks that a task model XML file is read into one list of task blocks per nesting level, with
 * each block's times shifted by the offsets of all tasks enclosing it. It also checks that
 * importing the file into a session handler sets the view range and the task menu. The worked
 * times in the assertions all follow from the file written by taskFile.
 */
package pupil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import javax.swing.JMenuItem;

import org.junit.Test;

import task.ReadTaskXML;
import task.TaskBlock;

public class TaskModelTest {

	/**
	 * Session has offset 1000 and holds Read and Write, and Write adds its own offset 100 over
	 * Plan and Type, so the model has three levels.
	 */
	static File taskFile() throws Exception {
		return Gui.write(".xml", "<?xml version=\"1.0\"?>\n"
				+ "<task name=\"Session\" offset=\"1000\">\n"
				+ "  <task name=\"Read\"><start>0</start><end>500</end></task>\n"
				+ "  <task name=\"Write\" offset=\"100\">\n"
				+ "    <task name=\"Plan\"><start>500</start><end>700</end></task>\n"
				+ "    <task name=\"Type\"><start>700</start><end>1000</end></task>\n"
				+ "  </task>\n"
				+ "</task>\n");
	}

	/**
	 * Renders the block at index i of a level as "name start-end", so one assertEquals checks its
	 * name and both times.
	 */
	static String block(Vector levels, int level, int i) {
		TaskBlock block = (TaskBlock) ((Vector) levels.get(level)).get(i);
		return block.getName() + " " + block.getStartTime() + "-" + block.getEndTime();
	}

	@Test
	public void importsTaskModel() throws Exception {
		PupilSessionHandler handler = Gui.handler(Gui.window());
		Gui.importTask(handler, taskFile());

		assertTrue(handler.haveTaskData());
		// the views show the whole task, its times moved by the offset
		assertEquals(1000, handler.getSelectedViewMinLocal());
		// Type ends at 1000, plus Write's offset 100 and Session's offset 1000, which gives 2100.
		assertEquals(2100, handler.getSelectedViewMaxLocal());
		JMenuItem[] items = handler.getTaskMenuItems();
		assertEquals("Entire Task Model", items[0].getText());
		assertEquals("Session", items[1].getText());
	}

	@Test
	public void readsLevelsTimesAndNestedOffsets() throws Exception {
		ReadTaskXML model = new ReadTaskXML(taskFile().getPath());
		model.read();
		Vector levels = model.getData();

		assertEquals(3, levels.size());
		assertEquals("Session 1000-2100", block(levels, 0, 0));
		assertEquals("Read 1000-1500", block(levels, 1, 0));
		// a task with subtasks spans them; offsets add up
		assertEquals("Write 1600-2100", block(levels, 1, 1));
		// Plan's 500-700 plus 100 and 1000 gives 1600-1800, and Type's 700-1000 gives 1800-2100.
		assertEquals("Plan 1600-1800", block(levels, 2, 0));
		assertEquals("Type 1800-2100", block(levels, 2, 1));
	}
}
