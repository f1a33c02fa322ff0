package com.melsaro.optane.core.file.db;

import com.melsaro.optane.ICommonTableFieldNames;

/**
 * This interface contains constant strings that are used all over the Optane DB file system.
 * TABLE_NAME is the repository table.
 * 
 */
public interface IDBFileFieldConsts
{
    /**
     * These names are concatenated into SQL text without quoting, so each must be a plain column
     * or table identifier. CDBFileFactory.getFileTableName() returns TABLE_NAME unless overridden.
     */
    public static final String  TABLE_NAME           = ICommonTableFieldNames.REPOSITORY_TABLE;
    public static final String  FILE_ID              = "RP_FILE_ID";
    public static final String  PARENT_ID            = "RP_PARENT_ID";
    public static final String  NAME                 = "RP_NAME";
    public static final String  IS_FOLDER            = "RP_IS_FOLDER";
    public static final String  CREATED_TIME         = "RP_CREATED_TIME";
    public static final String  MODIFIED_TIME        = "RP_MODIFIED_TIME";
    public static final String  SIZE                 = "RP_SIZE";
    public static final String  IS_READONLY          = "RP_IS_READONLY";
    public static final String  DATA                 = "RP_DATA";
  	public static final String  FULL_PATH 			 = "RP_FULL_PATH";
  	
} // public interface IDBFileFieldConsts
