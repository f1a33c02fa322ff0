/*
 * String keys for session and HTTP request values, kept together so the code that stores a value
 * and the code that reads it use one name.
 */
package com.melsaro.topaz.webcore.globals;

/**
 * This class contains global session-level constants
 *
 */
public class SessionConstants
{
    public final static String USER_SETTINGS = "user_settings";
    public final static String REMOTE_CLIENT_IP = "remoteHost";

    public final static String HTTP_REQUEST_BV_ENGINE_ID = "BV_EngineID";
    public final static String HTTP_REQUEST_BV_SESSION_ID = "BV_SessionID";

    public final static String IS_BV_LOGIN = "is_bv_login";
    public final static String BV_SERVER_NAME = "BV_SERVER_NAME";
}
