package video;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pupil.PupilSessionHandler;

import view.View;

/**
 * A generic video view for the raw video from the eye tracker, built on QTJ.
 */
public class VideoView extends JDialog implements View{
    
    /** defaualt value */
    public static int MOVIE_WIDTH = 400;
    
    /** defaualt value */
    public static int MOVIE_HEIGHT = 400;

    protected JButton playBu, rewBu, ffBu;
    protected MYMovie movie;
    protected long offset, minFocus, maxFocus;
    protected Component canvas;
    protected MYMovieController controller;
    protected int minTick, maxTick;
    protected JSlider timeSlider;
    protected JLabel currentTimeLabel, timeBoundLabel;
    // true when the time slider has been adjusted by user and MovieView should not
    // attempt to sinc the slider with the movie
    protected boolean  adjustSlider;
    private PupilSessionHandler sessionHandler;
    
    public VideoView (JFrame frame, PupilSessionHandler sessionHandler) throws SecurityException, IllegalArgumentException, NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException{
        super(frame);
        adjustSlider = false;
        this.sessionHandler = sessionHandler;
        
        // Make all the crap for the controller
        setModal(false);
        
        playBu = new JButton("Play/Pause");
        playBu.setEnabled(false);
        rewBu = new JButton("<<");
        rewBu.setEnabled(false);
        ffBu = new JButton(">>");
        ffBu.setEnabled(false);
        // minTick and maxTick are still 0 here, so the slider starts with an empty range until
        // setVideo or setLocal sets real bounds.
        timeSlider = new JSlider(JSlider.HORIZONTAL, minTick, maxTick, minTick);
        timeSlider.setEnabled(false);
        
        timeSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent changeEvent) {
                // update the text label for the current time
                // this is called constantly as the slider follows the video
                try{
                    // The label shows whole seconds, truncated. With offset 0 and a time scale of
                    // 600, tick 1500 gives 2500 ms and shows "2 s".
                    currentTimeLabel.setText(Integer.toString((int)(getTimeFromTick(timeSlider.getValue())/1000.)) + " s");
                    // send the playhead change to session handler to show in dialog
                    sessionHandler.setPlayHead(getTimeFromTick(timeSlider.getValue()));
                }catch (Exception e) {
                    // just eat the exception for now, not critical
                }
                
                // when the time slider is not being updated bay the user, we are probably just
                // using it to show the current time of the movie, no need to act, and not act
                // as the user is using it as a controller.  The timeSlider.setValue() call in
                // VideoView.execute() is what triggers this method in that case
                if (!adjustSlider) {
                    return;
                }
                
                try {
                    // Slider values are movie ticks, so they can go straight to the movie without
                    // conversion.
                    movie.setTimeValue(timeSlider.getValue());
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        timeSlider.addMouseListener(new MouseListener() {
            // Holds the rate from before the drag so that releasing the slider resumes playback at
            // that rate.
            float oldRate;
            
            public void mouseClicked(MouseEvent event) {}
            public void mouseEntered(MouseEvent event) {}
            public void mouseExited(MouseEvent event) {}

            public void mousePressed(MouseEvent event) {
                // Set before pausing so that execute() stops pushing the movie time onto the
                // slider during the drag.
                adjustSlider = true;
                try{
                    oldRate = movie.getRate();
                    movie.setRate(0);
                }catch (Exception e) {}
            }

            public void mouseReleased(MouseEvent event) {
                adjustSlider = false;
                try{
                movie.setRate(oldRate);
                }catch (Exception e) {}
            }
            
        });
        // An empty component holds the CENTER slot until a movie is loaded. setVideo swaps it out.
        canvas = MYQTFactory.makeQTComponent((MYMovie) null);

        /*
         * This JPanel is not on the view, but it makes sorting out the button
         * layout a hell of a lot easier. 
         */
        JPanel tempPanel = new JPanel();
        tempPanel.setLayout(new GridLayout(2, 1));
        
        JPanel controls = new JPanel();
        controls.add(rewBu);
        controls.add(playBu);
        controls.add(ffBu);
        
        JPanel sliderPanel = new JPanel();
        currentTimeLabel = new JLabel();
        timeBoundLabel = new JLabel();
        sliderPanel.add(currentTimeLabel);
        sliderPanel.add(timeSlider);
        sliderPanel.add(timeBoundLabel);
        
        tempPanel.add(sliderPanel);
        tempPanel.add(controls);
        
        getContentPane().add(canvas, BorderLayout.CENTER);
        getContentPane().add(tempPanel, BorderLayout.SOUTH);
        
        ButtonListener bl = new ButtonListener();
        playBu.addActionListener(bl);
        rewBu.addActionListener(bl);
        ffBu.addActionListener(bl);

        pack();
    }
    
    private class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The buttons do nothing while no movie is loaded.
            if (movie == null) {
                return;
            }

            if (e.getSource() == playBu ) {
                try {
                    if (movie.getRate() == 0) {
                        movie.setRate(1);
                    } else {
                        movie.setRate(0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (e.getSource() == rewBu) {
                try {
                    // Steps back 2000 ms by converting ticks to ms and back. With offset 0 and a
                    // time scale of 600, tick 1800 becomes 3000 ms, then 1000 ms, then tick 600.
                    // The result never goes below minTick.
                    int val = getTickFromTime(getTimeFromTick(movie.getTime())-2000);
                    if (val < minTick) {
                        movie.setTimeValue(minTick);
                    } else {
                        movie.setTimeValue(val);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (e.getSource() == ffBu) {
                try {
                    // Steps forward 2000 ms, never past maxTick.
                    int val = getTickFromTime(getTimeFromTick(movie.getTime())+2000);
                    if (val > maxTick) {
                        movie.setTimeValue(maxTick);
                    } else {
                        movie.setTimeValue(val);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    public void setVideo(String path) throws SecurityException, IllegalArgumentException, NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, InstantiationException  {
        // remove all callbakcs
        if (movie != null) {
            try {
            // Any failure while unhooking the old movie is ignored so that the swap still goes
            // ahead.
            movie.removeDrawingCompleteProc();
            } catch (Exception e) {
            }
        }
        // The old canvas is removed before the new one is made and added back below, so only one
        // is ever in CENTER.
        getContentPane().remove(canvas);
        if (path == null) {
            movie = null;
            canvas = MYQTFactory.makeQTComponent((MYMovie) null);
            
            // disable
            playBu.setEnabled(false);
            rewBu.setEnabled(false);
            ffBu.setEnabled(false);
            timeSlider.setEnabled(false);
        } else {
        
            File filein = new File(path);
            
            MYOpenMovieFile omf = MYOpenMovieFile.asRead(new MYQTFile(filein));

            movie = MYMovie.fromFile(omf);

            movie.getTimeBase().setFlags(MYStdQTConstants.loopTimeBase);
            // the callback class is loaded by name and bound to this view and the native movie
            ClassLoader.getSystemClassLoader().loadClass("video.MYQTCallBack").getConstructor(new Class[]{this.getClass(), Object.class}).newInstance(new Object[]{this, movie.getMovie()});

            // A newly loaded movie always starts paused.
            movie.setRate(0);
            
            minTick = 0;
            // Resets the slider bounds to the whole movie in ticks. The duration is narrowed to
            // int.
            maxTick = (int)movie.getDuration();
            canvas = MYQTFactory.makeQTComponent(movie);
            // enable
            playBu.setEnabled(true);
            ffBu.setEnabled(true);
            rewBu.setEnabled(true);
            timeSlider.setEnabled(true);
        }
        getContentPane().add(canvas, BorderLayout.CENTER);
        pack();
        // The title becomes null when the video is cleared.
        super.setTitle(path);
    }
    
    /**
     * @param min
     * @param max
     */
    public void setLocal(long min, long max) {
        minFocus = min;
        maxFocus = max;
        if (movie == null) {
            return;
        }

        try {
            playBu.setEnabled(true);
            ffBu.setEnabled(true);
            rewBu.setEnabled(true);
            timeSlider.setEnabled(true);
            
            movie.setRate(0);
            
            // (-1, -1) means no focus, so the whole movie from offset to its end is used.
            if (minFocus == maxFocus && minFocus == -1) {
                minFocus = offset;
                maxFocus = (long)(getTimeFromTick((int)movie.getDuration()));
            } else if (minFocus > getTimeFromTick((int)movie.getDuration()) || maxFocus < offset) {
                // then the video is not anywhere near the selection, disable
                playBu.setEnabled(false);
                ffBu.setEnabled(false);
                rewBu.setEnabled(false);
                timeSlider.setEnabled(false);
            } else {
                // enable, the video and the selection are very close, if not overlapping
                // correct them by keeping the bounds of the slider valid
                if (minFocus < offset) {
                    minFocus = offset;
                }
                if (maxFocus > getTimeFromTick((int)movie.getDuration())) {
                    maxFocus = (long)getTimeFromTick((int)movie.getDuration());
                }
            }
            
            timeBoundLabel.setText("("+(minFocus/1000)+":"+(maxFocus/1000)+")");

            // The old maxTick is kept to decide whether the new start or the new stop time goes
            // first.
            int tempMaxTick = maxTick;
            
            minTick = getTickFromTime(minFocus);
            maxTick = getTickFromTime(maxFocus);
            
            
            timeSlider.setMinimum(minTick);
            timeSlider.setMaximum(maxTick);
            // This fires the change listener, but adjustSlider is false, so the movie is not moved
            // from there.
            timeSlider.setValue(minTick);
            
            // The time base is only moved when the new start lies inside the movie. This skips the
            // disabled, out-of-range case.
            if (movie != null && minTick >= 0 && minTick < movie.getDuration()) {
                // If the old end is before the new start, the stop is moved first so that start is
                // never set past the stop currently in place.
                if (tempMaxTick < minTick) {
                    movie.getTimeBase().setStopTime(new MYTimeRecord(movie.getTimeScale(), maxTick));
                    movie.getTimeBase().setStartTime(new MYTimeRecord(movie.getTimeScale(), minTick));
                } else {
                    movie.getTimeBase().setStartTime(new MYTimeRecord(movie.getTimeScale(), minTick));
                    movie.getTimeBase().setStopTime(new MYTimeRecord(movie.getTimeScale(), maxTick));
                }
                movie.setTimeValue(minTick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // gets the movie tick for the given milli seconds, relative to the offset
    private int getTickFromTime(double time) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // (time - offset) in ms is converted to seconds, then to ticks, and truncated by the int
        // cast. With offset 10000, time 13000 and a time scale of 600, this gives 1800.
        return (int)((time-offset)/1000*movie.getTimeScale());
    }
    
    // gets the time relative to the offset for this tick
    private double getTimeFromTick(int tick) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // This is the inverse of getTickFromTime, without truncation. With offset 10000, tick 1800
        // and a time scale of 600, this gives 13000.0.
        return offset + ((double)tick/movie.getTimeScale())*1000;
    }
    
    /**
     * @param min
     * @param max
     */
    public void setSelection(long min, long max) {
        // The selection is only stored. Nothing in this class reads it.
        minSelect = min;
        maxSelect = max;
    }
    
    protected long minSelect, maxSelect;
    protected long minContext, maxContext;
    
    /**
     * @param min
     * @param max
     */
    public void setGlobal(long min, long max) {
        // The global range is only stored.
        minContext = min;
        maxContext = max;
    }
    
    public long getOffset() {
        return offset;
    }

    /**
     * @param offset
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }


    /**
     * Syncs the slider to the movie's current time. The setValue call here is what drives the
     * change listener while no drag is in progress.
     */
    public void execute() {
        
        // if the slider is controlling the video, let it
        if (adjustSlider) {
            return;
        }
        
        // as the slide controls don't do most of the stuff they do for the user
        // if the timeSLider is not being updated by the user (in the above test
        // for structure
        try {
            // Pauses once playback passes the end of the focus range.
            if (movie.getTime() > maxTick) {
                movie.setRate(0);
            }
            timeSlider.setValue((int)movie.getTime());
            //make sure the Swing timer does a repaint
            timeSlider.repaint();
        } catch (Exception e) {
            // With no movie loaded, the resulting exception is printed here.
            System.out.println(e);
        }
    }
    
    public void previewLocal(long start, long end) {
        
    }
    
    public void previewSelection(long start, long end) {
    }

    /**
     * Clears the movie and disables the controls through setVideo(null).
     */
    public void purge() {
        try {
            setVideo(null);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}// VideoView
