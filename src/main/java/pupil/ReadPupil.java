/*
 * Parses a text log of timestamped eye-tracker lines into two packet sequences, one per eye, each
 * made of StartPacket, PupilDataPacket and EndPacket objects in file order. read() must run first:
 * it calls hasSampleData() to choose between building sizes from fixation-end lines alone or from
 * per-sample lines, then passes each sequence through removeBlinks(), which replaces runs of zero
 * sizes with straight-line values. The trialStart vectors hold the index of each StartPacket in
 * its sequence, and the trial accessors, getData and getMin/getMax read from those indexes and
 * sequences. The static helpers filter and summarize any packet vector, such as one returned by
 * getData.
 */
package pupil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class ReadPupil 
{
    private String file;
    /**
     * Reader opened and closed by read(); hasSampleData opens its own separate reader.
     */
    private BufferedReader inputStream;
    
    /**
     * Null until read() runs, so every accessor except getNumTrials needs read() first.
     */
    private Vector dataPacketsL, dataPacketsR; // each element is a DataPacket
    
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int ALL_TRIALS = -1;
    
    /**
     * Spacing, in timestamp units, of the packets read() inserts between two samples taken during
     * a fixation.
     */
    public static final int TIME_INCREMENT = 4;
    /**
     * Averaging window getPrevValue uses when removeBlinks picks the size just before a blink.
     */
    public static final int FILTER_WINDOW_SIZE = 10;
    
    /**
     * Applies to the radius-like size, not the area: read() stores sizes at or below this as 0 in
     * sample mode, and calculateMinPCPS ignores them.
     */
    public static final double MINIMUM_VALID_SIZE = 8;
    
    /**
     * For each trial in order, the index of its StartPacket in dataPacketsL or dataPacketsR;
     * read() appends to both together, so getNumTrials can use either size.
     */
    private Vector trialStartL, trialStartR;
    
    public ReadPupil(String fileName)
     {
         file = fileName;
         inputStream = null;
         dataPacketsL = null;
         dataPacketsR = null;
     }
 
     // Reads in data
     // formats data in vector of DataPackets
    public void read() throws java.lang.NumberFormatException, java.io.IOException
    {
        // New vectors on each call, so a second read() replaces earlier results instead of
        // appending to them.
        dataPacketsL = new Vector();
        dataPacketsR = new Vector();
        
        trialStartL = new Vector();
        trialStartR = new Vector();
        
        // The format check scans the file on its own reader before the main reader is opened, so
        // the file is read twice.
        boolean hasSamples = hasSampleData();
        String line;
        
        try
        {
            inputStream = new BufferedReader(new FileReader(file));
        }
        
        catch (Exception e)
        {
            // A missing or unreadable file ends the whole program here, as in hasSampleData,
            // rather than throwing to the caller.
            System.out.println(file + " not found!");
            System.exit(1);
        }
        
        // Event-only mode: pupil sizes come solely from fixation-end lines, and nothing is
        // recorded between fixations.
        if (hasSamples == false)
        {
            while ((line = inputStream.readLine()) != null) 
            {
                // Tokens are split on any run of whitespace; a line with leading whitespace yields
                // an empty first token and matches none of the branches.
                String[] newSplit = line.split("\\s+");
                //Figures out what type of line this is and handles it appropriately
                if (newSplit[0].equals("START")) 
                {
                    long timeStamp = Long.parseLong(newSplit[1]);
                    // The index is taken before the add, so it equals the new StartPacket's
                    // position; its trial number is the count after adding, making trial numbers
                    // 1-based while getData(int, int) takes 0-based trials.
                    trialStartL.add(new Integer(dataPacketsL.size()));
                    dataPacketsL.add(new StartPacket(timeStamp, trialStartL.size()));
                    
                    trialStartR.add(new Integer(dataPacketsR.size()));
                    dataPacketsR.add(new StartPacket(timeStamp, trialStartR.size()));
                }
                else if (newSplit[0].equals("END")) 
                {
                    long timeStamp = Long.parseLong(newSplit[1]);
                    assert (!dataPacketsL.isEmpty() && !dataPacketsR.isEmpty());
      
                    assert (dataPacketsL.isEmpty() || ((DataPacket)(dataPacketsL.lastElement())).getTimeStamp() <= timeStamp) : ((DataPacket)(dataPacketsL.lastElement())).getTimeStamp() + "!<=" + timeStamp;
                    assert (dataPacketsR.isEmpty() || ((DataPacket)(dataPacketsR.lastElement())).getTimeStamp() <= timeStamp) : ((DataPacket)(dataPacketsR.lastElement())).getTimeStamp() + "!<=" + timeStamp;
  
                    // Each EndPacket carries the number of the trial most recently started.
                    dataPacketsL.add(new EndPacket(timeStamp, trialStartL.size()));
                    dataPacketsR.add(new EndPacket(timeStamp, trialStartR.size()));
                }
                else if (newSplit[0].equals("EFIX"))
                {
                    // Expected layout is keyword, eye letter, start time and end time, with the
                    // pupil area as the last token.
                    long startTime = Long.parseLong(newSplit[2]);
                    long endTime = Long.parseLong(newSplit[3]);
                    
                    float pupilArea = Float.parseFloat(newSplit[newSplit.length - 1]);
                    // Turns the area into the radius of a circle with that area, e.g. area 314.16
                    // gives size 10.
                    float pupilSize = (float)Math.sqrt(pupilArea / Math.PI);

                    assert (!dataPacketsL.isEmpty() && !dataPacketsR.isEmpty());

                    long current;
                    Vector filler = null;
                    
                    // Only "L" goes to the left sequence; any other eye token is stored as right.
                    if (newSplit[1].equals("L"))
                    {
                        assert (((DataPacket)(dataPacketsL.lastElement())).getTimeStamp() <= endTime) : ((PupilDataPacket)(dataPacketsL.lastElement())).getTimeStamp() + "<=" + endTime;
                        filler = dataPacketsL;
                    }
                    else
                    {
                        assert (((DataPacket)(dataPacketsR.lastElement())).getTimeStamp() <= endTime) : ((PupilDataPacket)(dataPacketsR.lastElement())).getTimeStamp() + "<=" + endTime;
                        filler = dataPacketsR;
                    }
                    
                    // fills the fixation with a constant size every 10 time units
                    for (current = startTime; current < endTime; 
                            current += 10)
                        filler.add(new PupilDataPacket(current, pupilSize));
                    
                    // The end time is always written after the loop: start 100 and end 125 give
                    // packets at 100, 110 and 120 from the loop and 125 here; when start equals
                    // end only this packet is added.
                    filler.add(new PupilDataPacket(endTime, pupilSize));                    
                }
            }
        }
        else
        {
            // Sample mode: SFIX and EFIX lines toggle a per-eye flag, and each numeric sample line
            // adds sizes only for eyes currently inside a fixation.
            boolean leftFixation = false;
            // Time and size of the last stored sample per eye, used for interpolation; a time of 0
            // means no earlier sample in this trial.
            long prevTimeL = 0, prevTimeR = 0;
            float prevSizeL = 0, prevSizeR = 0;
            
            boolean rightFixation = false;
            
            while ((line = inputStream.readLine()) != null) 
            {
                String[] newSplit = line.split("\\s+");
                //Figures out what type of line this is and handles it appropriately
                if (newSplit[0].equals("START")) 
                {
                    long timeStamp = Long.parseLong(newSplit[1]);
                    trialStartL.add(new Integer(dataPacketsL.size()));
                    dataPacketsL.add(new StartPacket(timeStamp,
                            trialStartL.size()));

                    trialStartR.add(new Integer(dataPacketsR.size()));
                    dataPacketsR.add(new StartPacket(timeStamp,
                            trialStartR.size()));
                    // Resetting the times, but not the sizes, stops interpolation across a trial
                    // boundary, so the first sample after START is stored on its own.
                    prevTimeL = prevTimeR = 0;
                }
                else if (newSplit[0].equals("END")) 
                {
                    long timeStamp = Long.parseLong(newSplit[1]);
                    dataPacketsL.add(new EndPacket(timeStamp, 
                            trialStartL.size()));
                    dataPacketsR.add(new EndPacket(timeStamp,
                            trialStartR.size()));
                }
                else if (newSplit[0].equals("SFIX"))
                {
                    if (newSplit[1].equals("L"))
                    {
                        leftFixation = true;
                    }
                    else if (newSplit[1].equals("R"))
                    {
                        rightFixation = true;
                    }
                }
                else if (newSplit[0].equals("EFIX"))
                {
                    if (newSplit[1].equals("L"))
                    {
                        leftFixation = false;
                    }
                    else if (newSplit[1].equals("R"))
                    {
                        rightFixation = false;
                    } 
                }
                else
                {
                    // Sample lines are those whose first token starts with a digit; tokens 3 and 6
                    // are read as left and right pupil area.
                    if (newSplit[0].length() > 0 && Character.isDigit(newSplit[0].charAt(0)))
                    {
                        long timeStamp = Long.parseLong(newSplit[0]);   
                        float pupilAreaL = Float.parseFloat(newSplit[3]);
                        float pupilAreaR = Float.parseFloat(newSplit[6]);

                        float pupilSizeL = (float)Math.sqrt(pupilAreaL / Math.PI);
                        float pupilSizeR = (float)Math.sqrt(pupilAreaR / Math.PI);
                        
                        if (leftFixation)
                        {
                            // Size change per TIME_INCREMENT step on the line from the previous
                            // sample to this one. Example: 20 at 1000 and 23 at 1012 give slope
                            // 0.25 and increment 1, so packets at 1004 (21) and 1008 (22) are
                            // inserted before the 1012 packet.
                            float increment = TIME_INCREMENT * 
                            ((pupilSizeL - prevSizeL) / (timeStamp - prevTimeL));
                            
                            // The prevTimeL > 0 test sits in the loop condition, so with no
                            // earlier sample nothing is inserted and the increment above goes
                            // unused.
                            for (long current = prevTimeL + TIME_INCREMENT; prevTimeL > 0 && current < timeStamp; 
                                current += TIME_INCREMENT)
                            {   
                                dataPacketsL.add(new PupilDataPacket(current, prevSizeL + increment));
                                prevSizeL += increment;
                            }

                            // Sizes at or below the threshold are written as 0, which marks them
                            // for removeBlinks to bridge.
                            if (pupilSizeL > MINIMUM_VALID_SIZE)
                                dataPacketsL.add(new PupilDataPacket(timeStamp, pupilSizeL)); 
                            else
                                dataPacketsL.add(new PupilDataPacket(timeStamp, 0));
                            
                            // The measured size is remembered even when 0 was written, so the next
                            // interpolation starts from the raw reading.
                            prevTimeL = timeStamp;
                            prevSizeL = pupilSizeL;
                        }
                        
                        if (rightFixation)
                        {
                            // Same interpolation as for the left eye, using the right eye's own
                            // previous time and size.
                            float increment = TIME_INCREMENT * 
                            ((pupilSizeR - prevSizeR) / (timeStamp - prevTimeR));
                            
                            for (long current = prevTimeR + TIME_INCREMENT; prevTimeR > 0 && current < timeStamp; 
                                current += TIME_INCREMENT)
                            {   
                                dataPacketsR.add(new PupilDataPacket(current, prevSizeR + increment));
                                prevSizeR += increment;
                            }

                            if (pupilSizeR > MINIMUM_VALID_SIZE)
                                dataPacketsR.add(new PupilDataPacket(timeStamp, pupilSizeR)); 
                            else
                                dataPacketsR.add(new PupilDataPacket(timeStamp, 0));
                            
                            prevTimeR = timeStamp;
                            prevSizeR = pupilSizeR;
                        }
                    }
                }
            }
        }
         
        inputStream.close();
       
        try
        {
            // removeBlinks keeps each sequence's length and element order, so the indexes in
            // trialStartL and trialStartR still point at the StartPackets afterwards.
            dataPacketsL = removeBlinks(dataPacketsL);
            dataPacketsR = removeBlinks(dataPacketsR);
        }
        
        catch(Exception e)
        {
            // If blink removal throws, the message is printed and any vector not yet reassigned
            // keeps its unfiltered packets.
            System.out.println(e.toString());
        }
    }
    
    /**
     * Builds a new vector with one output packet per input packet. A run of zero sizes, with any
     * Start or End packets inside it passed through, is replaced by values on a line from the mean
     * of up to FILTER_WINDOW_SIZE earlier output sizes to the first nonzero size after the run; a
     * run reaching the end of the data is copied unchanged.
     */
    private Vector removeBlinks(Vector data)
    {
        Vector newData = new Vector();
        
        for (int i = 0; i < data.size(); i++)
        {
            if (data.elementAt(i) instanceof StartPacket) 
            {
                StartPacket s = (StartPacket)data.elementAt(i);
                newData.add(new StartPacket(s.getTimeStamp(), s.getTrial()));
            }
            else if (data.elementAt(i) instanceof EndPacket) 
            {
                EndPacket e = (EndPacket)data.elementAt(i);
                newData.add(new EndPacket(e.getTimeStamp(), e.getTrial()));
            }
            else
            {
                PupilDataPacket pd = (PupilDataPacket)(data.elementAt(i));
                float size = pd.getPupilSize();
            
                if (size == 0)
                {
                    // Moves past zero sizes and Start/End packets to the first pupil packet with a
                    // nonzero size.
                    int blinkEnd = i + 1;

                    while (blinkEnd < data.size() && 
                            (!(data.elementAt(blinkEnd) instanceof 
                            PupilDataPacket) || ((PupilDataPacket)(data.elementAt(blinkEnd))).getPupilSize() == 0))
                        blinkEnd++;

                    if (blinkEnd < data.size())
                    {
                        // newData holds exactly one packet per input packet before i, so i - 1 is
                        // its last index; the average can include already-bridged values, and is 0
                        // when no pupil packet comes before the blink.
                        float sizeBlinkStart = getPrevValue(newData, i - 1, FILTER_WINDOW_SIZE);
                        float sizeBlinkEnd = ((PupilDataPacket)(data.elementAt(blinkEnd))).getPupilSize();

                        // The divisor counts the run plus the closing packet, so the bridged
                        // values stop one step short of the end size. Example: start 20, end 26,
                        // zeros at indexes 5 and 6, blinkEnd 7: increment 6 / 3 = 2 gives 22 and
                        // 24, then 26 at index 7.
                        float increment = (sizeBlinkEnd - sizeBlinkStart) / (blinkEnd - i + 1);


                        for (int j = i; j < blinkEnd; j++)
                        {
                            if (data.elementAt(j) instanceof PupilDataPacket) 
                            {
                                PupilDataPacket pd2 = (PupilDataPacket)(data.elementAt(j));
                                newData.add(new PupilDataPacket(pd2.getTimeStamp(), sizeBlinkStart + increment));
                                sizeBlinkStart += increment;
                            }
                            else if (data.elementAt(j) instanceof StartPacket) 
                            {
                                StartPacket s = (StartPacket)data.elementAt(j);
                                newData.add(new StartPacket(s.getTimeStamp(), s.getTrial()));
                            }
                            else
                            {
                                EndPacket e = (EndPacket)data.elementAt(j);
                                newData.add(new EndPacket(e.getTimeStamp(), e.getTrial()));
                            }
                            
                        }

                        // The closing packet is copied here, and setting i to blinkEnd lets the
                        // loop's i++ step past it so it is not added twice.
                        newData.add(new 
                                PupilDataPacket(((PupilDataPacket)(data.elementAt(blinkEnd))).getTimeStamp(), 
                                ((PupilDataPacket)(data.elementAt(blinkEnd))).getPupilSize()));

                    }
                    else
                        newData.addAll(data.subList(i, data.size()));

                    i = blinkEnd;
                }
                else
                    newData.add(new PupilDataPacket(pd.getTimeStamp(), size));
            }
        }
            
        return newData;
    }
    
    /**
     * Averages the sizes of pupil packets at indexes start down to start - windowSize + 1,
     * stopping at index 0; Start/End packets in that range are skipped, not replaced by older
     * packets, so fewer than windowSize values may count. Returns 0 when none is found or start is
     * negative.
     */
    private float getPrevValue(Vector v, int start, int windowSize)
    {
        float total = 0;
        int i, valid = 0;
                                
        for (i = start; i >= 0 && i > start - windowSize 
                && i < v.size(); i--)
        {
            if (v.elementAt(i) instanceof PupilDataPacket) 
            {
                PupilDataPacket pd = (PupilDataPacket)(v.elementAt(i));
                total += pd.getPupilSize();
                valid++;
            }
        }
                                
        return valid == 0 ? 0 : total / valid;
    }
    
    /**
     * Returns a smoothed copy in which each pupil size becomes the mean of the positive sizes in a
     * window of windowSize packets beginning windowSize / 2 before it. The first and last
     * windowSize / 2 + 1 packets are dropped, so the result is shorter and no longer matches
     * trialStart; with a window of 10, i runs from 6 to size - 7 and averages indexes i - 5 to i +
     * 4.
     */
    public static Vector meanFilter(Vector v, int windowSize)
    {
        Vector newData = new Vector();
        
        for (int i = windowSize / 2 + 1; i < v.size() - (windowSize / 2 + 1); i++)
        {
            if (v.elementAt(i) instanceof StartPacket) 
            {
                StartPacket s = (StartPacket)v.elementAt(i);
                newData.add(new StartPacket(s.getTimeStamp(), s.getTrial()));
            }
            else if (v.elementAt(i) instanceof EndPacket) 
            {
                EndPacket e = (EndPacket)v.elementAt(i);
                newData.add(new EndPacket(e.getTimeStamp(), e.getTrial()));
            }
            else
            {
                PupilDataPacket pd = (PupilDataPacket)(v.elementAt(i));
                float total = 0;
                               
                int numValid = 0;
                for (int j = 0; j < windowSize; j++)
                {
                    // getValueAt gives 0 for Start/End packets and for index 0, and sizes at or
                    // below 0 are skipped, so none of these pull the mean down.
                    float newSize = getValueAt(v, j + i - windowSize / 2);
                    
                    if (newSize > 0) 
                    {
                        total += newSize;
                        numValid++;
                    }
                }
            
                // With no positive size in the window the packet gets size 0.
                if (numValid > 0)
                    total /= numValid;
                newData.add(new PupilDataPacket(pd.getTimeStamp(), total));
            }
        }
        
        return newData;
    }
    
    /**
     * Size of the pupil packet at index, or 0 for a Start/End packet or any index at or below 0;
     * an index past the end makes Vector.elementAt throw.
     */
    public static float getValueAt(Vector v, int index)
    {
        if (index <= 0 || v.elementAt(index) instanceof StartPacket || 
                    v.elementAt(index) instanceof EndPacket)
            return 0;
        
        PupilDataPacket pd = (PupilDataPacket)(v.elementAt(index));
        return pd.getPupilSize();
    }
    
    
    /**
     * Looks for the first START line, then the first EVENTS line after it, and reports whether the
     * line right after that begins with SAMPLES. Returns false when no START or EVENTS line is
     * found; only the first such header is examined.
     */
    private boolean hasSampleData() throws java.io.IOException
    {
        String line;
        BufferedReader input = null;
        
        try
        {
            input = new BufferedReader(new FileReader(file));
        }
        
        catch (Exception e)
        {
            System.out.println(file + " not found!");
            System.exit(1);
        }
        
        boolean sampleData = false;
        boolean done = false;
        
        while (!done && (line = input.readLine()) != null)
        {
            String[] newSplit = line.split("\\s+");
            //Figures out what type of line this is and handles it appropriately
            if (newSplit[0].equals("START")) 
            {
                while (!done && (line = input.readLine()) != null)
                {
                    String[] newSplit2 = line.split("\\s+");
                    
                    if (newSplit2[0].equals("EVENTS"))
                    {
                        line = input.readLine();
                        newSplit2 = line.split("\\s+");
                        
                        if (newSplit2[0].equals("SAMPLES"))
                        {
                            sampleData = true;
                            done = true;
                        }
                        else
                            done = true;
                    }
                }
            }
        }
        
        input.close();
        return sampleData;
    }
    
    // returns a copy of one eye's packets between min and max
     public Vector getData(long min, long max, int eye)
     {
         // invalid
         if (min > max)
             return null;
           
         // Any eye value other than LEFT selects the right sequence.
         Vector accessVector;
         if (eye == LEFT)
             accessVector = dataPacketsL;
         else
             accessVector = dataPacketsR;

        // out of bounds
        if (min > ((DataPacket)(accessVector.lastElement())).getTimeStamp()
                 || max < ((DataPacket)(accessVector.firstElement())).getTimeStamp())
             return null;
        
        // Returns a new vector holding the same packet objects, from the first with timestamp >=
        // min through the last consecutive one with timestamp <= max; the scan stops at the first
        // timestamp above max.
        int current, minIndex = 0, maxIndex = 0;
        
        // searches through vector for min and max indexes
        for (current = 0; current < accessVector.size(); current++)
        {
            if (((DataPacket)(accessVector.get(current))).
                    getTimeStamp() >= min)
            {
                minIndex = current;
                break;
            }
        }
        // Starting one below minIndex gives an empty result when the first packet at or after min
        // is already past max: with timestamps 100 and 200, min 150 and max 180, minIndex is 1,
        // maxIndex stays 0 and an empty vector is returned.
        maxIndex = minIndex - 1;
        
        for (current = minIndex; current < accessVector.size(); current++)
        {
            if (((DataPacket)(accessVector.get(current))).
                    getTimeStamp() > max)
                break;
            else
                maxIndex = current;
        }
        
        // cuts vector to accomodate for specified min and max values
        return new Vector(accessVector.subList(
                minIndex, maxIndex + 1));
     }

     // returns a copy of one eye's packets for a trial, or all of them for ALL_TRIALS
     public Vector getData(int trial, int eye)
     {
         // ALL_TRIALS returns the stored vector itself rather than a copy, so changes made by the
         // caller alter this object's data.
         if (trial == ALL_TRIALS)
         {
             if (eye == LEFT)
                 return dataPacketsL;
             else
                return dataPacketsR;
         }
         
         // trial is a 0-based index into trialStart, one less than the number held in that trial's
         // StartPacket.
         if (trial < 0 || trial >= getNumTrials()) return null;
         
         Vector packets, start;
         
         if (eye == LEFT)
         {
             packets = dataPacketsL;
             start = trialStartL;
         }
         else
         {
             packets = dataPacketsR;
             start = trialStartR;
         }

        int firstIndex, lastIndex;
        
        // The range runs from this trial's StartPacket up to, but not including, the next one, or
        // to the end for the last trial, so it includes the EndPacket and anything between END and
        // the next START.
        firstIndex = ((Integer)start.get(trial)).intValue();
        if (trial == getNumTrials() - 1) lastIndex = packets.size();
        else lastIndex = ((Integer)start.get(trial+1)).intValue();

        // cuts vector to the range of the trial
        return new Vector(packets.subList(
                firstIndex, lastIndex));
     }
    
     // returns the number of trials in the data
     public int getNumTrials()
     {
         // Before read() the start vectors are null and 0 trials are reported.
         if (trialStartL == null || trialStartR == null) return 0;
         assert (trialStartL.size() == trialStartR.size());
         return trialStartL.size();
     }
     
     // returns the interval for each trial
     public long[][] getTrialData()
     {
         // Each row is {start, end}: the StartPacket's timestamp and the timestamp of the packet
         // just before the next StartPacket, or of the final packet for the last trial; only the
         // left sequence is read. Example: left packets Start@100, data@104, End@108, Start@200
         // give {100, 108} for the first trial.
         long[][] ret = new long[getNumTrials()][];

         for(int i = 0; i < trialStartL.size(); i++) {
             ret[i] = new long[2];

             ret[i][0] =
                 ((DataPacket)dataPacketsL.get(((Integer)trialStartL.get(i)).intValue())).getTimeStamp();
             if (i == trialStartL.size() - 1)
                 ret[i][1] = ((DataPacket)dataPacketsL.lastElement()).getTimeStamp();
             else
                 ret[i][1] =
                     ((DataPacket)dataPacketsL.get(((Integer)trialStartL.get(i+1)).intValue()-1)).getTimeStamp();
           
         } 

         return ret;
     }

     // returns only the PupilDataPackets from the vector
     public static Vector prunePupilData(Vector packets)
     {
         // Keeps the PupilDataPacket references in their order, dropping Start and End packets.
         Vector temp = new Vector();

         for (Iterator i = packets.iterator(); i.hasNext(); ) {
             Object tmp = i.next();

             if (tmp instanceof PupilDataPacket)
                 temp.add(tmp);
         }

         return temp;
     }

     // calculates the baseline pupil size, which is the average of all pupil sizes
     public static float calculateBaseLine(Vector data)
     {
         // Mean of every pupil packet's size, zeros included; 0 when there are no pupil packets.
         float baseLine = 0;
         int count = 0;

         for (Iterator i = data.iterator(); i.hasNext(); ) {
             Object tmp = i.next();

             if (tmp instanceof PupilDataPacket)
             {
                 baseLine += ((PupilDataPacket)tmp).getPupilSize();
                 count++;
             }
         }

         if (count > 0)
             baseLine /= count;

         return baseLine;
     }

     // calculates the maximum % change in pupil size (absolute value)
     public static float calculateMaxAbsPCPS(Vector data, float baseLine)
     {
         // Largest distance of any size from baseLine, as a fraction of baseLine. Example:
         // baseLine 20 with sizes 18 and 25 gives 5, so 0.25. With no pupil packets the -1 start
         // value is divided by baseLine.
         float max = -1;

         for (Iterator i = data.iterator(); i.hasNext(); ) {
             Object tmp = i.next();
             PupilDataPacket pd;

             if (tmp instanceof PupilDataPacket)
             {
                 pd = (PupilDataPacket)tmp;

                 if (max == -1 || max < Math.abs(pd.getPupilSize() - baseLine))
                     max = Math.abs(pd.getPupilSize() - baseLine);
             }
         }

         return max / baseLine;
     }

     // calculates the maximum pupil size above base line
     public static float calculateMaxPCPS(Vector data, float baseLine)
     {
         // Largest size minus baseLine, as a fraction of baseLine; the found flag lets the result
         // go negative when every size is below baseLine, e.g. baseLine 20 with sizes 18 and 19
         // gives -1 / 20 = -0.05.
         float max = -1;

         boolean found = false;
         
         for (Iterator i = data.iterator(); i.hasNext(); ) {
             Object tmp = i.next();
             PupilDataPacket pd;

             if (tmp instanceof PupilDataPacket)
             {
                 pd = (PupilDataPacket)tmp;

                 if (!found || max < pd.getPupilSize() - baseLine)
                 {
                    found = true;
                    max = pd.getPupilSize() - baseLine;
                 }
             }
         }

         return max / baseLine;
     }

     // calculates the minimum pupil size below base line
     public static float calculateMinPCPS(Vector data, float baseLine)
     {
         // Smallest size minus baseLine, as a fraction of baseLine, counting only sizes above
         // MINIMUM_VALID_SIZE so zeros left over from blinks are ignored. Example: baseLine 20
         // with sizes 0, 15 and 22 gives (15 - 20) / 20 = -0.25.
         float min = -1;

         boolean found = false;
         
         for (Iterator i = data.iterator(); i.hasNext(); ) {
             Object tmp = i.next();
             PupilDataPacket pd;

             if (tmp instanceof PupilDataPacket)
             {
                 pd = (PupilDataPacket)tmp;

                 if (pd.getPupilSize() > MINIMUM_VALID_SIZE && (!found || min > pd.getPupilSize() - baseLine))
                 {
                    found = true;
                    min = pd.getPupilSize() - baseLine;
                 }
             }
         }

         return min / baseLine;
     }
     
     // returns the first timeStamp in the data of the given eye
     public long getMin(int eye)
     {
         // Timestamp of the first packet; the sequence must be nonempty, and any eye other than
         // LEFT means the right eye.
         Vector temp = null;

         if (eye == LEFT)
            temp = dataPacketsL;
         else
            temp = dataPacketsR;

         DataPacket dp = (DataPacket)(temp.firstElement());
         return dp.getTimeStamp();
     }

     // returns the last timeStamp in the data of the given eye
     public long getMax(int eye)
     {
         // Timestamp of the last packet, under the same conditions as getMin.
         Vector temp = null;

         if (eye == LEFT)
            temp = dataPacketsL;
         else
            temp = dataPacketsR;

         DataPacket dp = (DataPacket)(temp.lastElement());
         return dp.getTimeStamp();
     }
}
