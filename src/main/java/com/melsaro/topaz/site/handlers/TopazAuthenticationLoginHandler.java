package com.melsaro.topaz.site.handlers;

/**
 * Class to authenticate the login based upon the AW Authentication
 * <p>
 */
public class TopazAuthenticationLoginHandler extends com.melsaro.topaz.reportsExt.login.TMSAuthenticationLoginHandler {
}
