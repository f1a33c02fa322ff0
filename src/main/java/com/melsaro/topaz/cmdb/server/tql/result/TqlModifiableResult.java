/*
 * Combines the read side of a TQL result with the modifiable entry map, and adds a way to set its
 * CMDB version.
 */
package com.melsaro.topaz.cmdb.server.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public abstract interface TqlModifiableResult extends TqlResult,
		InternalModifiableMap
{
	public abstract void setVersion(CmdbVersion version);
}
