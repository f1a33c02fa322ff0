package com.melsaro.topaz.tmc.bizprocess.aims;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * This class is intended to hold the data of particular database record
 * as a simple map of column names to string values.
 * It doesn't cover relations, doesn't make any validation, doesn't go to the database. 
 * It is just a container of data and should be used only for reading operations.
 *  
 */
public class EntityObject implements Serializable {
    
      
    private Hashtable m_fields = new Hashtable();
    public EntityObject(){};    
    
    public String toString() {        
        return m_fields.toString();
    };
    
    /**
     * Columns are read from 1 to columnsCount, and columnNames must be indexed the same way.
     */
    public void loadFromRS(ResultSet rs, String[] columnNames, int columnsCount) throws SQLException {
        for (int i =1; i <= columnsCount; i++) {           
            Object value = rs.getString(i);
            try {
                // SQL NULL is stored as "" because Hashtable rejects null values. A null column
                // name makes put throw, and that column is skipped.
                m_fields.put(columnNames[i], value==null ? "" : value);
            } catch (NullPointerException npe) {
                continue;
            }
                
        }
    }
    
    public String getString(String fieldName) {
        String value = (String)m_fields.get(fieldName);
        return value;
    }
    
    /**
     * A missing field passes null to Long.parseLong, which throws NumberFormatException, as does a
     * stored "".
     */
    public long getLong(String fieldName) throws NumberFormatException {
        String value = (String)m_fields.get(fieldName);
        long longVal = Long.parseLong(value);
        return longVal;
    }
        
    public int getInt(String fieldName) throws NumberFormatException {
        String value = (String)m_fields.get(fieldName);
        int intVal = Integer.parseInt(value);
        return intVal;
    }
    
    public Integer getInteger(String fieldName) throws NumberFormatException {
        String value = (String)m_fields.get(fieldName);        
        return new Integer(value);
    }
    
    /**
     * Returns the live internal map, so callers' changes affect this object.
     */
    public Hashtable getFields() {
        return m_fields;        
    }
    
}
