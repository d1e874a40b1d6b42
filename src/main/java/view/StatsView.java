/*
 * Shows a non-modal dialog with a three-row table of pupil statistics, one row each for the
 * selected, detail (local) and overview (global) time ranges. Callers first hand in the packet
 * list and the baseline. The View callbacks then set each row's range, and computeStats scans the
 * packets in that range to fill a six-slot stats vector. The row's setter formats that vector into
 * the shared data array. The table model reads the array shifted one column right to make room for
 * row labels, and each update ends by firing a data-changed event so the table repaints.
 */
package view;

import java.awt.Dimension;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import pupil.DataPacket;
import pupil.PupilDataPacket;

public class StatsView extends JDialog implements View
{
   /**
    * Display text for the table, indexed [row][column] by the ROW and COL constants below; an
    * empty string leaves a cell blank.
    */
   private String[][] data = new String[3][5];

   /**
    * Row and column indices into data; the table shows data column c at table column c+1, because
    * table column 0 holds the row labels.
    */
   private static int SEL_ROW = 0;
   private static int LOCAL_ROW = 1;
   private static int GLOBAL_ROW = 2;
   private static int MEAN_COL = 0;
   private static int STDEV_COL = 1;
   private static int MINPUP_COL = 2;
   private static int MAXPUP_COL = 3;
   private static int TIME_COL = 4;

   /**
    * Formats at most two decimals and drops trailing zeros, so 20.4124 shows as 20.41 and 5.0 as
    * 5.
    */
   private DecimalFormat df = new DecimalFormat("#.##");
   private TheTableModel theTableModel;

   /**
    * Packets are expected in ascending timestamp order, since computeStats stops its range scans
    * at the first packet past each bound.
    */
   private Vector pupilData = null;
   private Vector taskModel = null;
   /**
    * Pupil size that every statistic is expressed against, as percent change from this value.
    */
   private float baseline = 0;

   /**
    * Last range computed for the detail row, paired with its cached stats; setLocal recomputes
    * only when its new range differs from these, so a call with the same range reuses the cached
    * figures.
    */
   private long localMin;
   private long localMax;
   private Vector localStats;

   /**
    * Same caching as the detail row, for the selected range.
    */
   private long selMin;
   private long selMax;
   private Vector selStats;

   /**
    * Same caching again, for the overview range.
    */
   private long globalMin;
   private long globalMax;
   private Vector globalStats;

   /**
    * Packets whose relative change from baseline, (size-baseline)/baseline, falls below this are
    * left out of every statistic; at -1 with a positive baseline only sizes below zero are
    * dropped.
    */
   private float maskThresh = -1;

   public StatsView(JFrame parent,String title)
   {
      super(parent,title);
      setModal(false);
      setResizable(true);
      // computeStats fills each of these with six slots: mean %, st. dev. %, minimum %, time of
      // minimum, maximum %, time of maximum.
      localStats = new Vector(4);
      selStats = new Vector(4);
      globalStats = new Vector(4);

      theTableModel = new TheTableModel();

      JTable theTable = new JTable(theTableModel);
      theTable.setFont(new Font(theTable.getFont().getFamily(),
                                Font.PLAIN,theTable.getFont().getSize()+2));
      // Table columns 0, 3, 4 and 5 (row label, min, max and time frame) start at twice their
      // default width for their longer text; AUTO_RESIZE_ALL_COLUMNS then shares any extra width
      // across all columns.
      TableColumn col = theTable.getColumnModel().getColumn(0);
      col.setPreferredWidth(col.getPreferredWidth()*2);
      col = theTable.getColumnModel().getColumn(3);
      col.setPreferredWidth(col.getPreferredWidth()*2);
      col = theTable.getColumnModel().getColumn(4);
      col.setPreferredWidth(col.getPreferredWidth()*2);
      col = theTable.getColumnModel().getColumn(5);
      col.setPreferredWidth(col.getPreferredWidth()*2);
      theTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      theTable.getTableHeader().setReorderingAllowed(false);

      theTable.getTableHeader().setPreferredSize(new Dimension(
                       theTable.getTableHeader().getPreferredSize().width,20));
      JTableHeader header = theTable.getTableHeader();

      header.setFont(new Font(header.getFont().getFamily(),Font.BOLD,
                              header.getFont().getSize()+2));

      // Sizes the viewport to the table's full preferred size, so pack makes the dialog big enough
      // to show all three rows without scrolling.
      theTable.setPreferredScrollableViewportSize(
                                            theTable.getPreferredSize());

      JPanel bottomPanel;

      // Stacks the table above a bottom strip whose leading glue pushes the hint label to the
      // right edge.
      getContentPane().setLayout(new BoxLayout(getContentPane(),
                                               BoxLayout.Y_AXIS));

		getContentPane().add(new JScrollPane(theTable));
      bottomPanel = new JPanel();
      bottomPanel.setLayout(new BoxLayout(bottomPanel,BoxLayout.X_AXIS));
      bottomPanel.add(Box.createHorizontalGlue());
      bottomPanel.add(new JLabel("* Create Selection with Shift+Time Window "+
                                 "Drag in Local Frame"));
      getContentPane().add(bottomPanel);
      pack();
   }

