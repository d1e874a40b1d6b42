package pupil;

/**
 * Used to flag the end of a trial.
 */

public class EndPacket extends DataPacket {
	
	private int trial;
    
    /**
     * Sets the time stamp with the super class and stores the current trial.
     */
	public EndPacket(long timeStamp, int trial) {
		
		super(timeStamp);
        
		this.trial = trial;
	}
	
	
	public int getTrial() {
		
		return this.trial;
	}
	
	
	public String toString() {
		
		// Renders as, for example, "End of trial 3: 1500" for trial 3 at stamp 1500.
		return new StringBuffer("End of trial ").append(getTrial()).append(": ").append(getTimeStamp()).toString();
	}
}
