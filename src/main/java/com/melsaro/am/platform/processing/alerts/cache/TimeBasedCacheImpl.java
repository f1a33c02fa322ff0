/*
 * Keeps one data object loaded by the subclass's getRefreshedObject and answers keyed lookups from
 * it through the subclass's getObject. getCachedObject reloads the data when it is missing or
 * older than the minimum interval in milliseconds, and otherwise serves the stored copy.
 */
package com.melsaro.am.platform.processing.alerts.cache;

import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;

public abstract class TimeBasedCacheImpl implements TimeBasedCache
{
	private static final Log LOG = LogFactory.getEasyLog(TimeBasedCache.class);
	private Object data;
	private long lastChange;
	private long minimumIntervalForRefresh;
	
	public TimeBasedCacheImpl(long minimumIntervalForRefresh)
	{
		setData(null);
		// A last change of 0 makes the first age check see a very large age, so the first lookup
		// loads the data.
		setLastChange(0);
		setMinimumIntervalForRefresh(minimumIntervalForRefresh);
	}
	
	protected synchronized Object getData()
	{
		return data;
	}
	
	private synchronized void setData(Object data)
	{
		this.data = data;
	}
	
	protected synchronized long getLastChange()
	{
		return lastChange;
	}
	
	private synchronized void setLastChange(long lastChange)
	{
		this.lastChange = lastChange;
	}
	
	public synchronized long getMinimumIntervalForRefresh()
	{
		return minimumIntervalForRefresh;
	}
	
	public synchronized void setMinimumIntervalForRefresh(long minimumIntervalForRefresh)
	{
		this.minimumIntervalForRefresh = minimumIntervalForRefresh;
	}
	
	public Object getCachedObject(Object key)
	{
		// Checked without the lock as a fast path; refreshCache repeats the check under the lock.
		if ((System.currentTimeMillis() - getLastChange() < getMinimumIntervalForRefresh()) && (getData() != null))
		{
			logUsingCacheObject();
		}
		else
		{
			try
			{
				refreshCache();
			}
			catch (AlertEngineException e)
			{
                LOG.error(MessageRepository.getMessage("120626"), e);
				// On failure the old data and timestamp stay, so the lookup uses the stale data,
				// or null if nothing was ever loaded, and the next call retries.
				logUsingCacheObject();
			}
		}
		
		return getObject(key);
	}
	
	protected void logUsingCacheObject()
	{
		LOG.debug("Returning the object from the cache");
	}
	
	protected void logUsingRefreshedObject()
	{
		LOG.info("Refreshing the cache");
	}
	
	protected synchronized Object getObject(Object key)
	{
		return getObject(getData(), key);
	}
	
	protected abstract Object getObject(Object data, Object key);
	
	private synchronized void refreshCache() throws AlertEngineException
	{
		// Rechecked because another thread may have refreshed the data while this one waited for
		// the lock.
		if ((System.currentTimeMillis() - getLastChange() < getMinimumIntervalForRefresh()) && (getData() != null))
		{
			logUsingCacheObject();
		}
		else
		{
			Object refreshedData = getRefreshedObject();
			
			setData(refreshedData);
			setLastChange(System.currentTimeMillis());
			logUsingRefreshedObject();
		}
	}
	
    protected abstract Object getRefreshedObject() throws AlertEngineException;
}
