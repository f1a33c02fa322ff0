/*
 * Base for readers that walk rows of a table and expose each field, with a reusable byte buffer, a
 * field count and per-field type codes. Subclasses initialise from a table, a source object or a
 * descriptor, then step with nextRow and read values with getField or readData. prepareInsertSql
 * turns the current field count and a table's columns into a parameterised INSERT, so
 * fieldsNum(int) must be set first.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;

import java.sql.ResultSet;

public abstract class CAbsResult {

    protected static final int CHUNK_SIZE = 10000;
    /**
     * Allocated once per instance with CHUNK_SIZE bytes for subclasses to reuse.
     */
    protected byte[] m_chunk = new byte[CHUNK_SIZE];
    protected int m_fieldsNum = 0;
    /**
     * Null until a subclass fills it; columnType throws NullPointerException before then.
     */
    protected int[] m_types = null;

    protected abstract void init(String tableName, String tableSchem, CMultiDataDescriptor data) throws CTdException;
    protected abstract void init(Object source) throws CTdException;
    protected abstract void init(CMultiDataDescriptor data) throws CTdException;
    protected abstract void reset();
    protected abstract void clear();
    
    /**
     * Uses the first m_fieldsNum columns in list order. Example: schema "S", table "T", columns a
     * and b, field count 2 gives "INSERT INTO S.T (a,b) VALUES(?, ?)". Column 0 is always written,
     * so a field count of 0 still yields one column and one placeholder. Any failure, such as a
     * missing column, is rethrown as CTdException naming the table.
     */
    public String prepareInsertSql(CTableDescriptor tableDescription, String newTableSchem, int dbType) throws CTdException{
        StringBuffer buf = new StringBuffer(8192);

        try {            
            buf.append("INSERT INTO ");
            if(newTableSchem!=null){
                buf.append(newTableSchem).append(".");
            }
            buf.append(tableDescription.getName()).append(" (");
            CColumnsDescriptor columns = tableDescription.getColumns();
            buf.append(columns.getColumn(0).m_columnName);
            
            for (int j = 1; j < this.m_fieldsNum; j++) {
                buf.append(",").append(columns.getColumn(j).m_columnName);                  
            }
                        
            buf.append(")").append(" VALUES(").append("?");
               
            for (int j = 1; j < this.m_fieldsNum; j++) {
                buf.append(", ?");
            }
            buf.append(")");
        } catch (Exception e) {
            throw new CTdException("Error in writing to table " + tableDescription.getName(), e);
        }
        String sql = buf.toString();
        return sql;
    }
            
    protected abstract boolean readData(int i, ResultSet rset, int dbType) throws CTdException;

    protected abstract boolean nextRow() throws CTdException;

    protected abstract String getField(int i) throws CTdException;

    protected abstract String getColumnName(int i);

    /**
     * No bounds check; i must be a valid index into m_types.
     */
    protected int columnType(int i) {
        return m_types[i];
    }

    protected void fieldsNum(int fieldsNum){
        m_fieldsNum = fieldsNum;
    }

    public int fieldsNum() {
        return m_fieldsNum;
    }

    protected abstract Object getObject();
}