   public void setLocal(long minTime,long maxTime)
   {
      // A zero-width range, such as the (-1,-1) used by purge, leaves the time cell blank;
      // otherwise it reads like "100 to 250".
      if (minTime == maxTime)
         data[LOCAL_ROW][TIME_COL] = "";
      else
         data[LOCAL_ROW][TIME_COL] = new StringBuffer().append(minTime)
                                     .append(" to ").append(maxTime).toString();
      // Recomputes only on a changed range; new pupil data or baseline with an unchanged range
      // keeps the old figures until the range changes or setMaskThreshold runs.
      if (localMin != minTime || localMax != maxTime)
      {
         localMin = minTime;
         localMax = maxTime;
         computeStats(localMin,localMax,localStats);
      }
      // A null slot means there are no stats for this range (no data, a zero-width range, or every
      // packet masked) and shows as a blank cell; min and max cells need both value and timestamp,
      // as in "-25 at 1040".
      if (localStats.get(0) == null)
         data[LOCAL_ROW][MEAN_COL] = "";
      else
         data[LOCAL_ROW][MEAN_COL] = df.format(localStats.get(0));
      if (localStats.get(1) == null)
         data[LOCAL_ROW][STDEV_COL] = "";
      else
         data[LOCAL_ROW][STDEV_COL] = df.format(localStats.get(1));
      if (localStats.get(2) == null || localStats.get(3) == null)
         data[LOCAL_ROW][MINPUP_COL] = "";
      else
         data[LOCAL_ROW][MINPUP_COL] = 
                                  new StringBuffer().append(
                                      df.format(localStats.get(2))).append(
                                      " at ").append(localStats.get(3)).toString();
      if (localStats.get(4) == null || localStats.get(5) == null)
         data[LOCAL_ROW][MAXPUP_COL] = "";
      else
         data[LOCAL_ROW][MAXPUP_COL] = 
                                  new StringBuffer().append(
                                      df.format(localStats.get(4))).append(
                                      " at ").append(localStats.get(5)).toString();
      // Tells the JTable that any cell may have changed, so it repaints the whole grid.
      theTableModel.fireTableDataChanged();
   }

   /**
    * Shows a range being dragged without computing anything: the time cell is updated and the four
    * statistic cells are blanked. The cached localStats stay intact, so a later setLocal with the
    * cached range refills the cells without recomputing.
    */
   public void previewLocal(long minTime,long maxTime)
   {
      if (minTime == maxTime)
         data[LOCAL_ROW][TIME_COL] = "";
      else
         data[LOCAL_ROW][TIME_COL] = new StringBuffer().append((int) minTime)
                                     .append(" to ").append((int) maxTime).toString();
      for (int i=0; i < 4; i++)
         data[LOCAL_ROW][i] = "";
      theTableModel.fireTableDataChanged();
   }

   /**
    * Same steps as setLocal, applied to the selection row with its own cache in selMin, selMax and
    * selStats.
    */
   public void setSelection(long minTime,long maxTime)
   {
      if (minTime == maxTime)
         data[SEL_ROW][TIME_COL] = "";
      else
         data[SEL_ROW][TIME_COL] = new StringBuffer().append(minTime)
                                       .append(" to ").append(maxTime).toString();
      if (selMin != minTime || selMax != maxTime)
      {
         selMin = minTime;
         selMax = maxTime;
         computeStats(selMin,selMax,selStats);
      }
      if (selStats.get(0) == null)
         data[SEL_ROW][MEAN_COL] = "";
      else
         data[SEL_ROW][MEAN_COL] = df.format(selStats.get(0));
      if (selStats.get(1) == null)
         data[SEL_ROW][STDEV_COL] = "";
      else
         data[SEL_ROW][STDEV_COL] = df.format(selStats.get(1));
      if (selStats.get(2) == null || selStats.get(3) == null)
         data[SEL_ROW][MINPUP_COL] = "";
      else
         data[SEL_ROW][MINPUP_COL] = 
                                  new StringBuffer().append(
                                      df.format(selStats.get(2))).append(
                                      " at ").append(selStats.get(3)).toString();
      if (selStats.get(4) == null || selStats.get(5) == null)
         data[SEL_ROW][MAXPUP_COL] = "";
      else
         data[SEL_ROW][MAXPUP_COL] = 
                                  new StringBuffer().append(
                                      df.format(selStats.get(4))).append(
                                      " at ").append(selStats.get(5)).toString();
      theTableModel.fireTableDataChanged();
   }

