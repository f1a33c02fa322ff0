/*
 * Checks login names and passwords only by length and by a list of forbidden characters, through
 * one shared instance created when the class loads. Both public checks pass fixed bounds into the
 * same private routine.
 */
package com.melsaro.topaz.tmc.util;

public class AuthenticationSyntaxValidatorBasicImpl
        implements AuthenticationSyntaxValidator {

    private static AuthenticationSyntaxValidator _singleton =
           new AuthenticationSyntaxValidatorBasicImpl();

    /**
     * Login names must be 1 to 50 characters inclusive; the forbidden list is empty, so no
     * character is rejected.
     */
    private static final int MIN_LOGIN_NAME_LENGTH = 1;
    private static final int MAX_LOGIN_NAME_LENGTH = 50;
    private static final char[] INVALID_LOGIN_NAME_CHARS = {};

    /**
     * Passwords may be empty and may be up to 250 characters long; as with login names, no
     * character is forbidden.
     */
    private static final int MIN_PASSWORD_LENGTH = 0;
    private static final int MAX_PASSWORD_LENGTH = 250;
    private static final char[] INVALID_PASSWORD_CHARS = {};


    private AuthenticationSyntaxValidatorBasicImpl () {
        super();
    }

    public static AuthenticationSyntaxValidator getInstance () {
        return _singleton;
    }

    public boolean userLoginSyntaxValid (String userLoginName) {
        return
           syntaxValidator(userLoginName,
                           MIN_LOGIN_NAME_LENGTH, MAX_LOGIN_NAME_LENGTH,
                           INVALID_LOGIN_NAME_CHARS);
    }

    public boolean passwordSyntaxValid (String password) {
        return
           syntaxValidator(password,
                           MIN_PASSWORD_LENGTH, MAX_PASSWORD_LENGTH,
                           INVALID_PASSWORD_CHARS);
    }


    private boolean syntaxValidator (String value,
                             int minLength, int maxLength,
                             char[] invalidChars) {
            // A null value throws NullPointerException here rather than returning false. For
            // example, an empty login name fails because 0 is below 1, while an empty password
            // passes.
            if (value.length() < minLength) {
               return false;
            }
            else if (value.length() > maxLength) {
               return false;
            }
            else {
                //Check for invalid chars in value
                for (int i = 0; i < invalidChars.length; i++) {
                //If char found not valid return false
                if (value.indexOf(invalidChars[i]) != -1) {
                    return false;
                }
            }
        }
        //Grammar is O.K.
        return true;
    }
}
