/*
 * Holds the state of one pupil session as a Serializable object: the source and video files with
 * the video offset, the loaded pupil data, the baseline and PCPS extremes, the mask, the eye, the
 * task model, the trial data and the list of views. Every accessor is protected and simply reads
 * or writes its field without checks, so the Vectors and the array returned are the stored objects
 * themselves, shared with the caller. The views field starts as an empty Vector, while pupilData,
 * pupilFile and taskFile start null.
 */
package pupil;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

public class PupilSessionData implements Serializable {

	private File pupilFile = null;
	private File taskFile = null;
	private File videoFile;
	private long videoOffset;
	
	private Vector pupilData = null;
	private float baseLine;
	private float maxAbsPCPS;
	private float minPCPS;
	private float maxPCPS;
	private int eye = 0;
	
	private Vector views = new Vector();
	
	/**
	 * Changed only by incHistoricViewCount, and only upward; setViews does not affect it.
	 */
	private int historicViewCount = 0;

	private Vector taskModel;
	private long[][] trialData;
	
	private float pupilMask;

	protected float getPupilMask() {
		return pupilMask;
	}

	protected void setPupilMask(float pupilMask) {
		this.pupilMask = pupilMask;
	}

	protected PupilSessionData() {
		
	}

	protected Vector getPupilData() {
		return pupilData;
	}

	protected void setPupilData(Vector pupilData) {
		this.pupilData = pupilData;
	}

	protected File getPupilFile() {
		return pupilFile;
	}

	protected void setPupilFile(File pupilFile) {
		this.pupilFile = pupilFile;
	}

	protected int getEye() {
		return eye;
	}

	protected void setEye(int eye) {
		this.eye = eye;
	}

	protected Vector getViews() {
		return views;
	}

	protected void setViews(Vector views) {
		this.views = views;
	}

	protected int getHistoricViewCount() {
		return historicViewCount;
	}

	/**
	 * Increments by one with no upper check, so the count can only grow during a session.
	 */
	protected void incHistoricViewCount() {
		historicViewCount++;
	}

	protected float getBaseLine() {
		return baseLine;
	}

	protected void setBaseLine(float baseLine) {
		this.baseLine = baseLine;
	}

	protected float getMaxAbsPCPS() {
		return maxAbsPCPS;
	}

	protected void setMaxAbsPCPS(float maxAbsPCPS) {
		this.maxAbsPCPS = maxAbsPCPS;
	}

	protected File getTaskFile() {
		return taskFile;
	}

	protected void setTaskFile(File taskFile) {
		this.taskFile = taskFile;
	}

	protected Vector getTaskModel() {
		return taskModel;
	}

	protected void setTaskModel(Vector taskModel) {
		this.taskModel = taskModel;
	}

	protected long[][] getTrialData() {
		return trialData;
	}

	protected void setTrialData(long[][] trialData) {
		this.trialData = trialData;
	}

	protected float getMaxPCPS() {
		return maxPCPS;
	}

	protected void setMaxPCPS(float maxPCPS) {
		this.maxPCPS = maxPCPS;
	}

	protected float getMinPCPS() {
		return minPCPS;
	}

	protected void setMinPCPS(float minPCPS) {
		this.minPCPS = minPCPS;
	}

	protected File getVideoFile() {
		return videoFile;
	}

	protected void setVideoFile(File videoFile) {
		this.videoFile = videoFile;
	}

	protected long getVideoOffset() {
		return videoOffset;
	}

	protected void setVideoOffset(long videoOffset) {
		this.videoOffset = videoOffset;
	}

}
