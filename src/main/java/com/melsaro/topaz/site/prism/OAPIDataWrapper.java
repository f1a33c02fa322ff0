package com.melsaro.topaz.site.prism;

import com.melsaro.infra.openapi.utils.OAPIData;

/**
 * OAPIDataWrapper - gives access to the OAPIData object held by a wrapper
 */
public interface OAPIDataWrapper
{
	/**
	 * Returns the underlying data object, not the wrapper around it.
	 */
	public OAPIData getData();
}
