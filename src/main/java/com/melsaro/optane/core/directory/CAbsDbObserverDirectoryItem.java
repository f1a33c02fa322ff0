package com.melsaro.optane.core.directory;

import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CConnectionManager;
import com.melsaro.optane.core.db.CConnectionPool;

import java.util.Observable;
import java.util.Observer;

/**
 * Directory item that removes itself from its directory when its connection pool notifies
 * observers. It also stops observing the pool when it is removed by other means.
 */
public abstract class CAbsDbObserverDirectoryItem extends CAbsDbDirectoryItem implements Observer {

    public CAbsDbObserverDirectoryItem(CBaseDBContext dbContext, CAbsDirectory dir) {
        super(dbContext, dir);
        
        // Start observing the connection pool.
        // The observer will be removed from the pool when this item is
        // removed from the directory (therefore removing the pool also)
        // or when the pool is removed from the cache after a database
        // connection problem.
        CConnectionPool cpool = CConnectionManager.getInstance().getConnectionPool(m_dbContext);
        // If no pool exists yet for the context, this item never observes one, so pool
        // notifications will not remove it.
        if (cpool != null) {
        	cpool.addObserver(this);
        }
    }

    /**
     * Method called when the observed connection pool notifies its observers.
     * Removes this item from its directory and stops observing the pool.
     * 
     * @param o Observable object.
     * @param arg Parameter.
     */
    public void update(Observable o, Object arg) {
        if (o instanceof CConnectionPool) {        
            if (m_theDirectory != null)
                m_theDirectory.removeDirectoryItem(getDirectoryItemKey());
            // Deregisters after the removal so a later notification from the same pool does not
            // reach this item again. Notifications from other Observable types are ignored.
            o.deleteObserver(this);
       }
    }
    
    /**
     * Hook called before the directory item is removed from the
     * owner directory in order to perform cleanup tasks. 
     */
    public void preRemoveDirectoryItem() {
        super.preRemoveDirectoryItem();
        
        // If update already deregistered this item, deleteObserver finds nothing and has no
        // effect. Observable treats an absent observer that way.
        CConnectionPool cpool = CConnectionManager.getInstance().getConnectionPool(m_dbContext);
        if (cpool != null)
            cpool.deleteObserver(this);
    }

}
