package pupil;

import java.io.Serializable;

/**
 * The base class for time-stamped data objects.
 */

public abstract class DataPacket implements Serializable {
	
	private long timeStamp;

	/**
	 * A data packet must have a time stamp.
	 */
	public DataPacket(long timeStamp) {
		
		this.timeStamp = timeStamp;
	}
	
	public long getTimeStamp() {
		
		return this.timeStamp;
	}

	/**
	 * This setter takes an int, so only stamps within int range can be set through it.
	 */
	public void setTimeStamp(int i) {
		
		this.timeStamp = i;
	}
}
