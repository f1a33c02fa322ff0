package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.db.CAbsTablesStructDirectory;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.progress.IMessageTracer;

import java.util.Map;
import java.util.Properties;

/**
 * <p>Title: IDBWriter</p>
 * <p>Description: IDBWriter</p>
 *
 */

public interface IDBWriter
{
    /**
     * load writer from props
     * @param props properties
     * @param makedirs boolean
     */
    public String load(Properties props, boolean makedirs, IApplicationContext appContext) throws CTdException;

    /**
     * @param tablesDir table structure direcotory
     * @param logger message tracer
     * @param metadata metadata structure
     * @param dbcontext db context
     */
    public void loadMetaData(CAbsTablesStructDirectory tablesDir, IMessageTracer logger, IRequestMetaData metadata, CBaseDBContext dbcontext) throws CTdException;

    /**
     * close writers io
     */
    public void close() throws CTdException;

    /**
     * transfers the next table
     * @return table descriptor
     */
    public CTableDescriptor getNextTable() throws CTdException;

    /**
     * get list of columns of current table
     * @return list of columns.
     */
    public CColumnsDescriptor getColumns() throws CTdException;

    /**
     * writes the table structure
     * @param table table descriptor {@link CTableDescriptor} descriptor
     * @param columns columns descriptor {@link CColumnsDescriptor} descriptor
     * @param primeryKey primery key
     * @param indexes table indexes
     */
    public void writeTable(CTableDescriptor table, CColumnsDescriptor columns,
                            CIndexDescriptor primeryKey, CIndexDescriptor indexes) throws CTdException;

    /**
     * write rows of the table
     * @param table table descriptor {@link CTableDescriptor} descriptor
     * @param result results container
     * @param targetColumns columns descriptor columns of target table
     * @param fromColumns  columns descriptor columns of source table
     * @param seq sequence number of the data chunk
     * @param reqAmount required amount of data
     * @param tracer writing progress message tracer
     * @param currentRequestMetaData current borrow request meta data
     */
    public int writeData(CTableDescriptor table, CAbsResult result, CColumnsDescriptor targetColumns,
            CColumnsDescriptor fromColumns, int seq, int reqAmount, IMessageTracer tracer, IRequestMetaData currentRequestMetaData, boolean doCheckDuplicates, CBaseDBContext dbContext) throws CTdException;

    /**
     * delete all rows from tables (if data exists)
     */
    public void makeTableEmpty() throws CTdException;

    /**
     * prepere relevant table.
     * @param columns  columns
     */
    public void prepareContext(CColumnsDescriptor columns) throws CTdException;

    /**
     * notify pre borrow
     * @param tablestocopy tables to copy
     */
    public void preBorrow(Map tablestocopy) throws CTdException;

    /**
     * notify post borrow
     * @param fname file name
     */
    public void postBorrow(String fname) throws CTdException;
}
