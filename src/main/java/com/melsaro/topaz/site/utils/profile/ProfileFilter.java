/*
 * Holds one profile's filter selections as a map from dimension name to an array of value ids, and
 * moves them between that map and XML. An instance is built either from a profile id, which marks
 * it selected, or from a ProfileFilter element that is parsed at once. toXml and parseFromXml
 * mirror each other: each dimension becomes a DiscreteFilter element with one DiscreteData child
 * per value. toActiveFilterString flattens the same map into prefixed ids, and copy gives an
 * independent map where clone shares it.
 */
package com.melsaro.topaz.site.utils.profile;

import com.melsaro.topaz.site.proxies.ManagementProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProfileFilter implements Cloneable
{
   public static final String ELM_PROFILE_FILTER  = "ProfileFilter";
   public static final String ELM_DISCRETE_FILTER = "DiscreteFilter";
   public static final String ELM_DISCRETE_DATA   = "DiscreteData";

   public static final String ATT_PROFILE_ID      = "ProfileId";
   public static final String ATT_DIMENSION_NAME  = "dimension_name";
   public static final String ATT_SELECTED        = "selected";

   public static final String XML_VALUE_YES       = "yes";

   public static final String ATT_IS_MODIFIED     ="isModified";

   private String m_profileId;
   /**
    * Written out as the selected attribute; set to yes by the id constructor, otherwise read from
    * XML.
    */
   private String m_selected;
   private HashMap m_dimensionValues;
   /**
    * Starts true; when false, toXml leaves out the isModified attribute.
    */
   private boolean m_isModified = true;

   public ProfileFilter(String profileId)
   {
      m_profileId         = profileId;
      m_dimensionValues   = new HashMap();
      m_selected          = XML_VALUE_YES;
   }

   public ProfileFilter(Element profileDef)
   {
      m_dimensionValues = new HashMap();
      // The map must exist before parsing, because each parsed DiscreteFilter is added into it.
      parseFromXml(profileDef);
   }

   public String getProfileId()
   {
      return m_profileId;
   }

   public void addDimensionFilter (String dimName, String[] ids)
   {
      // Replaces any earlier array for the same name; the array itself is stored, not copied.
      m_dimensionValues.put (dimName, ids);
   }

   public String[] getDiscreteFilterData (String dimName)
   {
      // Null when no filter is held for this dimension name.
      return (String[])m_dimensionValues.get(dimName);
   }

   public void removeDimensionFilter (String dimName)
   {
       m_dimensionValues.remove(dimName);
   }

   public void setIsModified(boolean b)
   {
       m_isModified = b;
   }

   public HashMap getDimensionsFilterMap()
   {
      // The live map is returned, so changes to it change this filter.
      return m_dimensionValues;
   }

   public Element toXml(Document ownerDoc)
   {
      Element profile = ownerDoc.createElement(ELM_PROFILE_FILTER);
      profile.setAttribute(ATT_PROFILE_ID, m_profileId);
      profile.setAttribute("action", "replace");
      if (m_isModified)
         profile.setAttribute(ATT_IS_MODIFIED, XML_VALUE_YES);
      profile.setAttribute(ATT_SELECTED, m_selected);
      Iterator dims = m_dimensionValues.keySet().iterator();
      while (dims.hasNext())
      {
         String dimName = dims.next().toString();
         String[] vals = (String[])m_dimensionValues.get(dimName);
         // A null array produces no DiscreteFilter; an empty array produces one with no
         // DiscreteData children.
         if (vals != null)
         {
            Element filter = ownerDoc.createElement(ELM_DISCRETE_FILTER);
            filter.setAttribute(ATT_DIMENSION_NAME, dimName);
            filter.setAttribute(ATT_SELECTED, XML_VALUE_YES);
            profile.appendChild(filter);
            for (int i=0; i < vals.length; i++)
            {
               Element data = ownerDoc.createElement(ELM_DISCRETE_DATA);
               data.appendChild(ownerDoc.createTextNode(vals[i]));
               filter.appendChild(data);
            }
         }
      }
      return profile;
   }

   /**
    * Existing map entries are kept; only dimension names found in the element are overwritten.
    */
   public void parseFromXml(Element profFilterDef)
   {
      m_profileId = profFilterDef.getAttribute(ATT_PROFILE_ID);
      m_selected = profFilterDef.getAttribute(ATT_SELECTED);
      // Only an exact yes marks it modified; a missing attribute reads as not modified.
      m_isModified =
          XML_VALUE_YES.equals(profFilterDef.getAttribute(ATT_IS_MODIFIED));

      // getElementsByTagName searches all descendants, not only direct children.
      NodeList descFilters = profFilterDef.getElementsByTagName(ELM_DISCRETE_FILTER);
      int size = descFilters.getLength();
      for (int i=0; i < size; i++)
      {
         parseDiscreteFilter((Element)descFilters.item(i));
      }
   }

   private void parseDiscreteFilter(Element descElem)
   {
      String dimName = descElem.getAttribute(ATT_DIMENSION_NAME);
      NodeList dataNodes = descElem.getElementsByTagName(ELM_DISCRETE_DATA);
      int size = dataNodes.getLength();

      String[] data = new String[size];
      for (int i=0; i < size; i++)
      {
         // Each DiscreteData is expected to hold a text child whose value is the id.
         data[i] = dataNodes.item(i).getFirstChild().getNodeValue();
      }
      addDimensionFilter(dimName, data);
   }

   /**
    * Example: profile 7, a dimension whose id ManagementProxy returns as 1, values a and b gives
    * 7_1_a,7_1_b; dimension order follows HashMap iteration.
    */
   public String toActiveFilterString() throws Exception
   {
      // if no dimension is selected by the user then return without further
      // processing.
      if ( m_dimensionValues.size() == 0 )
         return "";

      StringBuffer sbuf = new StringBuffer();
      Iterator dims = m_dimensionValues.keySet().iterator();
      while(dims.hasNext())
      {
         String dimName = dims.next().toString();
         String dimId = ManagementProxy.getDimensionId(dimName);
         String[] vals = (String[])m_dimensionValues.get(dimName);
         if (vals != null)
         {
            StringBuffer prefix = new StringBuffer();
            prefix.append(getProfileId()).append("_").append(dimId).append("_");
            String sprefix = prefix.toString();
            for (int i=0; i < vals.length; i++)
            {
               // The comma goes before every entry but the first, so there is no leading or
               // trailing comma.
               if (sbuf.length() > 0)
                  sbuf.append(",");
               sbuf.append(sprefix).append(vals[i]);
            }
         }
      }
      return sbuf.toString();
   }

   /**
    * Shallow: the clone shares the same dimension map as this filter.
    */
   public Object clone()
   {
     try
     {
       return super.clone();
     }
     catch (CloneNotSupportedException e)
     {
       throw new InternalError("ProfileFilter Clone is supported, this should never happen");
     }
   }

   public ProfileFilter copy()
   {
      ProfileFilter newFilter = (ProfileFilter) this.clone();
      if (m_dimensionValues != null)
      {
         // A new map, so adding or removing dimensions on the copy leaves the original untouched.
         newFilter.m_dimensionValues = new HashMap(m_dimensionValues.size() + 3);
         Iterator iter = m_dimensionValues.entrySet().iterator();
         while (iter.hasNext())
         {
            Map.Entry entry = (Map.Entry)iter.next();
            String[] vals = (String[])entry.getValue();
            // Null arrays are dropped from the copy, and other arrays are cloned so element
            // changes stay separate.
            if (vals != null)
            {
               newFilter.m_dimensionValues.put(entry.getKey(), vals.clone());
            }
         }
      }
      return newFilter;
   }
}
