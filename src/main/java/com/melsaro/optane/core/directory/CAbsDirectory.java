package com.melsaro.optane.core.directory;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.exception.CNoSuchItemException;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * An abstract directory class that contains directory items over an arbitrary key. 
 */
public abstract class CAbsDirectory {
	
    /**
     * A HashTable data structure that holds all directory items in 
     * the directory.
     */
    private Hashtable m_htDirectoryItems = null;
    
    /**
     * The directory's name.
     */
    protected String m_sDirectoryName = "Directory";


    /**
     * Creates a new, empty directory.
     */
    protected CAbsDirectory(String sDirectoryName) {
        m_htDirectoryItems         = new Hashtable();
        m_sDirectoryName = sDirectoryName;
    }

    /**
     * Get the directory item for the key specified in the given parameter
     * and optionally creates the item if it is yet to be created and it is passed
     * the creation parameters.
     * 
     * @param diKey The key that identifies the directory item to return.
     *
     * @param diCreatedata The data, if any is required, to be used during the creation
     * of the directory item.
     * 
     * @throws CTdException General exception thrown in case something went wrong 
     * during the creation of the directory item (in particular - failure to 
     * retrieve it).
     * 
     * @return The directory item for the given key.
     */
    public Object getDirectoryItem(
                                    CAbsDirectoryItemKey diKey,
                                    CAbsDirectoryItemCreateData diCreatedata
    															)
                                                                       throws CTdException {

        // An invalid key is rejected before any lookup, so it is never created or stored. A null
        // key throws NullPointerException here.
        if (!diKey.isValid()) {
        	throw new CTdException("Invalid item key");
        }
            
        // Is directory item already in memory ? If yes, return it.
        Object resultDI = m_htDirectoryItems.get(diKey);
        // The first read is unlocked and serves the common hit. Hashtable synchronizes get on its
        // own.
        if (resultDI == null) {

        	// Not in memory - create it. However, since 2 or more threads
        	// may concurrently notice the absence of the directory item
        	// from memory and attempt to create it and load it into memory,
        	// we have to lock the declaration of the directory, which is, 
        	// in fact, only the act of adding it to the collection holding
        	// the directory items.
        	synchronized(this) {
        		// Lets check again, inside the synchronized block, to avoid
        		// loading 2 instances of an item with the same key, if one
        		// thread read the collection and found the relevant item
        		// missing and is now waiting for the lock to be released,
        		// while another thread is waiting for the result of the 
        		// item creation:
	            resultDI = m_htDirectoryItems.get(diKey);

	            // Creation runs while holding the directory lock, so all misses in this directory
	            // are serialized, including misses for different keys. A slow createDirectoryItem
	            // blocks them all.
	            if (resultDI == null) {
	                try {
	                	// An item is stored only after creation succeeds. A failed or missing item
	                	// leaves no entry, so the next call tries to create it again.
	                	resultDI = createDirectoryItem(
	                								diKey,
	                								diCreatedata
	                    							);
	                	put(diKey, resultDI);
	                } catch (CNoSuchItemException e) {
	                	// A missing item is reported to the caller as null.
	                	return null;
	                } catch (Exception e) {
	                    // Any other exception, runtime ones included, is wrapped with the key and
	                    // directory name.
	                    throw new CTdException("Cannot build directory item for key '" + 
	                                            diKey + "' in " + m_sDirectoryName, e);
	                }
	            }
            
        	}
        }
    
        return resultDI;
    }

    /**
     * Creates a new directory item over the key supplied
     * 
     * @param diKey Key value for which the item is created.
     * @param diCreatedata The data, if any is required, to be used during the creation
     * of the directory item.
     * @return Newly created directory item.
     * @throws CTdException General exception thrown in case something failed during the
     * creation of the directory item (in particular - failure to retrieve it).
     */
    abstract protected Object createDirectoryItem(
                                                    CAbsDirectoryItemKey diKey,
                                                    CAbsDirectoryItemCreateData diCreatedata
                                                 )
                                                                        throws CTdException;


    /**
     * Removes an item from directory.
     * 
     * @param diKey The key that identifies the item to be removed.
     * @return The removed item if that exists in the directory, or 
     * <code>null</code> otherwise.
     */
    public Object removeDirectoryItem(CAbsDirectoryItemKey diKey) {
        // Entries must be CAbsDbDirectoryItem. Other values throw ClassCastException after the
        // entry has already left the map.
        CAbsDbDirectoryItem dirItem = (CAbsDbDirectoryItem)m_htDirectoryItems.remove(diKey);
        if (dirItem != null) {
            // The hook runs after the entry is removed. For observer items, a pool notification
            // comes back through here and then calls deleteObserver a second time.
            dirItem.preRemoveDirectoryItem();
        }
        return dirItem;
    }

