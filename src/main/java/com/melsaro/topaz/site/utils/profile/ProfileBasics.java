package com.melsaro.topaz.site.utils.profile;

/**
 * These are the read-only basics of a profile.
 */
public interface ProfileBasics
{

   /**
    * get profile's name
    */
   public String getProfileName();

   /**
    * get profile's id
    */
   public String getProfileId();

   /**
    * get profile's type
    */
   public int getProfileType();


   /**
    * get profile's selected
    */
   public boolean isSelected();


}
