/*
 * Immutable holder for the two parts of a diff, set once in the constructor.
 */
package com.melsaro.topaz.cmdb.server.tql.result.utils.impl;

import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultDiff;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlResultDiffImpl implements TqlResultDiff
{
	private TqlResult _addedResult;
	private TqlResult _removedResult;

	/**
	 * Throws IllegalArgumentException if either part is null, so the getters never return null.
	 */
	public TqlResultDiffImpl(TqlResult added, TqlResult removed)
	{
		this.setAddedResult(added);
		this.setRemovedResult(removed);
	}

	public TqlResult getAdded()
	{
		return _addedResult;
	}

	public TqlResult getRemoved()
	{
		return _removedResult;
	}

	private void setAddedResult(TqlResult addedResult)
	{
		if (addedResult == null)
		{
			throw new IllegalArgumentException("Added result was null.");
		}
		_addedResult = addedResult;
	}

	private void setRemovedResult(TqlResult removedResult)
	{
		if (removedResult == null)
		{
			throw new IllegalArgumentException("Removed result was null.");
		}
		_removedResult = removedResult;
	}

}
