package com.melsaro.topaz.site.utils.profile;

/**
 * This class represents the information of a Profile Type
 */

public class ProfileType
{
   //--- Private Member Variables
   private int m_profileTypeId = 0;
   /**
    * A type is unnamed until a name is supplied.
    */
   private String m_profileTypeName = null;

   /**
   * Constructor
   * @param profileTypeId is the id of the profile type object
   * @param profileTypeName is the profile type name
   */
   public ProfileType( int profileTypeId, String profileTypeName )
   {
      m_profileTypeId  = profileTypeId;
      m_profileTypeName = profileTypeName;
   }

   /**
   * Method to set the id of the profile type object.
   * @param profileTypeId is the id of the profile type object.
   */
   public void setProfileTypeId( int profileTypeId )
   {
      m_profileTypeId = profileTypeId;
   }

   /**
   * Method to set the profile type name.
   */
   public void setProfileTypeName( String profileTypeName )
   {
      m_profileTypeName = profileTypeName;
   }

   /**
   * Method to get the id of the profile type object.
   */
   public int getProfileTypeId( )
   {
      return( m_profileTypeId );
   }

   /**
   * Method to get the name of the profile type.
   */
   public String getProfileTypeName( )
   {
      return( m_profileTypeName );
   }
}
