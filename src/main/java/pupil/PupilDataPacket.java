package pupil;

/**
 * A pupil data value and its time stamp.
 */

public class PupilDataPacket extends DataPacket {
    
	private float pupilSize;

	/** 
     * Super class stores the time stamp.
     */
	public PupilDataPacket(long timeStamp, float pupilSize) {
		
		super(timeStamp);
        
		this.pupilSize = pupilSize;
	}
	
	public float getPupilSize() {
		
		return this.pupilSize;
	}
	
    public String toString() {
        // Renders as, for example, "Time: 1500, PupilSize: 3.2".
        return new String("Time: "+getTimeStamp()+", PupilSize: "+getPupilSize());
    }
}
