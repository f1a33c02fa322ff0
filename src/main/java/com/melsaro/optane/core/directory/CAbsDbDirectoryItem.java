package com.melsaro.optane.core.directory;

import com.melsaro.optane.core.db.CBaseDBContext;

/**
 * Base class for all directory items that relate to a database. 
 */
public abstract class CAbsDbDirectoryItem {
    /**
     * The directory to which the item belongs.
     */
    protected CAbsDirectory m_theDirectory = null;

    /**
     * Database context to which the item belongs.
     */
    protected CBaseDBContext m_dbContext = null;

    /**
     * CAbsDbDirectoryItem constructor.
     * 
     * @param dbContext Database Context to which this directory item belongs.
     * @param dir DB sub-directory instance to which this object is aggregated.
     */
    public CAbsDbDirectoryItem(CBaseDBContext dbContext, CAbsDirectory dir) {
        m_dbContext = dbContext;
        // CAbsDbObserverDirectoryItem.update uses this reference to remove the item. With a null
        // directory, a pool notification only deregisters the item and leaves any directory entry
        // in place.
        m_theDirectory = dir;
    }
    
    /**
     * Returns the Database Context to which the item belongs.
     * 
     * @return Returns the Database Context to which the item belongs.
     */
    public final CBaseDBContext getDbContext() {
    	// Final, so every subclass reports the context that was passed to the constructor.
    	return m_dbContext;
    }

    /**
     * Hook called before the directory item is removed from the
     * owner directory in order to perform cleanup tasks. 
     */
    public void preRemoveDirectoryItem() {
    }

    /**
     * Returns the directory item key for this directory item.
     * 
     * @return The directory item key for this directory item.
     */
    public abstract CAbsDirectoryItemKey getDirectoryItemKey();
}
