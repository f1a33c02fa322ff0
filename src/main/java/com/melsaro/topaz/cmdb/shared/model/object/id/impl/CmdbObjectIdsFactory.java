/*
 * Hands out new, empty CmdbObjectIds sets backed by the package-private set implementation.
 */
package com.melsaro.topaz.cmdb.shared.model.object.id.impl;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

/**
 * A factory class of CmdbObjectIds.
 */
public class CmdbObjectIdsFactory
{
	public static CmdbObjectIds create() {
		return new CmdbObjectIdsImpl();
	}
}
