/*
 * Marks a TQL result that exposes only the read methods of TqlResult.
 */
package com.melsaro.topaz.cmdb.server.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public abstract interface TqlReadOnlyResult extends TqlResult
{
}
