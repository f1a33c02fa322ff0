package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.db.CAbsTablesStructDirectory;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.progress.IMessageTracer;

import java.util.Properties;

/**
 * <p>Title: IDBReader</p>
 * <p>Description: IDBReader</p>
 *
 */

public interface IDBReader
{
    /**
     * load reader from props
     * @param props properties
     * @param dir tables structure directory
     * @param appContext Application Context
     * @throws CTdException
     */
    public void load(Properties props, CAbsTablesStructDirectory dir, IApplicationContext appContext, IMessageTracer logger, IRequestMetaData metadata, CBaseDBContext dbcontext) throws CTdException;

    /**
     * close readers io
     * @throws CTdException ;
     */
    public void close() throws CTdException;

    /**
     * transfers the next table
     * @return table descriptor
     */
    public CTableDescriptor getNextTable() throws CTdException;

    /**
     * transfers full list of all columns in all tables
     * @return columns descriptor
     */
    public CColumnsDescriptor readColumns() throws CTdException;

    /**
     * transfers full list of all columns in given table
     * @param tableID table id
     */
    public  CColumnsDescriptor readColumns(String tableID) throws CTdException;

    /**
     * transfers index descriptor
     * @return index descriptor
     */
    public CIndexDescriptor readIndexes() throws CTdException;

    /**
     * transfers primary key descriptor
     * @return index descriptor
     */
    public CIndexDescriptor readPrimaryKey() throws CTdException;

    /**
     * transfers the next rows. Return false if no more rows.
     * @param table table descriptor
     * @param container serialization entities
     * @param seq current iteration (0 for the first)
     * @param fileName  file that table data can be found.
     * @return false if no more rows.
     * @throws CTdException
     */
    public boolean readData(CTableDescriptor table, CAbsResult container, int seq, String fileName) throws CTdException;

    /**
     * read data of the table into result set
     * @param table table descriptor
     * @param columns columns descriptor
     * @param container data container
     * @param reqAmount number of rows
     * @return true if not end of table reached
     * @throws CTdException
     */
    public boolean readData(CTableDescriptor table, CColumnsDescriptor columns, CAbsResult container, int reqAmount) throws CTdException;

    /* utility method */
    public boolean shouldCheckDuplicates(final CTableDescriptor td);
}
