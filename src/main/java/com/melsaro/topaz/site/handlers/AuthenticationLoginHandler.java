package com.melsaro.topaz.site.handlers;

/**
 * An interface which describes how we authenticate a login.
 * <p>
 */
public interface AuthenticationLoginHandler extends com.melsaro.topaz.reportsExt.login.AuthenticationLoginHandler{    
}
