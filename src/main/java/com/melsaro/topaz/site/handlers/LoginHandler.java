package com.melsaro.topaz.site.handlers;

/**
 * Class that abstracts the session instantiation for the user/customer.
 * <p>
 */
public class LoginHandler extends com.melsaro.topaz.reportsExt.login.LoginHandler {
}