   /**
    * Same preview steps as previewLocal, for the selection row and leaving selStats untouched.
    */
   public void previewSelection(long minTime,long maxTime)
   {
      if (minTime == maxTime)
         data[SEL_ROW][TIME_COL] = "";
      else
         data[SEL_ROW][TIME_COL] = new StringBuffer().append((int) minTime)
                                       .append(" to ").append((int) maxTime).toString();
      for (int i=0; i < 4; i++)
         data[SEL_ROW][i] = "";
      theTableModel.fireTableDataChanged();
   }

   /**
    * Same steps as setLocal for the overview row, except that the time text is built from the
    * bounds cast to int.
    */
   public void setGlobal(long minTime,long maxTime)
   {
      if (minTime == maxTime)
         data[GLOBAL_ROW][TIME_COL] = "";
      else
         data[GLOBAL_ROW][TIME_COL] = new StringBuffer().append((int) minTime)
                                          .append(" to ").append((int) maxTime).toString();
      if (globalMin != minTime || globalMax != maxTime)
      {
         globalMin = minTime;
         globalMax = maxTime;
         computeStats(globalMin,globalMax,globalStats);
      }
      if (globalStats.get(0) == null)
         data[GLOBAL_ROW][MEAN_COL] = "";
      else
         data[GLOBAL_ROW][MEAN_COL] = df.format(globalStats.get(0));
      if (globalStats.get(1) == null)
         data[GLOBAL_ROW][STDEV_COL] = "";
      else
         data[GLOBAL_ROW][STDEV_COL] = df.format(globalStats.get(1));
      if (globalStats.get(2) == null || globalStats.get(3) == null)
         data[GLOBAL_ROW][MINPUP_COL] = "";
      else
         data[GLOBAL_ROW][MINPUP_COL] = 
                                  new StringBuffer().append(
                                      df.format(globalStats.get(2))).append(
                                      " at ").append(globalStats.get(3)).toString();
      if (globalStats.get(4) == null || globalStats.get(5) == null)
         data[GLOBAL_ROW][MAXPUP_COL] = "";
      else
         data[GLOBAL_ROW][MAXPUP_COL] = 
                                  new StringBuffer().append(
                                      df.format(globalStats.get(4))).append(
                                      " at ").append(globalStats.get(5)).toString();
      theTableModel.fireTableDataChanged();
   }

