package view;

/**
 * Callers pass equal minTime and maxTime for an empty interval. StatsView blanks that row's cells
 * then.
 */
public interface View
{
   /**
    * Set the interval that is selected.
    */
   public void setSelection(long minTime,long maxTime);

   /**
    * Set the local (detail) interval.
    */
   public void setLocal(long minTime,long maxTime);

   /**
    * Set the global (overview) interval.
    */
   public void setGlobal(long minTime,long maxTime);

   /**
    * Remove all data from the display.
    */
   public void purge();

   /**
    * Preview the interval that would be selected.
    */
   public void previewSelection(long minTime,long maxTime);

   /**
    * Preview the local (detail) interval.
    */
   public void previewLocal(long minTime,long maxTime);
}
