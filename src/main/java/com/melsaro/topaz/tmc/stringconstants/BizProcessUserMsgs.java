/*
 * Holds the English texts reported when a login name or password fails the syntax check; the
 * private constructor blocks instantiation.
 */
package com.melsaro.topaz.tmc.stringconstants;

public class BizProcessUserMsgs {

    private BizProcessUserMsgs()
    {
    }

    public static final String MSG_INVALID_LOGIN_NAME_SYNTAX =
            "Login name syntax is invalid.";

    public static final String MSG_INVALID_PASSWORD_SYNTAX =
            "Password syntax is invalid.";
}
