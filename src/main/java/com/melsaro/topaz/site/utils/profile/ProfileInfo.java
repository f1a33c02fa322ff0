package com.melsaro.topaz.site.utils.profile;

import java.util.Vector;

/**
 * Gives dimension lookup by id apart from the basic profile fields.
 */
public interface ProfileInfo
{

   /**
    * get profile's dimension by dimension id
    * @param strDimId dimension id
    */
   public Vector getDimension(String strDimId);

}
