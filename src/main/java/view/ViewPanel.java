/*
 * Abstract Swing panel that keeps what its subclasses share: a session handler given at
 * construction, three min/max time ranges (global, local and selection), free-text notes and a
 * menu label, each read and written through plain accessors. Subclasses must supply exportSettings
 * and importSettings, which work on raw Vectors.
 */
package view;

import java.util.Vector;

import javax.swing.JPanel;

import session.SessionHandler;

/** The <code>ViewPanel</code> class is a superclass for view-specific
 * panels. It stores the properties which are common to all view-specific
 * panels. ViewPanel extends <code>JPanel</code> so that components can
 * be placed on it.
 */
public abstract class ViewPanel extends JPanel implements View {
    protected SessionHandler sessionHandler;

    /**
     * Each bound starts at -1 and keeps that value until its pair's setter runs.
     */
    private long minGlobal = -1 ;
    private long maxGlobal = -1 ;

    private long minLocal = -1;
    private long maxLocal = -1;

    private long minSelection = -1;
    private long maxSelection = -1;

    private String notes = null;
    private String globalMenuText;

    public ViewPanel(SessionHandler sessionHandler) {
        this.sessionHandler = sessionHandler; 
    } 

    public String getNotes() {return notes;}
    public void setNotes(String aNote) {notes = aNote;}
    public long getMinGlobal() {return minGlobal;}
    public long getMaxGlobal() {return maxGlobal;}
    /**
     * Like setLocal and setSelection, this writes both ends as given, without checking that min is
     * at most max.
     */
    public void setGlobal(long min, long max) {minGlobal = min; maxGlobal = max;}
    public long getMinLocal() {return minLocal;}
    public long getMaxLocal() {return maxLocal;}
    public void setLocal(long min, long max) {minLocal = min; maxLocal = max;}
    public long getMinSelection() {return minSelection;}
    public long getMaxSelection() {return maxSelection;}
    public void setSelection(long min, long max) {minSelection = min; maxSelection = max;}
    public String getGlobalMenuText() {return globalMenuText;}
    public void setGlobalMenuText(String menuText) {globalMenuText = menuText;}

    public abstract Vector exportSettings();

    public abstract void importSettings(Vector importList);
}
