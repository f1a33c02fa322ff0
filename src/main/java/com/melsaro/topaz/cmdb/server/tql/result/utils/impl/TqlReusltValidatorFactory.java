/*
 * Gives access to the package-private validator; each call builds a new one whose conflict scan
 * runs at construction.
 */
package com.melsaro.topaz.cmdb.server.tql.result.utils.impl;

import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultValidateDiff;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlReusltValidatorFactory
{
	public static TqlResultValidateDiff createTqlResultValidateDiff(TqlResult first, TqlResult second)
    {
		return new TqlResultValidateDiffImpl(first, second);
	}
}