   /**
    * Fills stats in place, so callers keep their vector reference. It starts with six nulls and
    * returns early, leaving them, when there is no data, the range is empty, or no packet counts.
    */
   private void computeStats(long minTime,long maxTime,Vector stats)
   {
      stats.clear();
      for (int i=0; i < 6; i++)
         stats.add(null);
      if (pupilData == null || minTime == maxTime)
         return;

      // Linear scan to the first packet at or after minTime; any packet type counts for the
      // bounds, but only PupilDataPacket entries feed the statistics.
      int leftIndex = 0;
      while (leftIndex < pupilData.size() &&
             ((DataPacket) pupilData.get(leftIndex)).getTimeStamp() < minTime)
         leftIndex++;

      // Advances past every packet up to and including maxTime, then steps back one so rightIndex
      // is the last packet in range; if none lie in range, rightIndex ends below leftIndex and
      // both loops below do nothing.
      int rightIndex = leftIndex;
      while (rightIndex < pupilData.size() && 
             ((DataPacket) pupilData.get(rightIndex)).getTimeStamp() <= maxTime) 
      {
         rightIndex++;
      }
      rightIndex--;

      float mean = 0;
      float stdev = 0;
      // Start values so the first counted packet sets both extremes; the strict comparisons keep
      // the earliest timestamp when several packets tie.
      float minPup = Float.MAX_VALUE;
      long time_min = 0;
      float maxPup = Float.MIN_VALUE;
      long time_max = 0;
      int i;

      int numPts = 0;

      for (i=leftIndex; i <= rightIndex; i++)
      {
         if (pupilData.get(i) instanceof PupilDataPacket)
         {
            PupilDataPacket thePacket = (PupilDataPacket) pupilData.get(i);
            // Masked packets are skipped for the sum, count and extremes here and for the variance
            // in the second pass, so numPts matches what the variance is divided by.
            if (((thePacket.getPupilSize()-baseline)/baseline) < maskThresh)
               continue;
            mean += thePacket.getPupilSize();
            numPts++;
            if (minPup > thePacket.getPupilSize())
            {
               minPup = thePacket.getPupilSize();
               time_min = thePacket.getTimeStamp();
            }
            if (maxPup < thePacket.getPupilSize())
            {
               maxPup = thePacket.getPupilSize();
               time_max = thePacket.getTimeStamp();
            }
         }
      }

      // No packet in range, or every one masked: the stats stay null and the row shows blank
      // cells.
      if (numPts == 0)
         return;

      // Mean of the relative changes, (average - baseline)/baseline; e.g. baseline 4 with sizes 4,
      // 5 and 3 gives average 4 and mean 0.
      mean = (mean/numPts - baseline)/baseline;

      // Second pass for the population variance of the relative changes around that mean; in the
      // same example the changes are 0, 0.25 and -0.25, so the variance is 0.125/3 ≈ 0.0417.
      for (i=leftIndex; i <= rightIndex; i++)
      {
         if (pupilData.get(i) instanceof PupilDataPacket)
         {
            PupilDataPacket thePacket = (PupilDataPacket) pupilData.get(i);
            if (((thePacket.getPupilSize()-baseline)/baseline) < maskThresh)
               continue;
            stdev += 
              (mean-(thePacket.getPupilSize()-baseline)/baseline)*
              (mean-(thePacket.getPupilSize()-baseline)/baseline);
         }
      }

      stdev = stdev / numPts;

      // All figures become percent of baseline: in the example min 3 gives -25, max 5 gives 25,
      // mean 0 gives 0, and st. dev. 100*sqrt(0.0417) ≈ 20.41.
      float minPup_percentBase = 100*(minPup-baseline)/baseline;
      float maxPup_percentBase = 100*(maxPup-baseline)/baseline;
      float mean_percentBase = 100*mean;

      float stdev_percentBase = (float) 100*((float) Math.sqrt(stdev));

      // Replaces the six placeholder nulls with boxed results in the slot order the setters read:
      // Float for percentages and Long for timestamps.
      stats.clear();
      stats.add(new Float(mean_percentBase));
      stats.add(new Float(stdev_percentBase));
      stats.add(new Float(minPup_percentBase));
      stats.add(new Long(time_min));
      stats.add(new Float(maxPup_percentBase));
      stats.add(new Long(time_max));
   }

   /**
    * Setting data or baseline recomputes nothing; the new values take effect on the next range
    * change or setMaskThreshold.
    */
   public Vector getPupilData() { return pupilData; }
   public void setPupilData(Vector pupilData) { this.pupilData = pupilData; }

   public float getBaseline() { return baseline; }
   public void setBaseline(float baseline) { this.baseline = baseline; }

   public Vector getTaskModel() { return taskModel; }
   public void setTaskModel(Vector taskModel) { this.taskModel = taskModel; }

   /**
    * Remove all data from the display.
    */
   public void purge()
   {
      // Clearing pupilData first means each setter below computes with no data when its range
      // changes to (-1,-1), leaving that row blank.
      taskModel = null;
      pupilData = null;
      setLocal(-1,-1);
      setGlobal(-1,-1);
      setSelection(-1,-1);
   }

