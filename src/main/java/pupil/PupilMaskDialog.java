/*
 * Lets the user choose the PCPS masking threshold as a whole percent, shown both in a slider and
 * in a formatted text field, with each one updating the other. Every slider change sends the
 * fraction (slider value / 100) to the session handler's previewMaskSettings, so the display
 * follows live. OK sets the entered flag and hides the dialog; Cancel hides it and previews the
 * threshold the dialog opened with again. The slider keeps any moved value after Cancel, so
 * callers check isDataEntered before using getMask.
 */
package pupil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

/** A dialog that queries the user for the new pupil mask value.
 *  While the user adjusts the threshold, the session handler
 *  is asked to preview the mask settings.
 */
public class PupilMaskDialog extends JDialog {

/**
 * Holds the threshold in whole percent; it is the source of getMask.
 */
private JSlider maskThresholdSlider;

/**
 * Set to true only by OK; it starts false on each new dialog.
 */
private boolean dataEntered = false;

private PupilSessionHandler handler;

/**
 * The threshold passed in at construction, previewed again on Cancel to undo the live previews.
 */
private float oldMask;

private JFormattedTextField textField;

    /** Creates a PupilMaskDialog.  A reference to the
     *  session handler is required, as well
     *  as the parent frame which defines its position.
     */
    public PupilMaskDialog(JFrame frame, PupilSessionHandler handler,
        float minThreshold, float maxThreshold, float currThreshold) {

        super(frame, "Set Pupil Mask");
        this.handler = handler;
        this.oldMask = currThreshold;

        // Thresholds are multiplied by 100 and truncated to int, so a threshold of 0.25 becomes
        // slider position 25 and parts of a percent are dropped.
        maskThresholdSlider = new JSlider(JSlider.HORIZONTAL,
            (int) (minThreshold*100),
            (int) (maxThreshold*100),
            (int) (currThreshold*100));
        maskThresholdSlider.setMajorTickSpacing(10);
        maskThresholdSlider.setPaintTicks(true);
        // The labels mark both ends of the range and 0%.
        Hashtable labelTable = new Hashtable();
        labelTable.put(new Integer((int) (minThreshold*100)),
            new JLabel(""+(int) (minThreshold*100) + "%"));
        labelTable.put(new Integer(0),
            new JLabel("0%"));
        labelTable.put(new Integer((int) (maxThreshold*100)),
            new JLabel(""+(int) (maxThreshold*100) + "%"));

        maskThresholdSlider.setLabelTable(labelTable);
        maskThresholdSlider.setPaintLabels(true);
        maskThresholdSlider.setMaximumSize(maskThresholdSlider.getPreferredSize());

        maskThresholdSlider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (maskThresholdSlider.getValueIsAdjusting()) {
                        textField.setValue(new Integer(maskThresholdSlider.getValue()));
                    } else {
                        textField.setText(String.valueOf(maskThresholdSlider.getValue()));
                    }
                    
                    // Every change is previewed, including intermediate positions while dragging;
                    // for example, position 35 sends 0.35f.
                    PupilMaskDialog.this.handler.previewMaskSettings(
                        ((maskThresholdSlider.getValue())/100f));
                }
            }
        );

        // The formatter limits use the slider's range in percent, so the field refuses values the
        // slider could not hold.
        NumberFormat format = NumberFormat.getIntegerInstance();
        NumberFormatter formatter = new NumberFormatter(format);
        
        formatter.setMinimum(new Integer((int) (100*minThreshold)));
        formatter.setMaximum(new Integer((int) (100*maxThreshold)));
        textField = new JFormattedTextField(formatter);
        textField.setValue(new Integer((int) (100*currThreshold)));
        textField.setColumns(3);
        textField.setMaximumSize(textField.getPreferredSize());
        // Any property change of the field pushes its value to the slider. When the value already
        // matches the slider, setValue changes nothing, so the slider and field listeners do not
        // keep triggering each other.
        textField.addPropertyChangeListener(
           new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    Number value = (Number) textField.getValue();
                    if (maskThresholdSlider != null) {
                        maskThresholdSlider.setValue(value.intValue());
                    }
                }
            }
        );

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.X_AXIS));
        fieldPanel.add(new JLabel("PCPS Masking Threshold"));
        fieldPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        fieldPanel.add(textField);
        fieldPanel.setAlignmentX(0.5f);

        topPanel.add(fieldPanel);
        topPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        topPanel.add(maskThresholdSlider);
        topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel descPanel = new JPanel();
        descPanel.setLayout(new BoxLayout(descPanel, BoxLayout.X_AXIS));
        descPanel.add(new JLabel("<html>Pupil Response values below this threshold are ignored"
        +"<br>during visualization and statistics evaluation."));
        descPanel.add(Box.createHorizontalGlue());
        descPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JButton okBu = new JButton("OK");
        okBu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dataEntered = true;
                setVisible(false);
            }
        });

        JButton cancelBu = new JButton("Cancel");
        cancelBu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               setVisible(false);
               // Only the preview is restored to the opening threshold; the slider position is not
               // reset.
               handler.previewMaskSettings(oldMask);
            }
        });

        JPanel bottomPanel = new JPanel();
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        bottomPanel.add(okBu);
        bottomPanel.add(cancelBu);

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(descPanel);
        getContentPane().add(Box.createRigidArea(new Dimension(0, 5)));
        getContentPane().add(topPanel);
        getContentPane().add(bottomPanel);

        pack();
    }

    /** Returns the PCPS mask value specified by the user;
     *  10% should be represented by 0.1.
     */
    public float getMask() {
        // Example: slider position 10 gives 0.1f.
        return (maskThresholdSlider.getValue()/100f);
    }

    public boolean isDataEntered() {
        return dataEntered;
    }
}
