/*
 * Holds one column's metadata and decides whether it differs from a target column enough for the
 * target to need changing. upgratable applies its checks in a fixed order: a missing target, an
 * NTEXT target, the default value, nullability, MSSQL timestamps, type pairs that cannot be
 * converted, and finally type, size and decimal digits. equalsTo is a separate full comparison.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.db.IDbConsts;

import java.sql.Types;

public class CDBColumn {

	/**
	 * A target column with this type code is never upgraded.
	 */
	public static final int NTEXT_TYPE_CODE = -10;
    public String m_columnName = null;
    public String m_sTypeCode;
    public short m_TypeCode;
    public String m_sTypeName = null;
    public int m_size = -1;
    public int m_decimal = -1;
    public boolean m_nullable;
    public int m_index = 1;
    public String m_defValue = null;
    /**
     * Set by CColumnsDescriptor.upgradable from upgratable.
     */
    public boolean m_shouldBeUpgrated = false;

    public CDBColumn() {
    }

    /**
     * Compares names without regard to case. The type name is not compared, and the defaults count
     * as equal whenever this column's default is null. Throws NullPointerException if this
     * column's name is null.
     */
    public boolean equalsTo(CDBColumn column, int dbType){
        return 
        this.m_columnName.equalsIgnoreCase(column.m_columnName) &&
        this.m_TypeCode == column.m_TypeCode &&
        this.m_size == column.m_size &&
        this.m_decimal == column.m_decimal &&
        this.m_nullable == column.m_nullable &&
        this.m_index == column.m_index && 
        defaultValueEquel(column.m_defValue,dbType);
    }

    /**
     * Order matters: an NTEXT target returns false before defaults or nullability are checked, and
     * the timestamp rule is checked before the type-pair exclusions.
     */
    public boolean upgratable(CDBColumn targetColumn, int dbType){
        if(targetColumn == null){
            return true;
        }
        if(targetColumn.m_TypeCode == NTEXT_TYPE_CODE){
            return false;
        }
        if(!defaultValueEquel(targetColumn.m_defValue,dbType)){
            return true;
        }
        if(this.m_nullable != targetColumn.m_nullable){
            return true;
        }
        if(dateShouldBeUpgraded(targetColumn, dbType)){
          return true;
        }
        if(typesNotUpgradable(targetColumn, dbType)){
          return false;
        }
        // Example: VARCHAR(200) against VARCHAR(100) returns true; VARCHAR(50) against
        // VARCHAR(100) returns false.
        return !typeOrSizeNotUpgratable(targetColumn);
    }

    /**
     * Not symmetric: a null default here matches any target, while a null target default fails
     * against a non-null default here.
     */
    private boolean defaultValueEquel(String tDefValue, int dbType){
        if(this.m_defValue == null){
            return true;
        }
        if(tDefValue == null){
            return false;
        }
        
        // MSSQL: the target default value may be wrapped in parentheses
        if(dbType == IDbConsts.IDBType.MSSQL && tDefValue.startsWith("(") && tDefValue.endsWith(")")){
           
            // Strips one pair of parentheses: "(0)" matches "0", but "((0))" becomes "(0)" and
            // does not.
            return this.m_defValue.equals(tDefValue.substring(1, tDefValue.length() -1));
        }
        return this.m_defValue.equals(tDefValue);
    }
    
    protected boolean typesNotUpgradable(CDBColumn targetColumn, int dbType){        
        return 
            //lobs and longs
            lobAndLong(targetColumn, dbType) ||
            //integer types to decimal or numeric not supported
            ((targetColumn.m_TypeCode == Types.DECIMAL || targetColumn.m_TypeCode == Types.NUMERIC) && isNumeric()) ||
            //same decimal-like type
            (isDecimal() && targetColumn.isDecimal() &&  dbType == IDbConsts.IDBType.MSSQL && m_TypeCode == targetColumn.m_TypeCode) ||
            //bigint to int not supported
            (m_TypeCode == Types.BIGINT &&  dbType == IDbConsts.IDBType.MSSQL && targetColumn.m_TypeCode == Types.INTEGER);
    }
    
    /**
     * True means the target already has the same type and is at least as wide, with size and
     * decimal digits both no larger here.
     */
    private boolean typeOrSizeNotUpgratable(CDBColumn targetColumn){
        return this.m_TypeCode == targetColumn.m_TypeCode && this.m_size <= targetColumn.m_size && this.m_decimal <= targetColumn.m_decimal;
    }

    protected boolean isDecimal(){
        // Counts DECIMAL and every type isNumeric accepts, but not NUMERIC.
        return m_TypeCode == Types.DECIMAL || isNumeric();
    }

    protected boolean isNumeric(){
        return m_TypeCode == Types.BIGINT || m_TypeCode == Types.BIT || m_TypeCode == Types.INTEGER
        || m_TypeCode == Types.SMALLINT || m_TypeCode == Types.TINYINT;
    }

    
    protected boolean lobAndLong(CDBColumn targetColumn, int dbType){
        return 
        //IMAGE,TEXT
        ((m_TypeCode == Types.LONGVARCHAR || m_TypeCode == Types.VARCHAR)  &&  targetColumn.m_TypeCode == Types.CLOB) || 
        (m_TypeCode == Types.LONGVARBINARY &&  targetColumn.m_TypeCode == Types.BLOB) || 
        //NTEXT
        (targetColumn.m_TypeCode == Types.LONGVARCHAR &&  dbType == IDbConsts.IDBType.MSSQL && m_TypeCode == Types.CLOB) || 
        (targetColumn.m_TypeCode == Types.LONGVARBINARY && dbType == IDbConsts.IDBType.MSSQL && m_TypeCode == Types.BLOB) ||
        //VARCHAR to TEXT not supported
        (m_TypeCode == Types.VARCHAR && targetColumn.m_TypeCode == Types.LONGVARCHAR);
    }


    /**
     * Because || stops early, a size of 4 returns true without reading the type name.
     */
    private boolean dateShouldBeUpgraded(CDBColumn targetColumn, int dbType){
        // For MSSQL, timestamps are upgraded when the source size is 4 or the target is
        // smalldatetime; the target type name must be set.
        return m_TypeCode == Types.TIMESTAMP && targetColumn.m_TypeCode == Types.TIMESTAMP &&
        dbType == IDbConsts.IDBType.MSSQL&&  ( m_size == 4 || 
            
        //smalldatetime target
        targetColumn.m_sTypeName.equalsIgnoreCase("smalldatetime"));
    }    
}