    /**
     * Removes all the items from the directory.
     */
    public void removeAll() {
        // The old table is kept so its items can be cleaned up after the swap.
        Hashtable tmpTable = m_htDirectoryItems;
        // In order to avoid interruption of other threads running in the system, we
        // need to ensure that our threads will use a new directory that does not 
        // contain any directory items.
    	// Otherwise, we may run into a situation in which threads access an object
        // that supposed to be removed, but then may again refresh the item object
        // with information that should be removed.
        m_htDirectoryItems = new Hashtable();

        // Hooks run on the detached table. New lookups already use the empty one and may create
        // fresh items meanwhile.
        Iterator itItems = tmpTable.values().iterator();
        while (itItems.hasNext()) {
            CAbsDbDirectoryItem item = (CAbsDbDirectoryItem) itItems.next();
            item.preRemoveDirectoryItem();
        }
        // Remove item from the previous items collection
        tmpTable.clear();
    }
    
    /**
     * Returns whether a directory item exists for a given key.
     * 
     * @param diKey Directory item key.
     * 
     * @return Whether the directory item indicated by the given key
     * already exists.
     */
    public boolean directoryItemExist(CAbsDirectoryItemKey diKey)
    {
        // Only checks presence. It never creates or reloads an item.
        return m_htDirectoryItems.containsKey(diKey);
    }

    /**
     * Returns this directory as a string.
     * 
     * @return This directory as a string.
     */
    public String asString() {
        String res = "\nContents of " + m_sDirectoryName + ":\n";
        // Iterates the live table with no lock held.
        Iterator it = m_htDirectoryItems.values().iterator();
        while(it.hasNext())
            res += it.next().toString() + "\n";
        res += "\n";

        return res;
    }
    
    /**
     * Adds a new directory item, eventually replacing an existing item
     * that has the same key.
     * 
     * @param key Key of the directory item to add.
     * @param item Directory item. 
     */
    protected void put(CAbsDirectoryItemKey key, Object item) {
    	// An item with an equal key is replaced without calling preRemoveDirectoryItem on the old
    	// one.
    	m_htDirectoryItems.put(key, item);
    }
    
    /**
     * Returns an iterator instance for all the items within this directory.
     * 
     * @return An iterator instance for all the items within this directory.
     */
    public Iterator getItemsIterator() throws CTdException {
    	// Backed by the live table, and fail-fast: it throws ConcurrentModificationException if
    	// the table changes during iteration. After removeAll it still walks the old table.
    	return getItems().iterator();
    }
    
    /**
     * Returns an enumeration of all the directory items within this directory.
     * 
     * @return Enumeration of directory items.
     * @throws CTdException
     */
    public Enumeration getItemsElements() throws CTdException {
        // A Hashtable enumeration is not fail-fast, unlike the iterator from getItemsIterator.
        return m_htDirectoryItems.elements();
    }

    /**
     * Returns a collection of all the directory items within this directory.
     * 
     * @return Collection of directory items.
     * @throws CTdException
     */
    public Collection getItems() throws CTdException {
        // This is a live view of the current table, not a copy.
        return m_htDirectoryItems.values();
    }

    /**
     * Returns the number of objects in the directory.
     * 
     * @return Number of objects in the directory.
     */
    public int size() {
    	return m_htDirectoryItems.size();
    }
    
    /**
     * Replaces the items-from-keys mapping with the provided one.
     * 
     * @param objNewDirItems New items-from-keys mapping.
     */
    protected void replaceCache(Object objNewDirItems) {
    	// Do some very basic checking on the given object - make sure
    	// it holds a collection of directory items:
    	if ( objNewDirItems != null ) {
    		// A map that is not a Hashtable throws ClassCastException.
    		Hashtable htNewDirItems 		= (Hashtable)objNewDirItems;
    		Iterator itKeys 				= htNewDirItems.keySet().iterator();
    		
    		while( itKeys.hasNext() ) {
    			Object element = itKeys.next();
    			// All keys and values are checked before the table is replaced, so a bad entry
    			// leaves the current table unchanged.
    			if ( !(element instanceof CAbsDirectoryItemKey) ) {
    				throw new IllegalArgumentException("Input object has invalid key type");	
    			}
    			
    		}
    		
    		Iterator itValues = htNewDirItems.values().iterator();
    		
    		while( itValues.hasNext() ) {
    			Object element = itValues.next();
    			if ( !(element instanceof CAbsDbDirectoryItem) ) {
    				throw new IllegalArgumentException("Input object has invalid value type");	
    			}
    			
    		}

    	}
    	
    	// The given table itself becomes the directory, so later changes by the caller show here.
    	// A null argument skips the checks and is stored as is. Replaced items get no
    	// preRemoveDirectoryItem call.
    	m_htDirectoryItems = (Hashtable)objNewDirItems;
    }
}
