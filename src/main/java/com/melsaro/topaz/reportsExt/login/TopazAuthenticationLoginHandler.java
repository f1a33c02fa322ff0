package com.melsaro.topaz.reportsExt.login;

/**
 * Handles the login logic of a "regular" user, using the default adapter behaviour
 */
public class TopazAuthenticationLoginHandler extends AuthenticationLoginHandlerAdapter
{
}
