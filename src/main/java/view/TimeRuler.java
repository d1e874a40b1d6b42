/*
 * Draws a horizontal time axis with minor ticks and labelled major ticks into an off-screen image
 * and copies that image into its screen region. setViewTimes sets the range. drawWindow redraws
 * the image only when the region size or the range has changed, and drawRuler picks tick spacing
 * from the pixels available. getTime and getXCoord convert between pixel x positions and times
 * over the same range.
 */
package view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

public class TimeRuler extends VisWindow
{
   private BufferedImage viewBuffer = null;
   /**
    * Range the buffered image was drawn for; compared with minTime and maxTime to tell whether the
    * image is stale.
    */
   private long minBufTime = 0;
   private long maxBufTime = 0;
   private long minTime = 0;
   private long maxTime = 0;
   private Rectangle drawRegion;
   private int minPixPerMinTick = 5;
   private int minPixPerMajTick;
   private int minorHeight = 3;
   private int majorHeight = 9;
   /**
    * When true, ticks hang from the top edge with labels below them; otherwise they rise from the
    * bottom with labels above.
    */
   private boolean flipped = true;

   private DecimalFormat df = new DecimalFormat("#");

   public TimeRuler(Rectangle region,boolean flipped) 
   { 
      super();
      drawRegion = region;
      this.flipped = flipped;
      // Equal bounds mean an empty range, so nothing is drawn until setViewTimes supplies a real
      // one.
      maxTime = -1;
      minTime = -1;
   }

   public void setViewTimes(long minTime,long maxTime)
   {
      this.minTime = minTime;
      this.maxTime = maxTime;
   }

   public void drawWindow(Graphics2D g2)
   { 
      if (minTime == maxTime)
         return;

      // A new image is needed after a resize; it is drawn at once and the buffered times are set,
      // so the stale-range check below does not draw it twice.
      if (viewBuffer == null || viewBuffer.getWidth() != drawRegion.width ||
            viewBuffer.getHeight() != drawRegion.height)
      {
         viewBuffer = new BufferedImage(drawRegion.width,drawRegion.height,
                  BufferedImage.TYPE_INT_RGB);
         minBufTime = minTime;
         maxBufTime = maxTime;
         Graphics2D bufferGraphics = viewBuffer.createGraphics();

         // Draw background
         Rectangle rect = 
               new Rectangle(0,0,viewBuffer.getWidth(),viewBuffer.getHeight());
         bufferGraphics.setColor(Color.WHITE);
         bufferGraphics.fill(rect);
         drawRuler(bufferGraphics);
         bufferGraphics.dispose();
      }

      if (minBufTime != minTime || maxBufTime != maxTime)
      {
         minBufTime = minTime;
         maxBufTime = maxTime;
         Graphics2D bufferGraphics = viewBuffer.createGraphics();

         // Draw background
         Rectangle rect = 
               new Rectangle(0,0,viewBuffer.getWidth(),viewBuffer.getHeight());
         bufferGraphics.setColor(Color.WHITE);
         bufferGraphics.fill(rect);
         drawRuler(bufferGraphics);
         bufferGraphics.dispose();
      }
      // Copies the image to the region's top-left corner, so drawRuler works in coordinates local
      // to the region.
      g2.drawImage(viewBuffer,(int) drawRegion.getMinX(),
            (int) drawRegion.getMinY(),null);
   }

