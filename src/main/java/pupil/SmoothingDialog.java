/*
 * Dialog that asks for a filter window size in a text field and holds the entered number for
 * getSmoothingValue once it is hidden. OK parses the field and hides the dialog, while Cancel only
 * hides it, leaving the stored value as it was. initVal only pre-fills the field.
 */
package pupil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SmoothingDialog extends JDialog
{
   private JTextField smoothingField;
   private JButton okBu, cancelBu;
   private int smoothingValue;

   public SmoothingDialog(JFrame parent, int initVal)
   {
      super(parent, "Set Filter Window Size");
      // The value starts at 0, not initVal, so Cancel before any OK leaves 0, and Cancel after an
      // OK keeps that earlier value.
      smoothingValue = 0;

      okBu = new JButton("OK");
      okBu.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent evt)
               {
                  // Reset first so text that is not an integer yields 0 instead of an earlier
                  // entry; the parse error is swallowed.
                  smoothingValue = 0;

                  try
                  {
                     smoothingValue = Integer.parseInt(smoothingField.getText());
                  }

                  catch (Exception e) { }
                  setVisible(false);
               }
            });

      cancelBu = new JButton("Cancel");
      cancelBu.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent evt)
               {
                  setVisible(false);
               }
            });

      smoothingField = new JTextField(Integer.toString(initVal), 3);
      JLabel smoothingLab = new JLabel("Enter filter window  ");

      JPanel buttons1 = new JPanel();
      buttons1.setBorder(BorderFactory.createEmptyBorder(7,7,7,7));
      buttons1.add(okBu);
      buttons1.add(cancelBu);

      JPanel panel = new JPanel();
      panel.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
      setContentPane(panel);

      // The label and field share row 0 and the button panel spans both columns on row 1; the
      // reused WEST anchor left-aligns every component.
      GridBagConstraints gbc = new GridBagConstraints();
      getContentPane().setLayout(new GridBagLayout());

      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.WEST;
      getContentPane().add(smoothingLab, gbc);

      gbc.gridx = 1;
      getContentPane().add(smoothingField, gbc);

      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 2;
      getContentPane().add(buttons1, gbc);

      pack();
   }

   public int getSmoothingValue() { return smoothingValue; }
}
