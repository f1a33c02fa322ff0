/*
 * Keeps a table's columns both in position order in the inherited m_data list and by lower-cased
 * name in m_map. Columns are placed by 1-based position, with gaps padded by nulls, and upgradable
 * compares every column against a target descriptor, flagging the ones that differ.
 */
package com.melsaro.optane.core.db.convertor;

import java.util.Iterator;

public class CColumnsDescriptor extends CMultiDataDescriptor{

    public CColumnsDescriptor() {
    }

    public CColumnsDescriptor(String name) {
        super(name);
    }

    /**
     * Appends at the next 1-based slot: on an empty list pos is 1, one null is added and then
     * replaced by the column.
     */
    public void addColumn(CDBColumn column){
        addColumn(column, m_data.size() + 1);
    }
    
    /**
     * pos is 1-based. The list is padded with nulls up to pos so that set(pos - 1) is in range;
     * for pos 3 on an empty list, slots 0 and 1 stay null. A smaller pos overwrites the existing
     * entry, and a repeated name replaces its map entry.
     */
    protected void addColumn(CDBColumn column, int pos){
        if(pos >= m_data.size()){
             m_data.ensureCapacity(pos);
             for(int i = m_data.size();i < pos;i++){
                  m_data.add(i ,null); 
             }  
        }
        m_data.set(pos - 1,column);
        m_map.put(column.m_columnName.toLowerCase(),column);
    }

    /**
     * Zero-based, unlike the 1-based pos of addColumn, and returns null for a padded gap.
     */
    public CDBColumn getColumn(int index){
        return (CDBColumn)m_data.get(index);
    }

    public CDBColumn getColumn(String columnName){
        return (CDBColumn)getByName(columnName);
    }

    /**
     * Runs upgratable on every column and stores each result in its flag, with no early exit; a
     * column missing from the target gets null and is flagged. Returns true if any column is
     * flagged.
     */
    protected boolean upgradable(CColumnsDescriptor target, int dbType){
        boolean shouldBeUpgradated = false;
        for(Iterator iter = m_data.iterator(); iter.hasNext();){
            CDBColumn column = (CDBColumn)iter.next();
            CDBColumn targetColumn = (CDBColumn)target.getByName(column.m_columnName);
            column.m_shouldBeUpgrated = column.upgratable(targetColumn,dbType);
            shouldBeUpgradated = shouldBeUpgradated || column.m_shouldBeUpgrated;
        }
        return shouldBeUpgradated;
    }

}
