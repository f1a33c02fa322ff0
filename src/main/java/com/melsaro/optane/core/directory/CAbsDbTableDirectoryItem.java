package com.melsaro.optane.core.directory;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CBaseDBContext;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class holds the contents of a single database table.
 */
public abstract class CAbsDbTableDirectoryItem extends CAbsDbObserverDirectoryItem {
    /**
     * Name of the database table to which the current cache object refers.
     */
    protected String m_sTableName = null;

    /**
     * A HashTable structure that holds all directory item elements within the
     * current cache object.
     */
    protected Hashtable m_htDirItemElems = null;

    /**
     * Creates a new cache item and fills it with data from the indicated table.
     * 
     * @param dbContext The database that contains the indicated table.
     * @param sTableName The table from which to fill the cache item.
     * @param dir Owner directory.
     * @throws CTdException
     */
    public CAbsDbTableDirectoryItem(CBaseDBContext dbContext, String sTableName, CAbsDirectory dir)
                                                                         throws CTdException {
        // Table contents are loaded inside the constructor, so a failed load means no instance is
        // created.
        super(dbContext, dir);
        
        initializeDirectoryItem(sTableName);
    }

    /**
     * Initializes a cache item and fills it with data from the indicated table.
     * 
     * @param sTableName The table from which to fill the cache item.
     * @throws CTdException
     */
    private void initializeDirectoryItem(String sTableName) throws CTdException {
        // Both fields are set before fillDirectoryItem because the subclass fill reads the table
        // name and adds elements to the map. It runs from this constructor, before the subclass's
        // own field initializers have run.
        m_sTableName = sTableName;
        m_htDirItemElems = new Hashtable();
        try {
            fillDirectoryItem();
        } catch (Exception e) {
            // Every exception from the fill, including CTdException and runtime exceptions, is
            // wrapped in a new CTdException. The item that is never built stops observing the pool.
            super.preRemoveDirectoryItem();
            throw new CTdException("Failed to fill a directory item with data", e);
        }
    }


    /**
     * Get the table name for this directory item.
     * 
     * @return String The database table name for this directory item.
     */
    public final String getTableName() {
        return m_sTableName;
    }

    /**
     * Fills the cache item with data from the indicated table.
     * 
     * @throws CTdException
     * @throws SQLException
     */
    abstract protected void fillDirectoryItem() throws CTdException, SQLException;

    /**
     * Returns the directory item element of this table directory item with
     * the element ID provided. 
     * 
     * @param dirItemElementIdString The element ID of the directory item element.
     * 
     * @return The directory item element with the element ID provided, or
     * <code>null</code> if there is none.
     */
    public IDirItemElement getDirItemElement(String dirItemElementIdString) {
        // The map is a Hashtable, so a null ID throws NullPointerException. An unknown ID returns
        // null.
        IDirItemElement res = (IDirItemElement)m_htDirItemElems.get(dirItemElementIdString);
        return res;
    }

    /**
     * Adds a directory item element to the directory extension.
     * 
     * @param elementIdString The element ID to use as the directory item element key in the
     * directory item.
     * @param dirIetmElementToAdd The directory item element to add.
     */
    public void addDirectoryItemElement(String elementIdString, IDirItemElement dirIetmElementToAdd) {
        // A duplicate ID replaces the earlier element. A null ID or element throws
        // NullPointerException.
        m_htDirItemElems.put(elementIdString, dirIetmElementToAdd);
    }

    /**
     * Returns the string representation of this directory table item.
     * 
     * @return The string representation of this directory table item.
     */
    public String toString() {
        // Elements appear in Hashtable iteration order, not insertion order.
        String res = "Db " + m_dbContext + " / Table '" + m_sTableName + "'\n{";
        Iterator it = m_htDirItemElems.values().iterator();
        while (it.hasNext())
            res += "[" + it.next().toString() + "]";
        res += "}";
        return res;
    }
}
