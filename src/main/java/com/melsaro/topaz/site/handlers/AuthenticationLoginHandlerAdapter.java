package com.melsaro.topaz.site.handlers;

/**
 * An abstract base class for adapting authentication login handlers to a
 * common interface.
 * <p>
 */
public abstract class AuthenticationLoginHandlerAdapter
	extends com.melsaro.topaz.reportsExt.login.AuthenticationLoginHandlerAdapter {
}
