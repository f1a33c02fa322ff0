package com.melsaro.topaz.webinfra.session;

import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.util.session.BasicUserData;

/**
 * The user settings kept in the web session under "user_settings": the basic user data plus the
 * login context the user signed in with.
 */
public interface SessionUserData extends BasicUserData
{
    /**
     * Null until a login context is set, as in SessionUserDataImpl.
     */
    public LoginContext getLoginContext();
}
