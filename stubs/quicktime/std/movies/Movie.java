// Stand-in for Apple's QuickTime for Java, which cannot run here (see README.md).
package quicktime.std.movies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.Timer;

import quicktime.io.OpenMovieFile;
import quicktime.std.StdQTConstants;
import quicktime.std.clocks.TimeBase;
import quicktime.std.clocks.TimeRecord;

/**
 * Stand-in for QuickTime for Java, which cannot run here: a movie read from a QuickTime or
 * MPEG-4 file. It reads the time scale and duration from the file's movie header and keeps
 * the movie's clock; it decodes and shows no frames. While the rate is not 0 the drawing
 * complete procedure is called on the Swing thread about 25 times a second.
 */
public class Movie {

    private int timeScale;
    private int duration;
    private TimeBase timeBase = new TimeBase();
    private float rate = 0;
    // the clock: the time value at clockMillis, moving on by rate * timeScale a second
    private long timeValue = 0;
    private long clockMillis = System.currentTimeMillis();
    private MovieDrawingComplete drawingCompleteProc;
    private Timer drawTimer;

    private Movie(int timeScale, int duration) {
        this.timeScale = timeScale;
        this.duration = duration;
    }

    /**
     * Reads the movie header (the mvhd box inside the moov box, version 0 or 1).
     * @throws IOException if the file has no movie header
     */
    public static Movie fromFile(OpenMovieFile file) throws IOException {
        File f = file.getFile();
        RandomAccessFile in = new RandomAccessFile(f, "r");
        try {
            long[] moov = findBox(in, 0, in.length(), "moov");
            long[] mvhd = moov == null ? null : findBox(in, moov[0], moov[1], "mvhd");
            if (mvhd == null)
                throw new IOException("no movie header in " + f.getPath());
            in.seek(mvhd[0]);
            int version = in.readUnsignedByte();
            in.skipBytes(3 + (version == 1 ? 16 : 8)); // flags, creation and modification times
            int scale = in.readInt();
            long length = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
            if (scale <= 0)
                throw new IOException("no time scale in " + f.getPath());
            return new Movie(scale, (int)length);
        } finally {
            in.close();
        }
    }

    // returns the start of the content and the end of the first box of the type between start and end, or null
    private static long[] findBox(RandomAccessFile in, long start, long end, String type) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            byte[] name = new byte[4];
            in.readFully(name);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header)
                return null;
            if (new String(name, "ISO-8859-1").equals(type))
                return new long[] {pos + header, Math.min(pos + size, end)};
            pos += size;
        }
        return null;
    }

    public int getTimeScale() {
        return timeScale;
    }

    public int getDuration() {
        return duration;
    }

    public TimeBase getTimeBase() {
        return timeBase;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        timeValue = getTime();
        clockMillis = System.currentTimeMillis();
        this.rate = rate;
        updateDrawTimer();
    }

    public void setTimeValue(int time) {
        timeValue = time;
        clockMillis = System.currentTimeMillis();
    }

    /**
     * The time of the clock, kept within the time base's start and stop times;
     * past them it wraps round when the time base loops.
     */
    public int getTime() {
        long time = timeValue + (long)(rate * timeScale * (System.currentTimeMillis() - clockMillis) / 1000.0);
        long start = inTimeScale(timeBase.getStartTime(), 0);
        long stop = inTimeScale(timeBase.getStopTime(), duration);
        if (time < start || time > stop) {
            if ((timeBase.getFlags() & StdQTConstants.loopTimeBase) != 0 && stop > start)
                time = start + Math.floorMod(time - start, stop - start);
            else
                time = time < start ? start : stop;
        }
        return (int)time;
    }

    private long inTimeScale(TimeRecord record, long otherwise) {
        if (record == null)
            return otherwise;
        return record.getValue() * timeScale / record.getScale();
    }

    public void setDrawingCompleteProc(int flags, MovieDrawingComplete proc) {
        drawingCompleteProc = proc;
        updateDrawTimer();
    }

    public void removeDrawingCompleteProc() {
        drawingCompleteProc = null;
        updateDrawTimer();
    }

    // calls the drawing complete procedure 25 times a second while the movie plays
    private void updateDrawTimer() {
        if (rate != 0 && drawingCompleteProc != null) {
            if (drawTimer == null) {
                drawTimer = new Timer(40, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (drawingCompleteProc != null)
                            drawingCompleteProc.execute(Movie.this);
                    }
                });
                drawTimer.start();
            }
        } else if (drawTimer != null) {
            drawTimer.stop();
            drawTimer = null;
        }
    }
}
