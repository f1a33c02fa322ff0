package com.melsaro.optane.core.directory;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IReloadable;
import com.melsaro.optane.core.db.CBaseDBContext;

/**
 * Base class for all directory items that relate to a database and may reload
 * themselves with database data. 
 */
public abstract class CAbsDbReloadableDirectoryItem extends CAbsDbObserverDirectoryItem
																					implements IReloadable {

	/**
	 * Default reload timeout value.
	 */
	public static final long DEFAULT_RELOAD_TIMEOUT = 20 * 1000;
	
	/**
	 * Last Touch time. This value represents the last time the cached object
	 * was reloaded with database data.<br>
	 * Negative value are invalid, causing reload when calling 
	 * {@link #reloadIfNeeded()}.
	 */
    private long m_LastTouchTime = -1;

    /**
     * Reload timeout (in milliseconds). Relevant only if the object is reloadable.
     */
    private long m_reloadTimeout = 0;
    
    /**
     * CAbsDbReloadableDirectoryItem constructor.
     * 
     * @param dbContext Database Context to which this directory item belongs.
     * @param dir DB sub-directory instance to which this object is aggregated.
     * @param reloadTimeout Reload timeout. Must be positive.
     */
    public CAbsDbReloadableDirectoryItem(CBaseDBContext dbContext, CAbsDirectory dir, long reloadTimeout) 
    																throws IllegalArgumentException {
        super(dbContext, dir);
        
        // This check runs after the super constructor, so the pool observer is registered before
        // the timeout is validated.
        if (reloadTimeout <= 0) {
        	throw new IllegalArgumentException("Invalid reload timeout : " + reloadTimeout);
        }

        // In case the items is loaded by itself, we have to set the reload timeout.
        // Otherwise, it has to be updated by calling "touch(long)".
        m_reloadTimeout = reloadTimeout;
        
        // Creation counts as a fresh load, so reloadIfNeeded does nothing until the timeout
        // passes.
        touch(System.currentTimeMillis());
    }
    
    public CAbsDbReloadableDirectoryItem(CBaseDBContext dbContext, CAbsDirectory dir) {
        super(dbContext, dir);

        // In case the items is loaded by itself, we have to set the reload timeout.
        // Otherwise, it has to be updated by calling "touch(long)".
        m_reloadTimeout = DEFAULT_RELOAD_TIMEOUT;
        		
        touch(System.currentTimeMillis());
    }

    /**
     * Notifies the object that it was recently refreshed with data from 
     * the source.
     * 
     * @param time Last refresh time stamp.
     */
    public final synchronized void touch(long time) {
        m_LastTouchTime = time;
    }

	public final synchronized void invalidate() {
		// With -1 the elapsed time is now + 1, which exceeds any timeout, so the next
		// reloadIfNeeded reloads.
		m_LastTouchTime = -1;
	}
	
	/**
	 * Returns whether the reload timeout has expired.
	 * 
	 * @return Whether reload timeout has expired. If <code>true</code> -
	 * 			then reload is recommended.
	 */
	protected final synchronized boolean isExpired() {
		// Example: touched at 100000 with timeout 20000. The item is expired only when now >
		// 120000. At exactly 120000 it is not expired.
		return (System.currentTimeMillis() - m_LastTouchTime) > m_reloadTimeout;
	}

	/**
	 * Reloads the object from its source if the reload timeout has expired. 
	 * 
	 * @see IReloadable#reloadIfNeeded()
	 */
	public void reloadIfNeeded() throws CTdException {
		// The check and the reload are not under one lock, so concurrent callers may each run
		// reload.
		if (isExpired()) {
			reload();
			// The stamp is set only after reload returns. If reload throws, the item stays expired
			// and the next call retries.
			touch(System.currentTimeMillis());
		}
	}

	/**
	 * Reloads the object.
	 * 
	 * @throws CTdException
	 */
    abstract protected void reload() throws CTdException;
}
