/*
 * Holds the data of one view of a pupil response: its data Vector, baseline, PCPS minimum and
 * maximum, task blocks and per-level colours. The minimum and maximum can only be written
 * together, through setExtremePCPS. The getters return the stored objects without copying them.
 */
package pupil;

import java.awt.Color;
import java.util.Vector;

/** A class which holds all data specific to one viewing of a
 *  pupil response data.
 */
public class PupilViewData {

    private Vector pupilData;
    private float baseline;
    private float minPCPS;
    private float maxPCPS;
    private Vector taskBlocks;
    /**
     * Stays null until setTaskLevelColors is called, so callers must handle null.
     */
    private Color[] taskLevelColors = null;

    protected PupilViewData() {
        pupilData = null;
    }

    protected Vector getPupilData() {
        return pupilData;
    }

    protected void setPupilData(Vector pupilData) {
        this.pupilData = pupilData;
    }

    protected Vector getTaskBlocks() {
        return taskBlocks;
    }

    protected void setTaskBlocks(Vector taskBlocks) {
        this.taskBlocks = taskBlocks;
    }

    protected Color[] getTaskLevelColors() {
        return taskLevelColors;
    }

    protected void setTaskLevelColors(Color[] taskLevelColors) {
        this.taskLevelColors = taskLevelColors;
    }

    protected float getBaseline() {
        return baseline;
    }

    protected void setBaseline(float baseline) {
        this.baseline = baseline;
    }

    protected float getMaxPCPS() {
        return maxPCPS;
    }

    protected float getMinPCPS() {
        return minPCPS;
    }

    protected void setExtremePCPS(float minPCPS, float maxPCPS) {
        this.minPCPS = minPCPS;
        this.maxPCPS = maxPCPS;
    }
}
