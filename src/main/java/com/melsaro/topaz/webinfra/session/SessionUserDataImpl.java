package com.melsaro.topaz.webinfra.session;

import com.melsaro.security.authentication.LoginContext;
import com.melsaro.topaz.util.session.BasicUserDataImpl;

import org.apache.log4j.Category;

/**
 * Session user data with the login context of the signed in user. Subclasses supply the time zone
 * differences that need the server.
 */
public class SessionUserDataImpl extends BasicUserDataImpl implements SessionUserData
{
    /**
     * Protected so subclasses log under this class's category.
     */
    protected static final Category CAT = Category.getInstance(SessionUserDataImpl.class);

    /**
     * Null until setLoginContext is called; the constructor leaves it unset.
     */
    private LoginContext loginContext = null;

    public SessionUserDataImpl()
    {
        super();
    }

    public LoginContext getLoginContext()
    {
        return loginContext;
    }

    public void setLoginContext(LoginContext loginContext)
    {
        this.loginContext = loginContext;
    }
}
