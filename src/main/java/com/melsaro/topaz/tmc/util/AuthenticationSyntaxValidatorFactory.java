package com.melsaro.topaz.tmc.util;

/**
 * Factory to get authentication validator object
 */

public class AuthenticationSyntaxValidatorFactory {

    //Class non accessible
    private AuthenticationSyntaxValidatorFactory () {
        super();
    }

    /**
     * Returns an instance of AuthenticationSyntaxValidator
     * for controlling authentication syntax (login name and password syntax)
     * @return An instance of AuthenticationSyntaxValidator
     */
    public static AuthenticationSyntaxValidator getInstance () {
        // Always the single shared basic implementation.
        return AuthenticationSyntaxValidatorBasicImpl.getInstance();
    }
}
