/*
 * Serves IDs from blocks reserved through an IDGen for one table and column, calling the generator
 * once per block.
 */
package com.melsaro.am.platform.processing.alerts.cache;

import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;

public class IDGeneratorCacheImpl implements IDGeneratorCache
{
	private long currentId;
	private long maxAvailableId;
	private int range;
	private IDGen gen;
	
	public IDGeneratorCacheImpl(String table, String column, int range) throws AlertEngineException
	{
		try
		{
			currentId = 0;
			maxAvailableId = 0;
			setRange(range);
			gen = getIDGen(table, column);
		}
		catch(Exception e)
		{
			throw new AlertEngineException("Failed to initialize the ID generator", e);
		}
	}
	
	/**
	 * Protected so a subclass can supply a different IDGen.
	 */
	protected IDGen getIDGen(String table, String column) throws Exception
	{
		return IDGenManager.init(table, column);
	}

	public synchronized int getRange()
	{
		return range;
	}

	public synchronized void setRange(int range)
	{
		this.range = range;
	}

	public synchronized long next() throws AlertEngineException
	{
		// Both fields start at 0, so the first call always fetches a block. Example: with range 10
		// and a block starting at 100, calls return 100, then 101 to 109, and the call after 109
		// fetches the next block.
		if(currentId == maxAvailableId)
		{
			try
			{
				currentId = gen.range(getRange());
				maxAvailableId = (currentId + getRange()) - 1;
				return currentId;
			}
			catch(Exception e)
			{
				throw new AlertEngineException("Failed to get next batch of IDs", e);
			}
		}
		else
		{
			return ++currentId;
		}
	}
}
