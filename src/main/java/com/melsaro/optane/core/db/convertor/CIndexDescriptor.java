/*
 * Holds the named indexes of one table in the inherited m_keys map, each a CMultiDataDescriptor of
 * CKeyDescriptor columns, plus a map from lower-cased column name to the function applied to that
 * column in a function-based index. The column, order-by and subset helpers treat the first entry
 * the key map's iterator returns as the primary key, so on a descriptor with several indexes they
 * read whichever entry comes first. Callers build indexes through addIndexColumn. They can then
 * render them as SQL column lists, drop those that duplicate a primary key, or compare them with a
 * target descriptor through upgradable to decide whether indexes must be rebuilt.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.IDbConsts;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CIndexDescriptor extends CHashMultiDataDescriptor{
    
    /**
     * Lower-cased column name to function name, shared by all indexes in this descriptor, so a
     * column marked with a function in one index is rendered with it in every index.
     */
    private Map m_functionBasedIndex = null;
    
    public CIndexDescriptor() {
        super();
        m_functionBasedIndex = new HashMap();
    }
    public CIndexDescriptor(String name) {
        super(name);
        m_functionBasedIndex = new HashMap();
    }
    
    /**
     * Shorthand for an ascending, non-unique column with index code 0.
     */
    public void addIndexColumn(String name, String column, int index, String function){
        this.addIndexColumn(name, (short )0, column, "ASC", false, index, function);
    }
    
    public void addIndexColumn(String name, short indexCode, String column, String ascending, boolean unique, int index, String function){
        // Only a non-null function is recorded; a later call for the same column, in any case,
        // replaces the earlier function.
        if(function!=null)
            m_functionBasedIndex.put(column.toLowerCase(), function);
        addEntry(name, indexCode, column, ascending, unique, index);
    }
    
    public CMultiDataDescriptor removeIndex(String name) {
        return   (CMultiDataDescriptor )m_keys.remove(name);
    }
    /**
     * Drops the index that has the primary key's name, then every other index whose column count
     * equals the primary key's and that contains each primary key column by name,
     * case-insensitively and in any order; a null descriptor leaves all indexes in place.
     */
    public void removeIndexThatIsPrimaryKey(CIndexDescriptor primaryDesc){
        if(primaryDesc==null)
            return;
        m_keys.remove(primaryDesc.getPrimaryKeyName());
        CMultiDataDescriptor primaryColumns = primaryDesc.getPrimaryKeyColumnDescriptor();
        if(primaryColumns==null)
            return;
        // Removing through the iterator lets the scan go on after a match.
        Iterator iter  = m_keys.values().iterator();
        while(iter.hasNext()) {
            CMultiDataDescriptor indexColumns = (CMultiDataDescriptor )iter.next();
            if(primaryColumns.size()!=indexColumns.size())
                continue;
            boolean allFound = true;
            for(int i = 0;i<primaryColumns.size() && allFound;i++){
                CKeyDescriptor primaryCol = (CKeyDescriptor )primaryColumns.get(i);
                CKeyDescriptor indexCol = (CKeyDescriptor)indexColumns.getByName(primaryCol.m_name);
                allFound = allFound && indexCol !=null;
            }
            if(allFound)
                iter.remove();
        }
    }
    /**
     * Uses the same matching as removeIndexThatIsPrimaryKey but removes nothing: returns a map
     * whose keys and values are the lower-cased names of matching indexes, plus the primary key
     * name when this descriptor has an index by that exact name. Example: primary key PK_T on
     * (ID), with indexes PK_T, IX_A on (id) and IX_B on (id, name), gives {pk_t=pk_t, ix_a=ix_a}.
     */
    public HashMap indexesThatIsPrimaryKey(CIndexDescriptor primaryDesc){
        HashMap indexes = new HashMap();
        if(primaryDesc==null)
            return indexes;
        CMultiDataDescriptor desc = (CMultiDataDescriptor )this.m_keys.get(primaryDesc.getPrimaryKeyName());
        if (desc != null)
        	indexes.put(primaryDesc.getPrimaryKeyName().toLowerCase(),  primaryDesc.getPrimaryKeyName().toLowerCase());
        // Never null, since an empty descriptor is returned when the primary descriptor has no
        // keys; an empty primary key then matches every index with no columns.
        CMultiDataDescriptor primaryColumns = primaryDesc.getPrimaryKeyColumnDescriptor();
        Iterator iter  = m_keys.keySet().iterator();
        while(iter.hasNext()) {
            String indexName  = (String )iter.next();
            CMultiDataDescriptor indexColumns = (CMultiDataDescriptor )m_keys.get(indexName);
            if(primaryColumns.size()!=indexColumns.size())
                continue;
            boolean allFound = true;
            for(int i = 0;i<primaryColumns.size() && allFound;i++){
                CKeyDescriptor primaryCol = (CKeyDescriptor )primaryColumns.get(i);
                CKeyDescriptor indexCol = (CKeyDescriptor)indexColumns.getByName(primaryCol.m_name);
                allFound = allFound && indexCol !=null;
            }
            if(allFound)
                indexes.put(indexName.toLowerCase(), indexName.toLowerCase());
        }
        return indexes;
    }
    /**
     * Returns the first entry the key map yields, or a new empty descriptor when there are none,
     * so callers need no null check.
     */
    public CMultiDataDescriptor getPrimaryKeyColumnDescriptor(){
        Iterator iter = m_keys.keySet().iterator();
        if(iter.hasNext()){
            String key = (String )iter.next();
            return (CMultiDataDescriptor )m_keys.get(key);
        }
        return new CMultiDataDescriptor();
    }
    /**
     * Empty string when there are no keys.
     */
    public String getPrimaryKeyName(){
        Iterator iter = m_keys.keySet().iterator();
        if(iter.hasNext()){
            String key = (String )iter.next();
            return key;
        }
        return "";

    }
    /**
     * Zero-based position within the primary key columns; an out-of-range index throws from the
     * list.
     */
    public String getColumn(int index){
        
        CMultiDataDescriptor columns = getPrimaryKeyColumnDescriptor();
        CKeyDescriptor key = (CKeyDescriptor )columns.get(index);
        
        return key.m_name;
    }
    
    public int getColumnsNumber(){
        CMultiDataDescriptor columns = getPrimaryKeyColumnDescriptor();
        return columns.size();
    }
    /**
     * Joins the primary key column names with commas, e.g. ID and NAME give "ID,NAME"; an empty
     * key gives an empty string, and any runtime failure is wrapped in CTdException.
     */
    public String getOrderByClause() throws CTdException  {
        CMultiDataDescriptor columns = getPrimaryKeyColumnDescriptor();
        StringBuffer orderBy = null;
        try {
            orderBy = new StringBuffer();
            for(int i=0;i<columns.size();i++){
                if(i>0)
                    orderBy.append(",");
                CKeyDescriptor key = (CKeyDescriptor )columns.get(i);
                orderBy.append(key.m_name);
            }
            return orderBy.toString();
        }catch(Exception e) {
            throw new CTdException("Failed to get order by clause", e);
        }
    }
    
    public boolean isSubSetOf(CIndexDescriptor src){
        CMultiDataDescriptor ownColumns  = this.getPrimaryKeyColumnDescriptor();
        CMultiDataDescriptor srcColumns  = src.getPrimaryKeyColumnDescriptor();
        return ownColumns.isSubSetOf(srcColumns);
    }
    
    public boolean isFunctionBasedIndex(){
        return (m_functionBasedIndex.size()>0);
    }
    
    /**
     * Renders the index columns with their sort order, e.g. "a ASC,b DESC"; on ORACLE, with
     * function upper registered for a, "upper(a) ASC,b DESC".
     */
    public String getIndexDescription(String indexName, int dbType){
    	return this.getIndexDescription(indexName, dbType, true);
    }
    
    private String getIndexDescription(String indexName, int dbType, boolean printOrder){
       StringBuffer descriptor = new StringBuffer();
       // The index must exist and have at least one column, since the first entry is read before
       // the loop.
       CMultiDataDescriptor currIndex =  (CMultiDataDescriptor ) m_keys.get(indexName);
       int sz = currIndex.m_data.size();
       CKeyDescriptor kd = (CKeyDescriptor )currIndex.m_data.get(0);
       descriptor.append(this.getIndexColumnDEscription(kd.m_name, dbType));
       if (printOrder)
    	  descriptor.append(" ").append(kd.m_ascending);
       for (int i =1; i<sz; i++){
          kd = (CKeyDescriptor )currIndex.m_data.get(i);
          descriptor.append(",").append(this.getIndexColumnDEscription(kd.m_name, dbType));
          if (printOrder)
          	descriptor.append(" ").append(kd.m_ascending);
       }
       return descriptor.toString();    	
    }
    
    /**
     * Same rendering without sort order, e.g. "a,b".
     */
    public String getPkDescription(String indexName, int dbType){
    	return this.getIndexDescription(indexName, dbType, false);
    }    
    
    // Function-based index columns are only rendered as function(column) for ORACLE
    private String getIndexColumnDEscription(String column, int dbType){
       if (dbType != IDbConsts.IDBType.ORACLE )
				return column;
       String function = (String )m_functionBasedIndex.get(column.toLowerCase());	
       if (function==null)
           return column;
       return new StringBuffer().append(function).append("(").append(column).append(")").toString();
    }
    
    public boolean isIndexUnique(String indexName){
        CMultiDataDescriptor currIndex =  (CMultiDataDescriptor ) m_keys.get(indexName);
        return currIndex.m_unique;
    }
    
    /**
     * Returns true when this descriptor's indexes differ from target in any way that requires
     * rebuilding, false when they match.
     */
    protected boolean upgradable(CIndexDescriptor target, CColumnsDescriptor columns, int dbType){
	    return upgradable(0, 0, target, columns, dbType);    	
    }
    
    protected boolean upgradable(int indexesAsPk,  int targetIndexesAsPk, CIndexDescriptor target, CColumnsDescriptor columns, int dbType){
        // For ORACLE, any function-based index counts as changed without further comparison.
        if ((dbType==IDbConsts.IDBType.ORACLE)&&this.isFunctionBasedIndex())
			return true;
        // The counts of indexes that merely duplicate the primary key are subtracted on each side,
        // e.g. 3 indexes with 1 such against 2 with none compare equal here. Only this
        // descriptor's names are looked up in target below, so an extra index on the target side
        // is caught only through this count.
        if (m_keys.size() - indexesAsPk != target.m_keys.size() - targetIndexesAsPk)
            return true;
        Iterator iter = m_keys.keySet().iterator();
		while (iter.hasNext()) {
			String indexName = (String) iter.next();
			CMultiDataDescriptor allTargetColumns = (CMultiDataDescriptor) target.m_keys.get(indexName);
			if (allTargetColumns==null)
				return true;
			CMultiDataDescriptor allColumns = (CMultiDataDescriptor) m_keys.get(indexName);
			if (allColumns.size() != allTargetColumns.size())
				return true;
			if (allColumns.m_unique != allTargetColumns.m_unique)
				return true;
			for (int i = 0; i < allColumns.size(); i++) {
				CKeyDescriptor keyDesc = (CKeyDescriptor) allColumns.get(i);
				// Columns are matched by name, so the same columns in a different order within an
				// index do not count as a change.
				CKeyDescriptor keyTargetDesc = (CKeyDescriptor) allTargetColumns.getByName(keyDesc.m_name);
				if (keyTargetDesc==null)   
					return true;
				// Each index column must be present in columns, and a column marked for upgrade
				// forces a rebuild of every index that contains it.
				CDBColumn column = (CDBColumn) columns.getByName(keyDesc.m_name);
				if (column.m_shouldBeUpgrated)
					return true; 
				if (!keyDesc.m_ascending.equalsIgnoreCase(keyTargetDesc.m_ascending))
					return true;
			}
		}
        return false;
    }
    public Iterator getIndexeNames(){
    	return m_keys.keySet().iterator();
    }     
}
