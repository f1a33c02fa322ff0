/*
 * Per-class counter for objects; everything comes from the base class, and CmdbUpdatedObjectsInfo
 * marks it as object data.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedObjectsInfo;

public class CmdbUpdatedObjectsInfoImpl extends AbstractUpdatedDataInfo implements CmdbUpdatedObjectsInfo
{

	public CmdbUpdatedObjectsInfoImpl(String className)
	{
		super(className);
	}
		

}
