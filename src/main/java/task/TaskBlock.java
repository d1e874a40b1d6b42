package task;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class holds the properties and behavior of a single task from a trace file.
 * <p>
 * Each task (a block refers to a single task) is represented by a name, start time, end time.
 * When the level of the task is available (it is not necessary for its operation) in a hierarchical structure
 * it can be inferred from its parent.
 */
public class TaskBlock implements Serializable {

	private String name = null;
	/**
	 * -1 means the time has not been set.
	 */
	private long startTime = -1;
	private long endTime = -1;
	/**
	 * Child tasks in the order they were added. getTaskChildren returns this same Vector, so
	 * adding to it changes this block.
	 */
	private Vector taskChildren;
	/**
	 * -1 until setLevel is called.
	 */
	private int level = -1;
	private boolean highlightFocus;
	private boolean highlightSelected;
	
	public TaskBlock()
	{
		taskChildren = new Vector();
		highlightFocus = false;
	}
	
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public Vector getTaskChildren() {
		return taskChildren;
	}

	public void setTaskChildren(Vector taskChildren) {
		this.taskChildren = taskChildren;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Sets both bounds at once, with no check that startTime <= endTime.
	 */
	public void setTimes(long startTime, long endTime){
		this.startTime = startTime;
		this.endTime = endTime;		
	}
	
	@Override
	public String toString(){
		// A block without a name prints only "no name", dropping its level and times.
		if(name != null) return getLevel() + ") "+ name + ": " + startTime + ", " + endTime;
		else return "no name";
	}

	protected boolean isHighlightFocused() {
		return highlightFocus;
	}

	protected void setHighlightFocus(boolean highlightFocus) {
		this.highlightFocus = highlightFocus;
	}

	protected boolean isHighlightSelected() {
		return highlightSelected;
	}

	protected void setHighlightSelected(boolean highlightSelected) {
		this.highlightSelected = highlightSelected;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
