/*
 * Creates sequence managers: a new plain manager on every call, or one cached bulk manager per
 * database context.
 */
package com.melsaro.optane.core.sequence;

import com.melsaro.optane.core.db.CBaseDBContext;

import java.util.HashMap;
import java.util.Map;

public final class CSequenceManagerFactory
{
    private static Map bulkManagersMap = new HashMap();

    private CSequenceManagerFactory()
    {
    }

    public static ISequenceManager getSequenceManager(CBaseDBContext dbContext)
    {
        return new CSequenceManager(dbContext);
    }

    /**
     * Synchronized so two first calls for the same context cannot each create and store a manager;
     * the context is used as the HashMap key.
     */
    public static synchronized ISequenceManager getBulkSequenceManager(CBaseDBContext dbContext)
    {
        Object manager = bulkManagersMap.get(dbContext);
        if (manager != null)
        {
            return (ISequenceManager)manager;
        }

        // Map contains no manager for this DB context, create
        // and store one.
        ISequenceManager newManager = new CBulkSequenceManager(dbContext);
        bulkManagersMap.put(dbContext, newManager);
        return newManager;
    }
}
