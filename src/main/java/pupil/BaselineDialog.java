/*
 * Collects the baseline for the PCPS calculation in one of two modes, chosen with a pair of radio
 * buttons: a positive pupil-size value, or the Min and Max times of an interval that must lie
 * inside the range given to the constructor. The radio listeners enable only the inputs of the
 * chosen mode. OK checks the chosen mode; on bad input it shows an error and keeps the dialog
 * open, otherwise it stores the result and hides the dialog. Cancel hides it without storing
 * anything. Once the dialog is hidden, the caller reads isDataEntered and haveBaseLine, then
 * either getBaseLine or getMin and getMax.
 */
package pupil;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** A dialog that queries the User for the baseline
 *  to be used for the PCPS calculation.  The baseline
 *  can be either a value entered by the user or the
 *  boundary times of the interval where it was measured.
 */

public class BaselineDialog extends JDialog {

    /**
     * Entry fields for the interval bounds; they start disabled and are enabled only while the
     * time mode is selected.
     */
    private JFormattedTextField minTime;
    private JFormattedTextField maxTime;
    private JFormattedTextField baseLineField;
    private JButton okBu;
    private JButton cancelBu;
    /**
     * -1 means "not set". OK in time mode writes min and max together, and isDataEntered relies on
     * this sentinel.
     */
    private long min = -1;
    private long max = -1;
    /**
     * -1 means no value was entered; OK stores only values above 0, so a stored baseline can never
     * equal the sentinel.
     */
    private float baseLine = -1;
    /**
     * Inclusive bounds of the collected pupil data; OK rejects any interval that reaches outside
     * them.
     */
    private long absoluteMin;
    private long absoluteMax;
    private ButtonGroup group;
    private JRadioButton timeButton;
    private JRadioButton baseLineButton;
    private JLabel minTimeLabel;
    private JLabel maxTimeLabel;

