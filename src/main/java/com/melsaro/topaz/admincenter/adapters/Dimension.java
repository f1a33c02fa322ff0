/*
 * Holds one dimension value: the id of its dimension, its own value id and its display name. It
 * also carries a color and excluded and active flags that can be changed after construction, and
 * it can render itself as an XML element. The nested Ids interface holds string dimension-id
 * constants.
 */
package com.melsaro.topaz.admincenter.adapters;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Representation of a generic 'dimension value'.
 * The dimension values can represent transactions, locations, groups etc.
 */
public class Dimension
{

       /**
        * The dimension id, value id and value name are set only by the three-argument constructor.
        * No setters exist for them, so they stay fixed after construction.
        */
       private String m_strDimId = "";
       private String m_strColor = "";

       private boolean m_bExcluded = false;
       private boolean m_bActive = false;

       private String m_strValId = "";
       private String m_strValName = "";


       /**
        * These are strings, so they compare directly with getDimId() using equals.
        */
       public static interface Ids
       {
            public static final String TRANSACTION_ID = "2";
            public static final String LOCATION_ID = "3";
            public static final String GROUP_ID = "5";
            public static final String ALERT_SEVIRITY_ID = "29";
            public static final String ALERT_TYPE_ID = "20";
            public static final String ALERT_SOURCE_ID = "19";
            public static final String MEASUREMENT_ID = "7";
            public static final String HOST_LOCATION = "40";

       }

       public Dimension()
       {
       }

       /**
        * The color stays "" and both flags stay false until their setters are called.
        */
       public Dimension(String dimId, String valId, String valName)
       {
          this.m_strDimId = dimId;
          this.m_strValId = valId;
          this.m_strValName = valName;
       }

       public String getValId()
       {
          return m_strValId;
       }

       public String getValName()
       {
          return m_strValName;
       }

      public String getDimId()
      {
          return m_strDimId;
      }

      public String getColor()
      {
          return m_strColor;
      }

      public boolean isExcluded()
      {
          return this.m_bExcluded;
      }

      public boolean isActive()
      {
          return this.m_bActive;
      }

      public void setExcluded(boolean bExcluded)
      {
          this.m_bExcluded = bExcluded;
      }

     public void setColor(String strColor)
     {
         this.m_strColor = strColor;
     }

    public void setActive(boolean bActive)
    {
        this.m_bActive = bActive;
    }

     /**
      * Leaves out the color and both flags.
      */
     public String toString()
     {
          return "Dimension  : dimId = " + this.m_strDimId + " valName = " + this.m_strValName + " valId = " + this.m_strValId;

     }

    /**
     * Create an XML element containing Dimension details.
     * @param ownerDoc
     * @param elemName
     * @return The created dimension element.
     */
    public Element toXml(Document ownerDoc, String elemName)
   {
       // Only the value id and name are written, as the attributes "id" and "label". The dimension
       // id, color and flags are left out. The DOM createElement call does not insert the element,
       // so the caller must append it to the document.
       Element dimElem = ownerDoc.createElement(elemName);
       dimElem.setAttribute("id", getValId());
       dimElem.setAttribute("label", getValName());

       return dimElem;
   }


}
