/*
 * Lazily created singleton directory that hands out one CDBCache per database-context key.
 * getObject asks the base directory for the item under a CDbDirectoryItemKey, and the base calls
 * createDirectoryItem to build it. getPrintableInfo lists every held cache through its
 * addDebugInfo.
 */
package com.melsaro.optane.core.progress;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.console.CAbsPrintableItem;
import com.melsaro.optane.core.console.CConsoleTable;
import com.melsaro.optane.core.console.IConsolable;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.directory.CAbsDirectory;
import com.melsaro.optane.core.directory.CAbsDirectoryItemCreateData;
import com.melsaro.optane.core.directory.CAbsDirectoryItemKey;
import com.melsaro.optane.core.directory.CDbDirectoryItemKey;

import java.util.Iterator;

public final class CDBCacheDirectory extends CAbsDirectory implements IConsolable
{
    private static CDBCacheDirectory m_Instance = null;

    private CDBCacheDirectory()
    {
        super("DBCache Directory");
    }

    public synchronized static CDBCacheDirectory getInstance()
    {
        if (m_Instance == null)
        {
            m_Instance = new CDBCacheDirectory();
        }
        return m_Instance;
    }

    /**
     * No create data is passed, so the key alone determines the new item.
     */
    public CDBCache getObject(CBaseDBContext dbContext) throws CTdException
    {
        CDBCache result = (CDBCache) getDirectoryItem(new CDbDirectoryItemKey(dbContext), null);
        return result;
    }

    protected Object createDirectoryItem(CAbsDirectoryItemKey diKey, CAbsDirectoryItemCreateData diCreatedata) throws CTdException
    {
        // The cast assumes every key reaching this directory is a CDbDirectoryItemKey, as
        // getObject supplies.
        CDbDirectoryItemKey dtKey = (CDbDirectoryItemKey) diKey;
        CDBCache result = new CDBCache(dtKey.m_dbContext, this);
        return result;
    }

    public String getName()
    {
        return "Cache Directory";
    }

    public String getDescription()
    {
        return "Contains information about caches";
    }

    public synchronized CAbsPrintableItem getPrintableInfo()
    {
        CConsoleTable table = new CConsoleTable(getName());
        table.addColumn("Project");
        table.addColumn("Session ID");
        table.addColumn("Size");
        table.addColumn("Types");

        Iterator iter = null;
        try
        {
            iter = getItemsIterator();
        }
        catch (CTdException ignored)
        {
            // If the items cannot be iterated, the table comes back with headers only.
            return table;
        }

        while (iter.hasNext())
        {
            CDBCache cache = (CDBCache) iter.next();
            cache.addDebugInfo(table);
        }

        return table;
    }
}
