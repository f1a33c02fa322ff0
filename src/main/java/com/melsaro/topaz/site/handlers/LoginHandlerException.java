package com.melsaro.topaz.site.handlers;

/**
 * Exception that has compatibility for Login handling.
 * <p>
 */
public class LoginHandlerException extends com.melsaro.topaz.reportsExt.login.LoginHandlerException {
}
