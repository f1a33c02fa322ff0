/*
 * Creates change bulks backed by CmdbChangesImpl, either empty or holding a single change.
 */
package com.melsaro.topaz.cmdb.shared.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;

/**
 * Creates change bulks.
 */
public class CmdbChangeFactory
{
	public static CmdbChanges createCmdbChanges()
	{
		return new CmdbChangesImpl();
	}

	public static CmdbChanges createCmdbChangesForOneChange(CmdbChange change)
	{
		// add rejects null, so a null change throws IllegalArgumentException here.
		CmdbChanges changes = new CmdbChangesImpl();
		changes.add(change);
		return changes;
	}
}
