/*
 * Creates a new, empty modifiable bulk-info counter, exposing only its interface because the
 * implementing class is package-private.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;

public class CmdbModelUpdateBulkInfoFactory
{

	public static CmdbModifiableModelUpdateBulkInfo create()
	{
		return new CmdbModifiableModelUpdateBulkInfoImpl();
	}

}