   /**
    * Stores the new mask and recomputes each row with a non-empty cached range, even when its
    * range is unchanged, then fires one repaint for all rows; rows with an empty range keep their
    * current cells.
    */
   public void setMaskThreshold(float maskThresh)
   {
      this.maskThresh = maskThresh;
      if (localMin != localMax)
      {
         computeStats(localMin,localMax,localStats);
         if (localStats.get(0) == null)
            data[LOCAL_ROW][MEAN_COL] = "";
         else
            data[LOCAL_ROW][MEAN_COL] = df.format(localStats.get(0));
         if (localStats.get(1) == null)
            data[LOCAL_ROW][STDEV_COL] = "";
         else
            data[LOCAL_ROW][STDEV_COL] = df.format(localStats.get(1));
         if (localStats.get(2) == null || localStats.get(3) == null)
            data[LOCAL_ROW][MINPUP_COL] = "";
         else
            data[LOCAL_ROW][MINPUP_COL] = 
                                     new StringBuffer().append(
                                         df.format(localStats.get(2))).append(
                                         " at ").append(localStats.get(3)).toString();
         if (localStats.get(4) == null || localStats.get(5) == null)
            data[LOCAL_ROW][MAXPUP_COL] = "";
         else
            data[LOCAL_ROW][MAXPUP_COL] = 
                                     new StringBuffer().append(
                                         df.format(localStats.get(4))).append(
                                         " at ").append(localStats.get(5)).toString();
      }
      if (selMin != selMax)
      {
         computeStats(selMin,selMax,selStats);
         if (selStats.get(0) == null)
            data[SEL_ROW][MEAN_COL] = "";
         else
            data[SEL_ROW][MEAN_COL] = df.format(selStats.get(0));
         if (selStats.get(1) == null)
            data[SEL_ROW][STDEV_COL] = "";
         else
            data[SEL_ROW][STDEV_COL] = df.format(selStats.get(1));
         if (selStats.get(2) == null || selStats.get(3) == null)
            data[SEL_ROW][MINPUP_COL] = "";
         else
            data[SEL_ROW][MINPUP_COL] = 
                                     new StringBuffer().append(
                                         df.format(selStats.get(2))).append(
                                         " at ").append(selStats.get(3)).toString();
         if (selStats.get(4) == null || selStats.get(5) == null)
            data[SEL_ROW][MAXPUP_COL] = "";
         else
            data[SEL_ROW][MAXPUP_COL] = 
                                     new StringBuffer().append(
                                         df.format(selStats.get(4))).append(
                                         " at ").append(selStats.get(5)).toString();
      }
      if (globalMin != globalMax)
      {
         computeStats(globalMin,globalMax,globalStats);
         if (globalStats.get(0) == null)
            data[GLOBAL_ROW][MEAN_COL] = "";
         else
            data[GLOBAL_ROW][MEAN_COL] = df.format(globalStats.get(0));
         if (globalStats.get(1) == null)
            data[GLOBAL_ROW][STDEV_COL] = "";
         else
            data[GLOBAL_ROW][STDEV_COL] = df.format(globalStats.get(1));
         if (globalStats.get(2) == null || globalStats.get(3) == null)
            data[GLOBAL_ROW][MINPUP_COL] = "";
         else
            data[GLOBAL_ROW][MINPUP_COL] = 
                                     new StringBuffer().append(
                                         df.format(globalStats.get(2))).append(
                                         " at ").append(globalStats.get(3)).toString();
         if (globalStats.get(4) == null || globalStats.get(5) == null)
            data[GLOBAL_ROW][MAXPUP_COL] = "";
         else
            data[GLOBAL_ROW][MAXPUP_COL] = 
                                     new StringBuffer().append(
                                         df.format(globalStats.get(4))).append(
                                         " at ").append(globalStats.get(5)).toString();
      }
      theTableModel.fireTableDataChanged();
   }

   /**
    * Read-only view over data with six columns and three rows; column 0 holds fixed row labels and
    * has no header text.
    */
   private class TheTableModel extends AbstractTableModel 
   {
      public Class getColumnClass(int col)
      { return String.class; }

      public String getColumnName(int col) 
      { 
         switch (col)
         {
            case 0: return null;
            case 1: return "Mean Pupil";
            case 2: return "St. Dev.";
            case 3: return "Min Pupil at ms";
            case 4: return "Max Pupil at ms";
            case 5: return "Time Frame (ms)";
         }
         return null;
      }

      public int getColumnCount() { return 6; }
      public int getRowCount() { return 3; }

      public Object getValueAt(int row,int col)
      { 
         // Row labels follow the ROW constants: 0 selection, 1 detail (local), 2 overview
         // (global).
         if (col == 0) // row labels
         {
            switch (row)
            {
               case 0: return "Selected Frame *";
               case 1: return "Detail Frame";
               case 2: return "Overview Frame";
            }
            return null;
         }
         // Shift by one because data has no label column.
         return data[row][col-1]; 
      }
   }
}