   private void drawRuler(Graphics2D g2)
   { 
      // Time between ticks: about one tick per 5 pixels, rounded up to a
      // multiple of 5 once it exceeds 3.
      double tryTime = Math.ceil(minPixPerMinTick*(maxTime-minTime)/drawRegion.getWidth());
      if (tryTime > 3)
      {
         if ((tryTime%5) != 0)
            tryTime += 5-(tryTime%5);
      }
      // For example, a 1000 ms range over 400 pixels gives ceil(12.5) = 13, rounded up to 15 ms
      // per tick, and pixPerTick = (int)(15*400/1000) = 6.
      double xInc = tryTime;
      int pixPerTick = 
            (int) (xInc*drawRegion.getWidth()/(maxTime-minTime));

      // Black pen, one pixel wide
      g2.setColor(Color.BLACK);
      g2.setStroke(new BasicStroke(1));
      Font theFont = new Font("Helvetica",Font.PLAIN,10);
      FontRenderContext context = g2.getFontRenderContext();

      // Find the ideal minTimeStampStep;
      TextLayout tempLayout = new TextLayout(Double.toString(maxTime),theFont,
            context);
      // Labelled ticks must sit at least 1.5 times apart the width of a label, measured on the
      // text of maxTime.
      minPixPerMajTick = (int) (1.5*tempLayout.getBounds().getWidth());

      // Minor ticks per label; e.g. a 45-pixel minimum over 6-pixel ticks gives ceil(7.5) = 8,
      // which the next step rounds up to 10.
      int minTimeStampStep = 
            (int) (Math.ceil((double) minPixPerMajTick/pixPerTick));

      // Round the label step up to a multiple of 5
      if (minTimeStampStep > 2)
      {
         if ((minTimeStampStep%5) != 0)
            minTimeStampStep += 5-(minTimeStampStep%5);
      }

      // First multiple of xInc strictly above minTime: minTime 100 with xInc 15 gives 105, placed
      // (int)(6*5/15) = 2 pixels in; a minTime already on a multiple gets no tick of its own.
      double xStart = minTime+xInc-(minTime%xInc);
      double theVal = xStart;
      int pixLoc = (int) (pixPerTick*((xStart-minTime)/xInc));
      int rndOff = 0, i = 0; 
      // rndOff is to compensate for odd pixel steps of theVal

      int extraPix = 
            drawRegion.width-pixLoc-pixPerTick*
                  (int) Math.ceil((maxTime-minTime)/xInc);
      if (extraPix < 0)
         extraPix = 0;

      int timeStampStep = minTimeStampStep;
      while (theVal < maxTime)
      {
         // Draw small ticks every xInc
         if (extraPix != 0)
         {
            if ((i%((int) ((maxTime-minTime)/(xInc*extraPix)))) == 0)
               rndOff = 1;
         }
         pixLoc += rndOff;
         rndOff = 0;

         // Ticks whose time is a multiple of timeStampStep*xInc, such as every 150 ms with step 10
         // and xInc 15, get a full-height line and a label.
         if ((theVal%(timeStampStep*xInc)) == 0)
         {
            TextLayout tv = 
                  new TextLayout(df.format(theVal),theFont,context);
            if (flipped)
            {
               g2.drawLine(pixLoc,0,pixLoc,drawRegion.height);
               tv.draw(g2,pixLoc+1,(int) (minorHeight+tv.getBounds().
                     getHeight()+3));
            }
            else
            {
               g2.drawLine(pixLoc,drawRegion.height,pixLoc,0);
               tv.draw(g2,pixLoc+1,drawRegion.height-minorHeight-2);
            }
         }
         else 
         {
            if (flipped)
               g2.drawLine(pixLoc,0,pixLoc,minorHeight);
            else
               g2.drawLine(pixLoc,drawRegion.height,pixLoc,
                     drawRegion.height-minorHeight);
         }

         theVal += xInc;
         pixLoc += pixPerTick;
         i++;
      }
   }

   public long getMinViewTime()
   { return minTime; }

   public long getMaxViewTime()
   { return maxTime; }

   public void setDrawRegion(Rectangle theRegion)
   { drawRegion = theRegion; }

   public Rectangle getDrawRegion()
   { return drawRegion; }

   /**
    * Get the time this pixel from the ruler represents.
    */
   public double getTime(int xCoord)
   {
      if (drawRegion.width == 0)
         return -1;
      // Maps a pixel x, in the same space as drawRegion including its offset, linearly onto the
      // range; -1 signals a zero-width region.
      return minTime+(maxTime-minTime)*
            (xCoord-drawRegion.getMinX())/drawRegion.width;
   }

   /**
    * Get the pixel on the ruler that represents this time.
    */
   public int getXCoord(double timeStamp)
   { 
      if (minTime == maxTime)
         return -1;
      // Returns -1 for an empty range. It uses width-1 so maxTime lands on the last pixel, while
      // getTime divides by the full width, so a round trip can drift: with width 101 over 0 to
      // 1000 ms, 500 maps to offset 50 and back to about 495.
      return (int) (
            drawRegion.getMinX()+(drawRegion.getWidth()-1)*
                  (timeStamp-minTime)/(maxTime-minTime));
   }
}
