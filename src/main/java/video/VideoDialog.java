/*
 * Asks for one whole number of milliseconds and keeps it for the caller. OK parses the field and
 * hides the dialog, while Cancel only hides it. The caller reads dataEntered to tell an accepted
 * value from a cancel, then reads getOffset for the value.
 */
package video;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A dialog that queries the user for the offset of the video:
 *  the time (in ms) of the pupil data at which the video starts.
 */
public class VideoDialog extends JDialog {

    private JTextField offsetField;
    private JButton okBu, cancelBu;
    /**
     * Stays 0 until an OK succeeds.
     */
    private long offset = 0;
    private boolean dataEntered = false;

    public VideoDialog(JFrame parent) {
        super(parent, "Set Video Offset");

        okBu = new JButton("OK");
        okBu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    // Spaces around the text are trimmed and negative values are accepted. For
                    // example, " 1500 " gives 1500, while "1.5" or an empty field throws and
                    // leaves the dialog open with offset and dataEntered unchanged.
                    offset = Long.parseLong(offsetField.getText().trim());
                    dataEntered = true;
                    // The dialog is hidden, not disposed, so the values stay readable and it can
                    // be shown again.
                    setVisible(false);
                } catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(
                            VideoDialog.this,
                            "<html>The entered offset is not valid." +
                            "<br><br>The offset must be a whole number of ms.",
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        cancelBu = new JButton("Cancel");
        cancelBu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Leaves offset and dataEntered as they were, so after an earlier OK they still
                // hold that result.
                setVisible(false);
            }
        });

        offsetField = new JTextField("0", 8);
        JLabel offsetLab = new JLabel("Time (ms) of the pupil data at which the video starts  ");

        JPanel buttons = new JPanel();
        buttons.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        buttons.add(okBu);
        buttons.add(cancelBu);

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        setContentPane(panel);

        GridBagConstraints gbc = new GridBagConstraints();
        getContentPane().setLayout(new GridBagLayout());

        // Row 0 holds the label and the field, and row 1 holds the buttons spanning both columns;
        // the WEST anchor stays in force for every row.
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        getContentPane().add(offsetLab, gbc);

        gbc.gridx = 1;
        getContentPane().add(offsetField, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        getContentPane().add(buttons, gbc);

        // Sizes the dialog to its components' preferred sizes.
        pack();
    }

    /** Returns true only after OK with a whole number. */
    public boolean dataEntered() {
        return dataEntered;
    }

    /** The time (in ms) of the pupil data at which the video starts. */
    public long getOffset() {
        return offset;
    }
}
