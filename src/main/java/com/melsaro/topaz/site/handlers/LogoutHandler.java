package com.melsaro.topaz.site.handlers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

/**
 * Class that handles the logout for the user/customer.
 * <p>
 */
public class LogoutHandler extends com.melsaro.topaz.reportsExt.login.LogoutHandler {

	/**
	 * Constructor.
	 *
	 * @throws TopazSiteException if construction fails
	 */
	public LogoutHandler() throws TopazSiteException {
	}
}
