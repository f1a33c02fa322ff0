/*
 * Per-class counter for links; everything comes from the base class, and CmdbUpdatedLinksInfo
 * marks it as link data.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedLinksInfo;

public class CmdbUpdatedLinksInfoImpl extends AbstractUpdatedDataInfo implements CmdbUpdatedLinksInfo
{

	public CmdbUpdatedLinksInfoImpl(String className)
	{
		super(className);
	}
}
