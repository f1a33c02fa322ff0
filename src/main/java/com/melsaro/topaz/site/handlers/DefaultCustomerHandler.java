package com.melsaro.topaz.site.handlers;

/**
 * Class that abstracts the challenge mapping table access for a user/customer.
 * <p>
 */
public class DefaultCustomerHandler
	extends com.melsaro.topaz.reportsExt.login.DefaultCustomerHandler {
}
