/*
 * Contract for checking the form of a login name and of a password, each check returning true when
 * the value is acceptable.
 */
package com.melsaro.topaz.tmc.util;

public interface AuthenticationSyntaxValidator {

    public boolean userLoginSyntaxValid (String userLoginName);

    public boolean passwordSyntaxValid (String password);

}