    /** Create a BaselineDialog.  The JFrame given is used as the
     *  parent frame for the dialog, absoluteMin and absoluteMax
     *  define the range for the time range specifed by the user.
     */
    public BaselineDialog(JFrame frame, long absoluteMin, long absoluteMax) {
        super(frame, "Set Baseline");

        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;

        baseLineButton = new JRadioButton("Baseline Value");
        baseLineButton.setMnemonic(KeyEvent.VK_B);
        // Value mode is the default, which matches the initial enabled states: the time fields and
        // their labels start disabled further down.
        baseLineButton.setSelected(true);

        timeButton = new JRadioButton("Boundary Times of Baseline Calculation");
        timeButton.setMnemonic(KeyEvent.VK_T);
        timeButton.setSelected(false);

        group = new ButtonGroup();
        group.add(baseLineButton);
        group.add(timeButton);

        // These listeners use fields that are built later in the constructor; they only run on
        // user clicks, after construction has finished.
        baseLineButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                baseLineField.setEnabled(true);
                minTime.setEnabled(false);
                maxTime.setEnabled(false);
                minTimeLabel.setEnabled(false);
                maxTimeLabel.setEnabled(false);
            }
        });

        timeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                baseLineField.setEnabled(false);
                minTime.setEnabled(true);
                maxTime.setEnabled(true);
                minTimeLabel.setEnabled(true);
                maxTimeLabel.setEnabled(true);
            }
        });



        okBu = new JButton("OK");
        okBu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The selected radio button, not which fields hold values, decides what is checked
                // and stored.
                if (timeButton.isSelected()) {
                    // The field values are read through Number because they start as Double and
                    // later hold whatever the formatter parses.
                    long minTemp = ((Number) minTime.getValue()).longValue();
                    long maxTemp = ((Number) maxTime.getValue()).longValue();

                    // Equal times are refused as well, so an interval such as 500-500 with no
                    // length fails here.
                    if (minTemp >= maxTemp) {
                        JOptionPane.showMessageDialog(
                                BaselineDialog.this,
                                "<html>The entered times are not valid." +
                                "<br><br>The Maximum time of the baseline interval must be " +
                                "<br>greater than the Minimum time.",
                                "Error",
                                JOptionPane.ERROR_MESSAGE);
                    } else {
                        // Example: with data spanning 0-10000, the interval 200-12000 fails this
                        // check, and the message shows the range as "0-10000".
                        if (minTemp < absoluteMin || maxTemp > absoluteMax) {
                            JOptionPane.showMessageDialog(
                                    BaselineDialog.this,
                                    "<html>The entered times are not valid." +
                                    "<br><br>The entered times must fall in the range of the " +
                                    "<br>collected pupil data; " +
                                    absoluteMin + "-" + absoluteMax + ".",
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
                        } else {
                            // Only a pair that passes both checks reaches this point, so min and
                            // max are set together and baseLine stays untouched.
                            min = minTemp;
                            max = maxTemp;
                            setVisible(false);
                        }
                    }

                } else {

                    // The field starts at 0, so pressing OK without editing the value fails the
                    // check below.
                    float temp = ((Number) baseLineField.getValue()).floatValue();

                    // Zero and negative sizes are refused, which also keeps a stored value
                    // distinct from the -1 sentinel.
                    if (temp > 0) {
                        baseLine = temp;
                        setVisible(false);
                    } else {
                        JOptionPane.showMessageDialog(
                                BaselineDialog.this,
                                "<html>The entered baseline not valid." +
                                "<br><br>The baseline must be greater than 0.",
                                "Error",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        cancelBu = new JButton("Cancel");
        cancelBu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hiding without storing leaves min, max and baseLine as they were; if nothing was
                // stored before, isDataEntered stays false.
                setVisible(false);
            }
        });

        // Grouping is turned off so that times like 12000 display and parse without separators.
        // This one format instance is shared by all three fields.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);

        baseLineField = new JFormattedTextField(format);
        baseLineField.setValue(new Float(0));
        // The width is capped at six times the preferred width so the X_AXIS BoxLayout row does
        // not stretch the field.
        baseLineField.setMaximumSize(new Dimension(
                baseLineField.getPreferredSize().width * 6,
                baseLineField.getPreferredSize().height));

        minTime = new JFormattedTextField(format);
        // The time fields start at the full data range, and that pair passes both OK checks
        // whenever absoluteMin is less than absoluteMax.
        minTime.setValue(new Double(absoluteMin));
        minTime.setEnabled(false);

        maxTime = new JFormattedTextField(format);
        maxTime.setValue(new Double(absoluteMax));
        maxTime.setEnabled(false);

        JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
        top.add(new JLabel("<html>Enter the Baseline pupil size, or enter the Min and Max boundary times" +
                "<br> of the interval where the baseline was measured."));
        top.add(Box.createHorizontalGlue());
        top.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel baseLineEntry = new JPanel();
        baseLineEntry.setLayout(new BoxLayout(baseLineEntry, BoxLayout.X_AXIS));
        baseLineEntry.add(baseLineButton);
        baseLineEntry.add(Box.createRigidArea(new Dimension(10, 0)));
        baseLineEntry.add(baseLineField);

        JPanel minMaxPanel2 = new JPanel();
        minMaxPanel2.setLayout(new BoxLayout(minMaxPanel2, BoxLayout.X_AXIS));
        minMaxPanel2.add(timeButton);

        JPanel minMaxPanel1 = new JPanel();
        minMaxPanel1.setLayout(new BoxLayout(minMaxPanel1, BoxLayout.X_AXIS));

        JPanel panel = new JPanel();
        // A 2x2 grid pairs each label with its field; the glue added on both sides centres the
        // grid in its row.
        panel.setLayout(new GridLayout(2, 2));
        minTimeLabel = new JLabel("Min Time: ");
        minTimeLabel.setEnabled(false);
        panel.add(minTimeLabel);
        panel.add(minTime);
        maxTimeLabel = new JLabel("Max Time: ");
        maxTimeLabel.setEnabled(false);
        panel.add(maxTimeLabel);
        panel.add(maxTime);
        minMaxPanel1.add(Box.createHorizontalGlue());
        minMaxPanel1.add(panel);
        minMaxPanel1.add(Box.createHorizontalGlue());

        JPanel bottom = new JPanel();
        bottom.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        bottom.add(okBu);
        bottom.add(cancelBu);

        // Stacks the rows vertically: instructions, value entry, time-mode button, time grid, then
        // the buttons.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(top);
        getContentPane().add(Box.createRigidArea(new Dimension(0, 10)));
        getContentPane().add(baseLineEntry);
        getContentPane().add(Box.createRigidArea(new Dimension(0, 10)));
        getContentPane().add(minMaxPanel2);
        getContentPane().add(minMaxPanel1);
        getContentPane().add(bottom);

        // The constructor only sizes the dialog; showing it is left to the caller.
        pack();
    }

    /** Returns true if the user entered a baseline or a time range. */
    public boolean isDataEntered() {

        // Returns false only when nothing has been stored, because a time range sets min and max,
        // a value sets baseLine, and all three start at -1.
        if (min == max && min == -1 && baseLine == -1) {
            return false;
        }

        return true;
    }

    /** Use this if the user specifed a range for the baseline;
     *  Returns -1 if no range was specified.
     */
    public long getMin() {
        // Meaningful only after OK in time mode, and then always less than getMax.
        return min;
    }

    /** Use this if the user specifed a range for the baseline;
     *  Returns -1 if no range was specified.
     */
    public long getMax() {
        return max;
    }

    /** Returns true if the user specified a baseline value.  A return
     *  value of false means that no baseline value was entered,
     *  e.g. the user specified a range of times instead.
     */
    public boolean haveBaseLine() {

        // Compares with the -1 sentinel; because OK stores only values above 0, any stored value
        // makes this true.
        if (baseLine != -1) {
            return true;
        }

        return false;
    }

    /** Use this if the user specifed a baseline;
     *  Returns -1 if no baseline was specified.
     */
    public float getBaseLine() {
        return baseLine;
    }
}
