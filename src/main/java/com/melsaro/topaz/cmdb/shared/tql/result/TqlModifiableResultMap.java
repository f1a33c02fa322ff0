/*
 * Writable TQL result map that also accepts its CmdbVersion.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public interface TqlModifiableResultMap extends TqlResultMap, ModifiableMap {

	public void setVersion(CmdbVersion version);
}
