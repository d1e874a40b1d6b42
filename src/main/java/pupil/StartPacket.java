/*
 * Trial-start marker: a packet holding its timestamp and the trial number it opens; ReadPupil
 * numbers trials from 1.
 */
package pupil;

public class StartPacket extends DataPacket
{
    private int trial;

    public StartPacket(long timeStamp, int trial)
    {
        super(timeStamp);
        this.trial = trial;
    }

    public int getTrial()
    {
        return trial;
    }

    public String toString()
    {
        return "Start of trial " + getTrial() + ": " + getTimeStamp();
    }
}
