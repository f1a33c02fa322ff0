package com.melsaro.topaz.site.handlers;

/**
 * Class to authenticate the login based upon the TMS Authentication Servlet
 * <p/>
 */
public class TMSAuthenticationLoginHandler extends com.melsaro.topaz.reportsExt.login.TMSAuthenticationLoginHandler {
}
