package com.melsaro.topaz.site.utils.profile;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a Profile. Each profile has an id, name, and it's associated dimensions.<br>
 * The profile's dimensions are kept per dimension id.
 */

public class Profile implements ProfileBasics, ProfileInfo, Serializable
{

   private static Log _logger = LogFactory.getEasyLog(Profile.class);

   // private member variables
   private String m_strProfileId = ""; // profile id, e.g., 1
   private String m_strProfileName = ""; // profile name, e.g., Production
   private int m_nProfileType = -1; // profile type
   private boolean m_bSelected = false;
   /**
    * Maps a dimension id string to a Vector of that dimension's values. It is never null once a
    * constructor has finished.
    */
   private Hashtable m_dimensions = null; // Dim[1] with dim val, Dim[2] with dim val, e.g., Dim[1]={(Location=NY),(Site=AL)}

   /**
     * Constructs an uninitialized profile.<br>
     */
   public Profile()
   {
      m_dimensions = new Hashtable();
   }

   /**
    * Constructs an profile using an existing ProfileTBO.
    *
    * @param profileInfo profile info to construct from
    *
    */
   public Profile(ProfileTBO profileInfo)
   {
      // A null source still yields a usable profile with id "", type -1 and an empty dimension
      // table, rather than failing.
      if (profileInfo == null)
      {
         _logger.error("Profile object cannot be created from null ProfileTBO. Default values apply.");
         m_dimensions = new Hashtable();
         return;
      }

      // The numeric id from the source is stored as its decimal string, e.g. 12 becomes "12".
      m_strProfileId = Integer.toString(profileInfo.getID());
      m_strProfileName = profileInfo.getName();
      m_nProfileType = profileInfo.getType();
      // Dimensions are not taken from the source; they start empty and are filled later.
      m_dimensions = new Hashtable();

   }

   /**
    * get profile's dimension by dimension id
    * @param strDimId dimension id
    */
   public Vector getDimension(String strDimId)
   {
     // A lookup for an unknown id is never null. It stores a new empty Vector under that id, so
     // reads add entries to the table.
     Object obj = m_dimensions.get(strDimId);
     if( obj == null )
     {
       obj = new Vector();
       // Hashtable rejects a null key, so a null strDimId throws here.
       m_dimensions.put( strDimId, obj );
     }

     return (Vector)obj;
   }

   /**
    * get all dimensions
    *
    */
   public Enumeration getAllDimensions()
   {
      // This also yields the empty Vectors created by earlier getDimension lookups.
      return m_dimensions.elements();
   }


   /**
    * get profile's selected
    */
   public boolean isSelected()
   {
      return m_bSelected;
   }

   /**
    * get profile's id
    */
   public String getProfileId()
   {
      return m_strProfileId;
   }


   /**
    * get profile's name
    */
   public String getProfileName()
   {
      return m_strProfileName;
   }


   /**
    * get profile's type
    */
   public int getProfileType()
   {
      return m_nProfileType;
   }

   /**
    * set profile attribute: isSelected
    */
   public void setSelected(boolean bSelected)
   {
      m_bSelected = bSelected;
   }

   /**
    * set profile attribute: id
    */
   public void setProfileId(String strProfileId)
   {
      m_strProfileId = strProfileId;
   }

   /**
    * set profile attribute: name
    */
   public void setProfileName(String strProfileName)
   {
      m_strProfileName = strProfileName;
   }

   /**
    * set profile attribute: type
    */
   public void setProfileType(int type)
   {
      m_nProfileType = type;
   }

   /**
    * set profile attribute: dimensions
    */

   public void setProfileDimension(Vector vecDim, String strDimId)
   {
     // Replaces any existing Vector for this id. A null vecDim or strDimId throws, because
     // Hashtable rejects nulls.
     m_dimensions.put(strDimId, vecDim);
   }

   /**
    * Returns profile information in the form of a string.
    *
    * @return profile information in the form of a string
    */
   public String toString()
   {
      String prof = (
         new StringBuffer()
            .append( "Profile : " )
            .append( "Id = " ).append( m_strProfileId )
            .append( " type = " ).append( m_nProfileType )
            .append( " name = " ).append( m_strProfileName )
            .append( " dimensions = " ).append( m_dimensions )
            .toString()
      );
      return prof;
   }
}
