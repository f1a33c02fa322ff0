/*
 * Loads a query's rows once per class, method and key, and serves later reads from ObjectUniCache
 * until CACHE_TIMEOUT passes. getFromDB runs the QueryHolder, turns each row into an EntityObject
 * and stores it in a Hashtable keyed by the boxed String hashCode of the key column's value. The
 * two getDataFromCachedHash methods read that table back, either whole or by filter keys that are
 * hashed the same way, returning one string per entry for a single column or one Vector of strings
 * per entry for several.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.util.ObjectUniCache;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

 /**
 * A helper class intended to retrieve basic entity data in order to cache it,
 * so that repeated reads do not have to go to the data repository each time.
 */

public class EntityCache extends Entity {
    
    protected String _key;                              //usually the session id   
       
    /** Timeout passed to the cache before the data is refetched **/
    protected static final int CACHE_TIMEOUT=3000;
    
    public EntityCache(Entity parent) {
        super(parent);        
        // Used as the last part of the cache key, so entities with different _sessionId values
        // never share cached tables.
        _key = new Integer(_sessionId).toString();
    }

    
    
    /**
     * Results follow the Hashtable's enumeration order, not row order. With columns ["A"] each
     * element is a String; with ["A","B"] each is a two-element Vector. An empty columns vector
     * makes columns.get(0) throw.
     */
    public Vector getDataFromCachedHash(Hashtable cache, Vector columns) {
        Vector results = new Vector();
        boolean dataIsRefreshed = false;
                         
        for(Enumeration e = cache.elements(); e.hasMoreElements();) {
            EntityObject obj = (EntityObject)e.nextElement();
            if(obj==null) {
                results.add(null);
            } else {
                if(columns.size()>1) {
                    Vector record = new Vector();
                    for(Enumeration cols = columns.elements(); cols.hasMoreElements();) {
                        String column = (String)cols.nextElement();
                        record.add(obj.getString(column));
                    }
                    results.add(record);
                } else {
                    results.add(obj.getString((String)columns.get(0)));
                }
            }   
        }
        return results;
    }
    
    
    
    /**
     * Yields exactly one entry per filter key, in filter-key order. Integer 42 and String "42"
     * resolve to the same record, while keys of any other type give null.
     */
    public Vector getDataFromCachedHash(Hashtable cache, Vector columns, Vector filterKeys) {
        Vector results = new Vector();
        boolean dataIsRefreshed = false;
                         
        for(Enumeration e = filterKeys.elements(); e.hasMoreElements();) {
            Object filterKey = e.nextElement();
            String key = null;
            if(filterKey instanceof String) {
                key = (String)filterKey;
            } else {
                if(filterKey instanceof Integer) {
                    key = ((Integer)filterKey).toString();
                } else {
                    results.add(null);
                    continue;
                }
            }
            // Must match the key built when the table was stored, or nothing is found.
            EntityObject obj = (EntityObject)cache.get(new Integer(key.hashCode()));
            if(obj==null) {
                results.add(null);
            } else {
                if(columns.size()>1) {
                    Vector record = new Vector();
                    for(Enumeration cols = columns.elements(); cols.hasMoreElements();) {
                        String column = (String)cols.nextElement();
                        record.add(obj.getString(column));
                    }
                    results.add(record);
                } else {
                    results.add(obj.getString((String)columns.get(0)));
                }
            }   
        }
        return results;
    }
    
    

    /**
     * Retrieve data from the cache or, if it is not cached, load it with the given query and cache it.
     * 
     * 
     * @param objClass
     * @param method
     * @param queryHolder
     * @param keyColumnName
     * @return cached data
     * @throws SQLException
     */
    protected Hashtable getFromDB(Class objClass, String method, QueryHolder queryHolder, String keyColumnName) 
    	throws SQLException {
                                                      
        // On a cache hit the query is not executed.
        Hashtable entities = (Hashtable)ObjectUniCache.get(objClass, method, _key);
        if(entities!=null) {
            return entities;
        }
        
        try {
            queryHolder.execute();
        }  catch (SQLException se) {
            // The original exception is rethrown with a descriptive one chained to it, after
            // recycling the holder.
            se.setNextException(new SQLException("Failed to load to cache "+objClass.getName() + method + keyColumnName));
            queryHolder.recycle();
            throw se;
        }
        entities = new Hashtable();           
        ResultSet rs = queryHolder.getResultSet();
        ResultSetMetaData metadata = rs.getMetaData();
        int columnsCount = metadata.getColumnCount();
        // Slot 0 stays unused so that columnNames[i] lines up with JDBC's 1-based column index i
        // read in loadFromRS.
        String[] columnNames = new String[columnsCount + 1];
        for (int i = 0 ;i < columnsCount ; i++){
            columnNames[i + 1] = metadata.getColumnName(i + 1);
        }
        try {
            while(rs.next()){
                EntityObject record = new EntityObject();                
                record.loadFromRS(rs, columnNames, columnsCount);
                // keyColumnName must be a result column, or getString returns null and hashCode
                // throws. Rows whose key hashes collide overwrite earlier ones, so the last row
                // wins.
                entities.put(new Integer(record.getString(keyColumnName).hashCode()), record);                
            }
        } catch(SQLException se) {
            queryHolder.recycle();
            throw se;
        }   
        queryHolder.recycle();    
        // Stored under the same triple that was looked up above.
        ObjectUniCache.put(entities, CACHE_TIMEOUT, objClass, method, _key);                
        return entities;
    }
    
    
}
