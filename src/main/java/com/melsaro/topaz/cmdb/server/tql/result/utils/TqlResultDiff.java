/*
 * Pairs the added and removed parts of a comparison of two results.
 */
package com.melsaro.topaz.cmdb.server.tql.result.utils;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface TqlResultDiff
{
	TqlResult getAdded();
	TqlResult getRemoved();
}
