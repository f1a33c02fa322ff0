/*
 * Holds an ordered list of key entries and a map from lower-cased name to the same entry, kept in
 * step by addData and clear, so entries can be reached by position or by name regardless of case.
 * The name-based methods treat entries as CKeyDescriptor, while toDatabaseFieldsInfo and equalsTo
 * cast them to CDBColumn, so each instance must hold the type its reader expects.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CDatabaseFieldsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CMultiDataDescriptor {
    
    /**
     * Name of the key. For PrimaryKey it's the same as in CDBOject CDB_CONSTRAINT.m_constraintName 
     */
	public String m_name = "";
    /**
     * Whether this is a unique key.
     */
	public boolean m_unique  = false;
    /**
     * Key type code. Makes sense for PrimaryKey only. See CDBOject CDB_CONSTRAINT.m_constraintCode 
     */
	public short   m_type;
    
    /**
     * Entries in key order; positions given to addData are one-based.
     */
    public  ArrayList   m_data    = new ArrayList();
    public Map          m_map     = new HashMap();
    
    final static public  String   DEFAULT_ORDER = "ASC"; 
    

    
    CMultiDataDescriptor() {
    }
    CMultiDataDescriptor(String name) {
        m_name = name;
    }
    
    public void name(String name) {
        m_name = name;
    }
    
    protected void addData(String name, int index) {
        addData(name, DEFAULT_ORDER, index);
    }
    
    /**
     * index is one-based and must be at least 1. When it lies past the end the list is first
     * padded with empty entries, e.g. on an empty list index 3 adds three placeholders and fills
     * the third; a lower index overwrites that entry in place.
     */
    protected void addData(String name, String ascending, int index) {
        if(index >= m_data.size()) {
            m_data.ensureCapacity(index);
            for(int i=m_data.size(); i < index; ++i) {
                m_data.add(i,new CKeyDescriptor());
            }
        }
        CKeyDescriptor kd = null;
        kd = (CKeyDescriptor)m_data.get(index-1);
        
        kd.m_name = name;
        kd.m_ascending = ascending;
        
        m_data.set(index-1, kd);
        // The lower-cased name makes getByName case-insensitive; an entry renamed in place stays
        // reachable under its old name as well.
        m_map.put(name.toLowerCase(), kd);
    }
    
    protected Object getByName(String name) {
        return m_map.get(name.toLowerCase());
    }
    
    public void clear() {
        m_data.clear();
        m_map.clear();
    }
    
    /**
     * Affects only the list's capacity; size and contents stay the same.
     */
    public void ensureCapacity(int index) {
        m_data.ensureCapacity(index);
    }
    
    public CDatabaseFieldsInfo toDatabaseFieldsInfo(CBaseDBContext dbContext)  throws CTdException {
        CDatabaseFieldsInfo res = new CDatabaseFieldsInfo(dbContext, null, null);
        int size = m_data.size();
        for (int i = 0; i < size; i++) {
            CDBColumn dbColumn = (CDBColumn) m_data.get(i);
            res.addSingleFieldInfo(m_name, dbColumn.m_columnName, dbColumn.m_TypeCode, dbColumn.m_nullable, dbColumn.m_sTypeName, dbColumn.m_size);    
        }
        return res;
    }
    
    
    
	public boolean equalsTo(CMultiDataDescriptor target,int dbType) {
		if (m_data.size()!= target.m_data.size()) 
			return false;
		int size = m_data.size();
		for (int i=0;i<size;i++) {
			CDBColumn my  = (CDBColumn)m_data.get(i);
			CDBColumn his = (CDBColumn)target.m_data.get(i);
			// Two null entries at the same position count as equal; a null entry against a
			// non-null one does not.
			if (my!=null || his!=null) {
				if ((my==null && his!=null) || (my!=null && his==null))
					return false;
				if(!my.equalsTo(his,dbType))
					return false;
			}
		}
		return true;
	}
	

    
    protected Object get(int index) {
    	return m_data.get(index);
    }
    
    
    public int size(){
        return m_data.size();
    }
    
    /**
     * True when every own name appears among the src names, ignoring case and order, e.g. [a] in
     * [b, A]; an empty own list is never a subset.
     */
    public boolean isSubSetOf(CMultiDataDescriptor src){
        //An empty set or a set larger than the other is not a subset
        if(size()==0)
            return false;
        if(size()>src.size())
            return false;
        for(int i=0;i<size();i++){
            CKeyDescriptor col = (CKeyDescriptor )this.get(i);
			for (int j = 0; j<src.size(); j++) {
				CKeyDescriptor srccol = (CKeyDescriptor )src.get(j);
				if(!col.m_name.equalsIgnoreCase(srccol.m_name)) {
					// A mismatch fails only once the last src column has been checked without a
					// match.
					if(j==src.size()-1) return false;
				} else
                    break;
            }
        }
        return true;
    }
}
