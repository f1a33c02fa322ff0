package com.melsaro.topaz.site.utils.profile;

/**
 * This is a class that will hold the threshold objects.
 */

public class Thresholds
{

   //-- Private Member Variables --//
   private int m_iThresholdLow = 0;
   /**
    * Both bounds default to 0. Nothing checks that the low bound is at or below the high bound.
    */
   private int m_iThresholdHigh = 0;


   public int getThresholdLow()
   {
      return( m_iThresholdLow );
   }

   public void setThresholdLow( int iThresholdLow )
   {
      m_iThresholdLow = iThresholdLow;
   }

   public int getThresholdHigh()
   {
      return( m_iThresholdHigh );
   }

   public void setThresholdHigh( int iThresholdHigh )
   {
      m_iThresholdHigh = iThresholdHigh;
   }

}
