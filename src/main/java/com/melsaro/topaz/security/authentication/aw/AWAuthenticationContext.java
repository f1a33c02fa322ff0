/*
 * Broad Vision authentication context that adds no state; the package-private constructor limits
 * creation to classes in this package.
 */
package com.melsaro.topaz.security.authentication.aw;

import com.melsaro.topaz.security.authentication.TopazAuthenticationContextImpl;

public final class AWAuthenticationContext extends TopazAuthenticationContextImpl{
    
    AWAuthenticationContext(String user, String password, int enc, int userID) {
        super( user,  password,  enc,  userID);
    }
}
