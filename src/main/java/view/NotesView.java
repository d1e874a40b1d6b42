/*
 * Free-text notes dialog owned by a parent frame: a wrapped, bold text area inside a scroll pane,
 * read and written through getNotes and setNotes. Its View selection, range and preview callbacks
 * are empty, so only purge, which clears the text, reacts to the model.
 */
package view;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NotesView extends JDialog implements View{
    private JTextArea comments = new JTextArea(8,30);
    private JScrollPane notesScrollpane;

    public NotesView(JFrame theParent, String newTitle){
    	super(theParent, newTitle);
    	comments.setLineWrap(true);
    	comments.setWrapStyleWord(true);
    	// Same font family as the default, bold, two points larger than the text area's default
    	// size.
    	comments.setFont(new Font(comments.getFont().getFamily(), 
    		Font.BOLD, comments.getFont().getSize()+2));
    	comments.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
    	notesScrollpane = new JScrollPane(comments);
    	notesScrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    	this.getContentPane().setLayout(new GridBagLayout());
    	GridBagConstraints c = new GridBagConstraints();
    	c.gridx = 0;
    	c.gridy = 0;
        // The label row gets zero weight and the scroll-pane row gets weight 1 with BOTH fill, so
        // resizing the dialog grows only the text area.
        c.weightx = 0;
        c.weighty = 0;
        this.getContentPane().add(new JLabel("Comments/Discoveries:"),c);
    	c.gridy = 1;
    	c.weightx = 1;
    	c.weighty = 1;
    	c.fill = GridBagConstraints.BOTH;
    	this.getContentPane().add(notesScrollpane,c);
        // pack sizes the dialog from the preferred size of the 8-row, 30-column text area and the
        // label.
        pack();
    } 
   
    public String getNotes(){
        return comments.getText();
    }

    public void setNotes (String theNotes){
    	comments.setText(theNotes);
    }

    @Override
    public void setSelection (long min, long max){}
    @Override
    public void setLocal (long min, long max){}
    @Override
    public void setGlobal (long min, long max){}

    @Override
    public void purge(){
    	// JTextComponent.setText treats null as deleting the existing text, so purge leaves an
    	// empty area.
    	setNotes(null);
    }

    @Override
    public void previewSelection(long mint, long maxt){}
    @Override
    public void previewLocal(long mint, long maxt){}

}
