package com.melsaro.topaz.site.utils.profile;

import com.melsaro.topaz.webcore.utils.Copyable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a Profile's dimution.<br>
 * Implements Copyable so that dimensions of a profile object can be copied.
 */

public class Dimension implements Copyable
{
   /**
    * Every field starts as an empty string or false, so the no-argument constructor yields a
    * dimension whose getters never return null until a setter or constructor stores one.
    */
   private String m_strDimId    = ""; // dimution id, e.g., 1
   private String m_strColor    = ""; // dimution color, e.g., red
   private boolean m_bExcluded  = false; // dimution excluded?
   private boolean m_bActive    = false; // dimution active?
   private String m_strValId    = ""; // dimution val id, e.g., sss
   private String m_strValName  = ""; // dimution val name, e.g., 123


   /**
    * Leaves all fields at their defaults; callers fill colour, excluded and active through the
    * setters.
    */
   public Dimension()
   {

   }

   /**
    * Constructor.
    *
    * @param dimId dimution id, e.g., 1
    * @param valId dimution value id, e.g., sss
    * @param valName dimution value name, e.g., sss
    */
   public Dimension(String dimId, String valId, String valName)
   {
      // The arguments are stored as given, so a null value id is possible; equals allows for that
      // case.
      m_strDimId      = dimId;
      m_strValId      = valId;
      m_strValName    = valName;
   }

   /**
    * get dim val id
    */
   public String getValId()
   {
      return m_strValId;
   }

   /**
    * get dim val name
    */
   public String getValName()
   {
      return m_strValName;
   }


   /**
    * get dim id
    */
   public String getDimId()
   {
      return m_strDimId;
   }

   /**
    * get color
    */
   public String getColor()
   {
      return m_strColor;
   }

   /**
    * get excluded
    */
   public boolean isExcluded()
   {
      return m_bExcluded;
   }

   /**
    * get active
    */
   public boolean isActive()
   {
      return m_bActive;
   }

   public void setExcluded(boolean bExcluded)
   {
     m_bExcluded = bExcluded;
   }

   public void setColor(String strColor)
   {
     m_strColor = strColor;
   }

   public void setActive(boolean bActive)
   {
     m_bActive = bActive;
   }

   /**
    * Returns dimension information in the form of a string.
    *
    * @return dimension information in the form of a string
    */
   public String toString()
   {
      // Colour, excluded and active are not included, so two dimensions can print alike yet differ
      // in those flags.
      return( new StringBuffer()
         .append( "Dimension  : ")
         .append( "dimId = " ).append( m_strDimId )
         .append( " valName = " ).append( m_strValName )
         .append( " valId = " ).append( m_strValId )
         .toString()
      );

   }

   /**
    * Returns XML Node of the class member variables
    * @param ownerDoc The owner document of the new XML element
    * @param elemName name of the new XML Element
    * @return the new XML element
    */
   public Element toXml(Document ownerDoc, String elemName)
   {
      // Only the value id and value name are written, as "id" and "label"; the dimension id and
      // the flags are not written.
      Element dimElem = ownerDoc.createElement(elemName);
      dimElem.setAttribute("id", getValId());
      dimElem.setAttribute("label", getValName());
      return dimElem;
   }

   /**
    * Two dimensions are equal when their dimension id and value id match. Colour, excluded, active
    * and value name are ignored.
    */
   public boolean equals( Object other )
   {
      if( other == null || !(other instanceof Dimension) )
      {
         return false;
      }
      Dimension odim = (Dimension)other;
      // The dimension id is compared without a null check, so this relies on it being non-null.
      boolean eq = getDimId().equals(odim.getDimId());

      // val id may be null - so handle carefully
      eq = eq && ( (getValId() == null && odim.getValId() == null)
         || (getValId() != null && getValId().equals(odim.getValId())) );

      return eq;
   }

   // ------------------------------------- Copy methods -----------------------

   // ---------------------- implements Copyable ---------------

   /**
    * Returns a field-by-field copy of this dimension, or null if cloning fails.
    */
   public Dimension copy()
   {
      // This is a field-by-field copy. The strings are shared with the original, which is harmless
      // because strings are immutable.
      try
      {
         return (Dimension)super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         e.printStackTrace();

         // Callers must allow for a null result when cloning is refused.
         return null;
      }
   }

   //---------------------- End implements Copyable -----------

   public static interface Ids
   {
      /**
       * These dimension ids are kept as strings so they compare directly with getDimId().
       */
      public final static String HOST_ID              = "1";
      public final static String TRANSACTION_ID       = "2";
      public final static String LOCATION_ID          = "3";

      public final static String GROUP_ID             = "5";

      public final static String ALERT_SEVIRITY_ID    = "29";
      public final static String ALERT_TYPE_ID        = "20";
      public final static String ALERT_SOURCE_ID      = "19";
      public final static String MEASUREMENT_ID       = "7";
      public final static String HOST_LOCATION        = "40";
   }

}
