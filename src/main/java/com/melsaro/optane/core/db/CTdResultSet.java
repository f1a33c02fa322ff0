/*
 * Wraps a driver ResultSet and forwards nearly every JDBC call to it, adding a few behaviours on
 * top. getString converts each column according to the SQL type in the metadata captured at
 * construction, trims by default, and turns SQL NULL into an empty string. getObject narrows
 * non-Integer numbers to Integer, and the LOB stream getters open streams from Blob or Clob
 * objects. Name-based getters and updaters resolve names through a map built lazily on first use,
 * while the JDBC 4 label methods pass labels straight to the driver. Every so many next() calls,
 * the connection pool of the owning statement's context is touched.
 */
package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.debug.ITdDebugMode;
import com.melsaro.optane.core.logging.CLogManager;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper to ResultSet provided by the JDBC driver.
 */
public class CTdResultSet implements ResultSet
{
    /**
     * Driver result set that every call is delegated to; close() closes it, so this wrapper owns
     * its lifetime.
     */
    private ResultSet                       m_rs;
    /**
     * Metadata fetched once in the constructor; getString, the stream getters and the name map all
     * read column types and names from it rather than asking the driver again.
     */
    private ResultSetMetaData               m_rsmd                  = null;
    /**
     * Owning statement: next() reads its m_dbContext to find the pool to touch, and getStatement
     * returns it in place of the driver's statement.
     */
    private CTdPreparedStatement            m_statement             = null;
    /**
     * Column name to Integer index; stays null until the first name-based lookup, then is filled
     * once and never rebuilt.
     */
    private Map                             m_FieldName2FieldIndex  = null;
    /**
     * Counts calls to next(), including the final call that returns false, not the rows actually
     * read.
     */
    private int                             m_rowsCounter           = 0;
    /**
     * Set only by close(); isClosed reports it without asking the driver.
     */
    private boolean                         m_isClosed              = false;
    /**
     * Shared Integer instances for the values 0 to 999, reused as map values by every instance so
     * that building a name map boxes no new Integers.
     */
    private static Integer[]                m_IntegersObjects       = null;

    static
    {
        // Slot 0 is never used as a column index, because JDBC columns start at 1; the cache
        // therefore covers columns 1 to 999.
        m_IntegersObjects = new Integer[1000];
        
        for(int i = 0 ; i < m_IntegersObjects.length ; i++)
        {
            m_IntegersObjects[i] = new Integer(i);
        }
    }
    
    /**
     * Reads the metadata immediately, so a driver that cannot supply metadata makes construction
     * fail with its SQLException.
     */
    public CTdResultSet(
            ResultSet rs, 
            CTdPreparedStatement statement) throws SQLException
    {
        m_rs            = rs; 
        m_rsmd          = m_rs.getMetaData();
        m_statement     = statement;
    }
    
    /**
     * The counter is bumped before the driver cursor moves, so the pool is touched even on the
     * call that finds no more rows.
     */
    public final boolean next() throws SQLException
    {
        // touch the pool every RESULT_SET_ROWS_FOR_CPOOL_NOTIFY records, while still retrieving
        // many records.
        if(++m_rowsCounter % IDbConsts.RESULT_SET_ROWS_FOR_CPOOL_NOTIFY == 0)
        {
            // With a notify interval of 100, calls 100, 200, 300 and so on reach this point;
            // m_statement must be non-null by then or the dereference below fails.
            CConnectionManager cm = CConnectionManager.getInstance();
            cm.getConnectionPool(m_statement.m_dbContext).setLastTouchTime();
        }
        
        // Cursor movement is left entirely to the driver; the wrapper keeps no row state besides
        // the call counter.
        return m_rs.next();
    }
    
    /**
     * Synchronized together with close() so a reader on another thread sees the flag once close
     * has finished.
     */
    public synchronized boolean isClosed()
    {
        return m_isClosed;
    }
    
    public final synchronized void close() throws SQLException
    {
        // The driver is closed first; if it throws, the flag below is never set and isClosed keeps
        // returning false.
        m_rs.close();
        
        m_isClosed = true;
    }
    
    /**
     * Reflects the last driver getter this wrapper called, which is not always the one the caller
     * meant. The BIGINT branch of getStringPrivate, for example, reads getString and then getLong,
     * so wasNull answers for the getLong read.
     */
    public final boolean wasNull() throws SQLException
    {
        return m_rs.wasNull();
    }

    
    /**
     * Default string read: trims the value and returns an empty string for SQL NULL.
     */
    public String getString(int columnIndex) throws SQLException
    {
        return getString(columnIndex, true);
    }
    
    /**
     * Same conversion as getString, with trimming chosen by the caller; NULL still becomes an
     * empty string.
     */
    public String getString(int columnIndex, boolean toTrim) throws SQLException
    {
        return getStringPrivate(columnIndex, toTrim, false);
    }
    
    /**
     * Name-based form of the untrimmed, null-preserving read; the name is resolved through the
     * lazily built map.
     */
    public String getStringAsIs(String columnName) throws SQLException
    {
        return getStringAsIs(getColumnIndex(columnName));
    }
    
    /**
     * Returns the value with no trimming and keeps SQL NULL as null, except in the branches of
     * getStringPrivate that return a fixed string.
     */
    public String getStringAsIs(int columnIndex) throws SQLException
    {
        return getStringPrivate(columnIndex, false, true);
    }
    
    /**
     * Chooses a conversion from the column's SQL type. toTrim strips surrounding whitespace where
     * the branch honours it, and nullAsIis makes a NULL come back as null instead of "", but only
     * the BIGINT and default branches look at nullAsIis.
     */
    public String getStringPrivate(int columnIndex, boolean toTrim, boolean nullAsIis) throws SQLException
    {
        try
        {
            // Convert the column value to string according to its column type.
            String retVal = null;
            
            // The type is looked up in the cached metadata on every call; no per-column conversion
            // is cached.
            switch(m_rsmd.getColumnType(columnIndex))
            {
            case Types.BIGINT :
                // The value is first read as a string only to detect NULL or empty; the returned
                // text is then built from getLong, so a driver rendering such as leading zeros or
                // a sign format is replaced by Java's decimal form.
                String actualValue = m_rs.getString(columnIndex);
                if((actualValue == null) || (actualValue.length() <= 0))
                {
                    // An empty driver string yields "" whatever nullAsIis says; only a true null
                    // can come back as null.
                    if(actualValue == null)
                    {
                        return (nullAsIis ? null : "");
                    }
                    else
                    {
                        return "";
                    }
                }
                // For example, a stored 42 comes back as "42"; trimming has no effect on
                // Long.toString output, which never has surrounding spaces.
                retVal = Long.toString(m_rs.getLong(columnIndex));
                return (toTrim ? retVal.trim() : retVal);
            // Binary columns are never turned into text: a non-null stream gives a fixed
            // placeholder, and a null stream gives "". nullAsIis is ignored here.
            case Types.LONGVARBINARY :
            case Types.BLOB :
                // Only the nullness of the stream is used; its contents are not read.
                InputStream binaryInputStream = m_rs.getBinaryStream(columnIndex);
                if(binaryInputStream == null)
                {
                    return "";
                }
                else
                {
                    return "<BINARY>";
                }
            // Date and timestamp values are formatted by CTdGeneralFunctions.dateToString, and
            // neither toTrim nor nullAsIis applies to them.
            case Types.DATE :
                Date date = m_rs.getDate(columnIndex);
                return CTdGeneralFunctions.dateToString(date);
            case Types.TIMESTAMP :
                Timestamp timestamp = m_rs.getTimestamp(columnIndex);
                return CTdGeneralFunctions.dateToString(timestamp);
            // clobToString returns "" for a null Clob, so a NULL CLOB never comes back as null
            // even when nullAsIis is set.
            case Types.CLOB :
                Clob clob = m_rs.getClob(columnIndex);
                retVal = clobToString(clob);
                return (toTrim ? retVal.trim() : retVal);            
            default :
                // Every other type, including numeric types other than BIGINT, is whatever text
                // the driver produces for the column.
                retVal = m_rs.getString(columnIndex);
                if(retVal == null)
                {
                    return (nullAsIis ? null : "");
                }
                String s = (toTrim ? retVal.trim() : retVal);
                return s;
            }
        }
        catch(Exception e)
        {
            // Any failure in the branches, including an SQLException from the driver, is rethrown
            // as a new SQLException naming the column and its numeric java.sql.Types code; only
            // the message of the original exception is kept, not the exception itself.
            String fieldName = m_rsmd.getColumnName(columnIndex);
            int columnType = m_rsmd.getColumnType(columnIndex);
            
            throw new SQLException("Failed to cast Result Set value of field '" + fieldName + "'" +
                    " from type '" + columnType + "'" +
                    " to string : " + e.getMessage());
        }
    }
    
    /**
     * Reads the whole Clob into memory through its character stream, so memory use grows with the
     * Clob's length.
     */
    private static String clobToString(Clob clobObj) throws SQLException
    {
        if(clobObj == null)
        {
            return "";
        }
        
        Reader reader = null;
        
        try
        {
            // The length is used only for the debug message below and does not size the buffer.
            long len = clobObj.length();
                
            if(ITdDebugMode.DEBUG_CPOOL)
            {
                CLogManager.getLogger("CTdResultSet").debug("CTdResultSet", "clobToString", "Converting clob of size " + len);
            }

            // Read the clob in chunks.
            int     chunkSize   = 10000;
            // Built up chunk by chunk; for a 25000-character Clob the loop reads 10000, 10000 and
            // 5000 characters before read returns -1.
            StringBuffer sb             = new StringBuffer();
                
            reader = clobObj.getCharacterStream();
            char[] buf = new char[chunkSize];
            int charsRead = 0;
                
            // read returns -1 at end of stream; because the test is greater than zero, a read of
            // zero characters would also end the loop.
            while( (charsRead = reader.read(buf)) > 0 )
            {
                sb.append(buf, 0, charsRead);                       
            }
                
            return sb.toString();
        }
        catch(Exception e)
        {
            // Any failure, including one from length() or getCharacterStream(), is logged with its
            // stack trace and then rethrown as an SQLException that carries only the localized
            // message.
            CLogManager.getLogger("CTdResultSet").error("CTdResultSet", "clobToString","Failed to convert clob to string", e);
            
            throw new SQLException("Failed to convert clob to string : " + e.getLocalizedMessage());
        }
    }
    
    /**
     * The typed getters from here on go straight to the driver with no trimming or conversion;
     * their name-based forms further down resolve names through getColumnIndex first.
     */
    public final boolean getBoolean(int columnIndex) throws SQLException
    {
        return m_rs.getBoolean(columnIndex);
    }
    
    public final byte getByte(int columnIndex) throws SQLException
    {
        return m_rs.getByte(columnIndex);
    }
    
    public final short getShort(int columnIndex) throws SQLException
    {
        return m_rs.getShort(columnIndex);
    }
    
    public final int getInt(int columnIndex) throws SQLException
    {
        return m_rs.getInt(columnIndex);
    }
    
    public final long getLong(int columnIndex) throws SQLException
    {
        return m_rs.getLong(columnIndex);
    }
    
    public final float getFloat(int columnIndex) throws SQLException
    {
        return m_rs.getFloat(columnIndex);
    }
    
    public final double getDouble(int columnIndex) throws SQLException
    {
        return m_rs.getDouble(columnIndex);
    }
    
    public final BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
    {
        return m_rs.getBigDecimal(columnIndex, scale);
    }
    
    public final byte[] getBytes(int columnIndex) throws SQLException
    {
        return m_rs.getBytes(columnIndex);
    }
    
    public final Date getDate(int columnIndex) throws SQLException
    {
        return m_rs.getDate(columnIndex);
    }
    
    public final Time getTime(int columnIndex) throws SQLException
    {
        return m_rs.getTime(columnIndex);
    }
    
    public final Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        return m_rs.getTimestamp(columnIndex);
    }
    
    /**
     * For a CLOB column, the stream is taken from the Clob object itself rather than from the
     * driver's getAsciiStream on that column.
     */
    public final  InputStream getAsciiStream(int columnIndex) throws SQLException
    {
        int columnType = m_rsmd.getColumnType(columnIndex);
        
        if(columnType == Types.CLOB)
        {
            Clob clob = m_rs.getClob(columnIndex);
            // wasNull is checked right after getClob, so it refers to that read; a NULL CLOB gives
            // null instead of a stream.
            if((clob != null) && (m_rs.wasNull() == false))
            {
                return clob.getAsciiStream();
            }
            else
            {
                return null;
            }
        }
        else
        {
            // All non-CLOB types use the driver's own conversion.
            return m_rs.getAsciiStream(columnIndex);
        }
    }
    
    public final InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
        return m_rs.getUnicodeStream(columnIndex);
    }
    
    /**
     * BLOB columns get their stream from the Blob object; a NULL BLOB gives null, and every other
     * type is left to the driver.
     */
    public final InputStream getBinaryStream(int columnIndex) throws SQLException
    {
        int columnType = m_rsmd.getColumnType(columnIndex);
        
        if(columnType == Types.BLOB)
        {
            Blob blob = m_rs.getBlob(columnIndex);
            if((blob != null) && (m_rs.wasNull() == false))
            {
                return blob.getBinaryStream();
            }
            else
            {
                return null;
            }
        }
        else
        {
            return m_rs.getBinaryStream(columnIndex);
        }
    }


    /**
     * Name-based reads use the trimming default of getString(int), so a NULL value comes back as
     * "".
     */
    public String getString(String columnName) throws SQLException
    {
        return getString(getColumnIndex(columnName));
    }
    
    
    /**
     * Each name-based getter resolves the name through getColumnIndex and then calls the int form
     * of this class, so an unknown name throws before the driver is asked for anything.
     */
    public final boolean getBoolean(String columnName) throws SQLException
    {
        return getBoolean(getColumnIndex(columnName));
    }
    
    
    public final byte getByte(String columnName) throws SQLException
    {
        return getByte(getColumnIndex(columnName));
    }
    
    
    public final short getShort(String columnName) throws SQLException
    {
        return getShort(getColumnIndex(columnName));
    }
    
    
    public final int getInt(String columnName) throws SQLException
    {
        return getInt(getColumnIndex(columnName));
    }
    
    
    public final long getLong(String columnName) throws SQLException
    {
        return getLong(getColumnIndex(columnName));
    }
    
    
    public final float getFloat(String columnName) throws SQLException
    {
        return getFloat(getColumnIndex(columnName));
    }
    
    
    public final double getDouble(String columnName) throws SQLException
    {
        return getDouble(getColumnIndex(columnName));
    }
    
    
    public final BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
    {
        return getBigDecimal(getColumnIndex(columnName), scale);
    }
    
    
    public final byte[] getBytes(String columnName) throws SQLException
    {
        return getBytes(getColumnIndex(columnName));
    }
    
    
    public final Date getDate(String columnName) throws SQLException
    {
        return getDate(getColumnIndex(columnName));
    }
    
    
    public final Time getTime(String columnName) throws SQLException
    {
        return getTime(getColumnIndex(columnName));
    }
    
    
    public final Timestamp getTimestamp(String columnName) throws SQLException
    {
        return getTimestamp(getColumnIndex(columnName));
    }
    
    
    public final  InputStream getAsciiStream(String columnName) throws SQLException
    {
        return getAsciiStream(getColumnIndex(columnName));
    }
    
    
    public final InputStream getUnicodeStream(String columnName) throws SQLException
    {
        return getUnicodeStream(getColumnIndex(columnName));
    }
    
    
    public final InputStream getBinaryStream(String columnName) throws SQLException
    {
        return getBinaryStream(getColumnIndex(columnName));
    }
    
    
    /**
     * Warnings, cursor name and metadata come directly from the driver.
     */
    public final SQLWarning getWarnings() throws SQLException
    {
        return m_rs.getWarnings();
    }
    
    
    public final void clearWarnings() throws SQLException
    {
        m_rs.clearWarnings();
    }
    
    
    public final String getCursorName() throws SQLException
    {
        return m_rs.getCursorName();
    }
    
    
    /**
     * Asks the driver again instead of returning the copy cached at construction.
     */
    public final ResultSetMetaData getMetaData() throws SQLException
    {
        return m_rs.getMetaData();
    }
    
    
    /**
     * Narrows every numeric object that is not already an Integer to an Integer.
     */
    public final Object getObject(int columnIndex) throws SQLException
    {
        Object retVal = m_rs.getObject(columnIndex);
        
        // Numbers other than Integer are converted to Integer.
        if((retVal instanceof Number) && !(retVal instanceof Integer))
        {
            // intValue drops fractions and wraps out-of-range values: a BigDecimal of 12.75
            // becomes 12, and a Long of 5000000000 becomes 705032704.
            return new Integer(((Number)retVal).intValue());
        }
        
        return retVal;
    }
    
    
    /**
     * Goes through getObject(int), so name-based reads get the same Integer narrowing.
     */
    public final Object getObject(String columnName) throws SQLException
    {
        return getObject(getColumnIndex(columnName));
    }
    
    
    /**
     * Uses the same map as the name-based getters, so a name is matched exactly as the metadata
     * spells it and an unknown name throws an SQLException.
     */
    public final int findColumn(String columnName) throws SQLException
    {
        int columnIndex = getColumnIndex(columnName);
        
        return columnIndex;
    }
    
    
    /**
     * For a CLOB column, the reader is opened on the Clob; a NULL value, detected by wasNull right
     * after getClob, gives null.
     */
    public final Reader getCharacterStream(int columnIndex) throws SQLException
    {
        int columnType = m_rsmd.getColumnType(columnIndex);
        
        if(columnType == Types.CLOB)
        {
            Clob clob = m_rs.getClob(columnIndex);
            if((clob != null) && (m_rs.wasNull() == false))
            {
                return clob.getCharacterStream();
            }
            else
            {
                return null;
            }
        }
        else
        {
            // Non-CLOB columns use the driver's character stream.
            return m_rs.getCharacterStream(columnIndex);
        }
    }
    
    
    public final Reader getCharacterStream(String columnName) throws SQLException
    {
        return getCharacterStream(getColumnIndex(columnName));
    }
    
    
    /**
     * The unscaled BigDecimal read is passed straight through, with no narrowing as in getObject.
     */
    public final BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        return m_rs.getBigDecimal(columnIndex);
    }
    
    
    public final BigDecimal getBigDecimal(String columnName) throws SQLException
    {
        return getBigDecimal(getColumnIndex(columnName));
    }
    
    
    /**
     * Position queries and cursor moves are delegated without touching m_rowsCounter, so only
     * next() counts toward pool notification.
     */
    public final boolean isBeforeFirst() throws SQLException
    {
        return m_rs.isBeforeFirst();
    }
    
    
    public final boolean isAfterLast() throws SQLException
    {
        return m_rs.isAfterLast();
    }
    
    
    public final boolean isFirst() throws SQLException
    {
        return m_rs.isFirst();
    }
    
    
    public final boolean isLast() throws SQLException
    {
        return m_rs.isLast();
    }
    
    
    /**
     * Scrolling moves such as beforeFirst, absolute and previous need a scrollable driver result
     * set; the wrapper adds no checks of its own.
     */
    public final void beforeFirst() throws SQLException
    {
        m_rs.beforeFirst();
    }
    
    
    public final void afterLast() throws SQLException
    {
        m_rs.afterLast();
    }
    
    
    public final boolean first() throws SQLException
    {
        return m_rs.first();
    }
    
    
    public final boolean last() throws SQLException
    {
        return m_rs.last();
    }
    
    
    public final int getRow() throws SQLException
    {
        return m_rs.getRow();
    }
    
    
    public final boolean absolute(int row) throws SQLException
    {
        return m_rs.absolute(row);
    }
    
    
    public final boolean relative(int rows) throws SQLException
    {
        return m_rs.relative(rows);
    }
    
    
    public final boolean previous() throws SQLException
    {
        return m_rs.previous();
    }
    
    
    /**
     * Fetch hints are passed to the driver unchanged.
     */
    public final void setFetchDirection(int direction) throws SQLException
    {
        m_rs.setFetchDirection(direction);
    }
    
    
    public final int getFetchDirection() throws SQLException
    {
        return m_rs.getFetchDirection();
    }
    
    
    public final void setFetchSize(int rows) throws SQLException
    {
        m_rs.setFetchSize(rows);
    }
    
    
    public final int getFetchSize() throws SQLException
    {
        return m_rs.getFetchSize();
    }
    
    
    /**
     * Type and concurrency come from the driver, and they decide whether the update methods below
     * are allowed there.
     */
    public final int getType() throws SQLException
    {
        return m_rs.getType();
    }
    
    
    public final int getConcurrency() throws SQLException
    {
        return m_rs.getConcurrency();
    }
    
    
    /**
     * Row-change detection is left to the driver.
     */
    public final boolean rowUpdated() throws SQLException
    {
        return m_rs.rowUpdated();
    }
    
    
    public final boolean rowInserted() throws SQLException
    {
        return m_rs.rowInserted();
    }
    
    
    public final boolean rowDeleted() throws SQLException
    {
        return m_rs.rowDeleted();
    }
    
    
    /**
     * The update methods forward to the driver result set unchanged, so they need an updatable
     * driver result set.
     */
    public final void updateNull(int columnIndex) throws SQLException
    {
        m_rs.updateNull(columnIndex);
    }
    
    
    public final void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        m_rs.updateBoolean(columnIndex, x);
    }
    
    
    public final void updateByte(int columnIndex, byte x) throws SQLException
    {
        m_rs.updateByte(columnIndex, x);
    }
    
    
    public final void updateShort(int columnIndex, short x) throws SQLException
    {
        m_rs.updateShort(columnIndex, x);
    }
    
    
    public final void updateInt(int columnIndex, int x) throws SQLException
    {
        m_rs.updateInt(columnIndex, x);
    }
    
    
    public final void updateLong(int columnIndex, long x) throws SQLException
    {
        m_rs.updateLong(columnIndex, x);
    }
    
    
    public final void updateFloat(int columnIndex, float x) throws SQLException
    {
        m_rs.updateFloat(columnIndex, x);
    }
    
    
    public final void updateDouble(int columnIndex, double x) throws SQLException
    {
        m_rs.updateDouble(columnIndex, x);
    }
    
    
    public final void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
    {
        m_rs.updateBigDecimal(columnIndex, x);
    }
    
    
    public final void updateString(int columnIndex, String x) throws SQLException
    {
        m_rs.updateString(columnIndex, x);
    }
    
    
    public final void updateBytes(int columnIndex, byte[] x) throws SQLException
    {
        m_rs.updateBytes(columnIndex, x);
    }
    
    
    public final void updateDate(int columnIndex, java.sql.Date x) throws SQLException
    {
        m_rs.updateDate(columnIndex, x);
    }
    
    
    public final void updateTime(int columnIndex, Time x) throws SQLException
    {
        m_rs.updateTime(columnIndex, x);
    }
    
    
    public final void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
        m_rs.updateTimestamp(columnIndex, x);
    }
    
    
    public final void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        m_rs.updateAsciiStream(columnIndex, x, length);
    }
    
    
    public final void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        m_rs.updateBinaryStream(columnIndex, x, length);
    }
    
    
    public final void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
    {
        m_rs.updateCharacterStream(columnIndex, x, length);
    }
    
    
    public final void updateObject(int columnIndex, Object x, int scale) throws SQLException
    {
        m_rs.updateObject(columnIndex, x, scale);
    }
    
    
    public final void updateObject(int columnIndex, Object x) throws SQLException
    {
        m_rs.updateObject(columnIndex, x);
    }
    
    
    /**
     * Name-based updaters resolve the name through getColumnIndex before forwarding, so they match
     * names exactly as the metadata spells them and throw for an unknown name.
     */
    public final void updateNull(String columnName) throws SQLException
    {
        updateNull(getColumnIndex(columnName));
    }
    
    
    public final void updateBoolean(String columnName, boolean x) throws SQLException
    {
        updateBoolean(getColumnIndex(columnName), x);
    }
    
    
    public final void updateByte(String columnName, byte x) throws SQLException
    {
        updateByte(getColumnIndex(columnName), x);
    }
    
    
    public final void updateShort(String columnName, short x) throws SQLException
    {
        updateShort(getColumnIndex(columnName), x);
    }
    
    
    public final void updateInt(String columnName, int x) throws SQLException
    {
        updateInt(getColumnIndex(columnName), x);
    }
    
    
    public final void updateLong(String columnName, long x) throws SQLException
    {
        updateLong(getColumnIndex(columnName), x);
    }
    
    
    public final void updateFloat(String columnName, float x) throws SQLException
    {
        updateFloat(getColumnIndex(columnName), x);
    }
    
    
    public final void updateDouble(String columnName, double x) throws SQLException
    {
        updateDouble(getColumnIndex(columnName), x);
    }
    
    
    public final void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
    {
        updateBigDecimal(getColumnIndex(columnName), x);
    }
    
    
    public final void updateString(String columnName, String x) throws SQLException
    {
        updateString(getColumnIndex(columnName), x);
    }
    
    
    public final void updateBytes(String columnName, byte[] x) throws SQLException
    {
        updateBytes(getColumnIndex(columnName), x);
    }
    
    
    public final void updateDate(String columnName, java.sql.Date x) throws SQLException
    {
        updateDate(getColumnIndex(columnName), x);
    }
    
    
    public final void updateTime(String columnName, Time x) throws SQLException
    {
        updateTime(getColumnIndex(columnName), x);
    }
    
    
    public final void updateTimestamp(String columnName, Timestamp x) throws SQLException
    {
        updateTimestamp(getColumnIndex(columnName), x);
    }
    
    
    public final void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException
    {
        updateAsciiStream(getColumnIndex(columnName), x, length);
    }
    
    
    public final void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException
    {
        updateBinaryStream(getColumnIndex(columnName), x, length);
    }
    
    
    public final void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException
    {
        updateCharacterStream(getColumnIndex(columnName), reader, length);
    }
    
    
    public final void updateObject(String columnName, Object x, int scale) throws SQLException
    {
        updateObject(getColumnIndex(columnName), x, scale);
    }
    
    
    public final void updateObject(String columnName, Object x) throws SQLException
    {
        updateObject(getColumnIndex(columnName), x);
    }
    
    
    /**
     * Row insert, update, delete, refresh and the insert-row moves forward to the driver directly.
     */
    public final void insertRow() throws SQLException
    {
        m_rs.insertRow();
    }
    
    
    public final void updateRow() throws SQLException
    {
        m_rs.updateRow();
    }
    
    
    public final void deleteRow() throws SQLException
    {
        m_rs.deleteRow();
    }
    
    
    public final void refreshRow() throws SQLException
    {
        m_rs.refreshRow();
    }
    
    
    public final void cancelRowUpdates() throws SQLException
    {
        m_rs.cancelRowUpdates();
    }
    
    
    public final void moveToInsertRow() throws SQLException
    {
        m_rs.moveToInsertRow();
    }
    
    
    public final void moveToCurrentRow() throws SQLException
    {
        m_rs.moveToCurrentRow();
    }
    
    
    /**
     * Returns the wrapping statement given to the constructor, not the statement the driver result
     * set belongs to.
     */
    public final Statement getStatement() throws SQLException
    {
        return m_statement;
    }
    
    
    /**
     * Unlike getObject(int), the type-map form applies no Integer narrowing.
     */
    public final Object getObject(int columnIndex, Map map) throws SQLException
    {
        return m_rs.getObject(columnIndex, map);
    }
    
    
    /**
     * Ref, Blob, Clob and Array getters return the driver's objects as they are; getBinaryStream
     * and getCharacterStream are what derive streams from them.
     */
    public final Ref getRef(int columnIndex) throws SQLException
    {
        return m_rs.getRef(columnIndex);
    }
    
    
    public final Blob getBlob(int columnIndex) throws SQLException
    {
        return m_rs.getBlob(columnIndex);
    }
    
    
    public final Clob getClob(int columnIndex) throws SQLException
    {
        return m_rs.getClob(columnIndex);
    }
    
    
    public final Array getArray(int columnIndex) throws SQLException
    {
        return m_rs.getArray(columnIndex);
    }
    
    
    /**
     * Resolves the name through the map, then returns the driver's value with no narrowing.
     */
    public final Object getObject(String columnName, Map map) throws SQLException
    {
        return getObject(getColumnIndex(columnName), map);
    }
    
    
    public final Ref getRef(String columnName) throws SQLException
    {
        return getRef(getColumnIndex(columnName));
    }
    
    
    public final Blob getBlob(String columnName) throws SQLException
    {
        return getBlob(getColumnIndex(columnName));
    }
    
    
    public final Clob getClob(String columnName) throws SQLException
    {
        return getClob(getColumnIndex(columnName));
    }
    
    
    public final Array getArray(String columnName) throws SQLException
    {
        return getArray(getColumnIndex(columnName));
    }
    
    
    /**
     * Calendar-based date and time reads forward to the driver; their name-based forms go through
     * getColumnIndex.
     */
    public final Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
        return m_rs.getDate(columnIndex, cal);
    }
    
    
    public final Date getDate(String columnName, Calendar cal) throws SQLException
    {
        return getDate(getColumnIndex(columnName), cal);
    }
    
    
    public final Time getTime(int columnIndex, Calendar cal) throws SQLException
    {
        return m_rs.getTime(columnIndex, cal);
    }
    
    
    public final Time getTime(String columnName, Calendar cal) throws SQLException
    {
        return getTime(getColumnIndex(columnName), cal);
    }
    
    
    public final Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
        return m_rs.getTimestamp(columnIndex, cal);
    }
    
    
    public final Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
    {
        return getTimestamp(getColumnIndex(columnName), cal);
    }
    
    
    public final void updateRef(int columnIndex, Ref x) throws SQLException
    {
        // TODO: Not implemented
    }
    
    
    public final void updateRef(String columnName, Ref x) throws SQLException
    {
        updateRef(getColumnIndex(columnName), x);
    }
    
    
    public final void updateClob(int columnIndex, Clob x) throws SQLException
    {
        // TODO: Not implemented
    }
    
    
    public final void updateClob(String columnName, Clob x) throws SQLException
    {
        updateClob(getColumnIndex(columnName), x);
    }
    
    
    public final void updateBlob(int columnIndex, Blob x) throws SQLException
    {
        // TODO: Not implemented
    }
    
    
    public final void updateBlob(String columnName, Blob x) throws SQLException
    {
        updateBlob(getColumnIndex(columnName), x);
    }
    
    
    public final void updateArray(int columnIndex, Array x) throws SQLException
    {
        // TODO: Not implemented
    }
    
    
    public final void updateArray(String columnName, Array x) throws SQLException
    {
        updateArray(getColumnIndex(columnName), x);
    }
    
    
    public final java.net.URL getURL(int columnIndex) throws SQLException
    {
        throw new SQLException("getURL - not implemented");
    }
    
    
    public final java.net.URL getURL(String columnName) throws SQLException
    {
        return getURL(getColumnIndex(columnName));
    }
    
   
    /**
     * Builds the name map on the first call and reuses it afterwards. Lookup is an exact,
     * case-sensitive HashMap match on getColumnName, and the method is not synchronized.
     */
    private int getColumnIndex(String columnName) throws SQLException
    {
        if(m_FieldName2FieldIndex == null)
        {
            int columnCount = m_rsmd.getColumnCount();
            
            m_FieldName2FieldIndex = new HashMap();
            
            // Indexes run from 1 to the column count; each one is looked up in the 1000-entry
            // Integer cache.
            for(int i = 1 ; i <= columnCount ; i++)
            {
                // If two columns share a name, the later one wins: for columns ID, NAME and ID,
                // the name ID maps to 3.
                m_FieldName2FieldIndex.put(m_rsmd.getColumnName(i), m_IntegersObjects[i]);
            }
        }
        
        Integer retVal = (Integer)m_FieldName2FieldIndex.get(columnName);
        if(retVal == null)
        {
            // Every name-based method passes through here, so a misspelled or differently cased
            // name surfaces as this SQLException.
            throw new SQLException("Invalid field name '" + columnName + "'");
        }
        
        return retVal.intValue();
    }

	/**
	 * The label forms from here on pass the label straight to the driver, bypassing the name map
	 * and this class's conversions; the label may therefore match differently from getColumnIndex.
	 */
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
	{
		return m_rs.getObject(columnLabel, type);
	}

	/**
	 * The typed getObject returns whatever the driver converts to, with no Integer narrowing.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
	{
		return m_rs.getObject(columnIndex, type);
	}

	/**
	 * The long-length and no-length stream updaters forward both index and label forms to the
	 * driver; the label forms skip getColumnIndex.
	 */
	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		m_rs.updateAsciiStream(columnLabel, x, length);
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		m_rs.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException
	{
		m_rs.updateAsciiStream(columnIndex, x);
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException
	{
		m_rs.updateAsciiStream(columnLabel, x);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		m_rs.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException
	{
		m_rs.updateBinaryStream(columnLabel, x);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		m_rs.updateBinaryStream(columnLabel, x, length);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException
	{
		m_rs.updateBinaryStream(columnIndex, x);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		m_rs.updateCharacterStream(columnIndex, x, length);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader x, long length) throws SQLException
	{
		m_rs.updateCharacterStream(columnLabel, x, length);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader x) throws SQLException
	{
		m_rs.updateCharacterStream(columnLabel, x);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
	{
		m_rs.updateCharacterStream(columnIndex, x);
	}

	/**
	 * Stream-based Blob and Clob updates are forwarded to the driver directly.
	 */
	public void updateBlob(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		m_rs.updateBlob(columnLabel, x, length);
	}

	public void updateBlob(String columnLabel, java.io.InputStream x) throws SQLException
	{
		m_rs.updateBlob(columnLabel, x);
	}

	public void updateBlob(int columnIndex, java.io.InputStream x) throws SQLException
	{
		m_rs.updateBlob(columnIndex, x);
	}

	public void updateBlob(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		m_rs.updateBlob(columnIndex, x, length);
	}

	public void updateClob(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		m_rs.updateClob(columnIndex, x, length);
	}

	public void updateClob(int columnIndex, java.io.Reader x) throws SQLException
	{
		m_rs.updateClob(columnIndex, x);
	}

	public void updateClob(String columnLabel, java.io.Reader x) throws SQLException
	{
		m_rs.updateClob(columnLabel, x);
	}

	public void updateClob(String columnLabel, java.io.Reader x, long length) throws SQLException
	{
		m_rs.updateClob(columnLabel, x, length);
	}

	/**
	 * Row id reads and writes go to the driver unchanged.
	 */
	public java.sql.RowId getRowId(String columnLabel) throws SQLException
	{
		return m_rs.getRowId(columnLabel);
	}

	public java.sql.RowId getRowId(int columnIndex) throws SQLException
	{
		return m_rs.getRowId(columnIndex);
	}

	public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException
	{
		m_rs.updateRowId(columnIndex, x);
	}

	public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException
	{
		m_rs.updateRowId(columnLabel, x);
	}

	/**
	 * Holdability is reported by the driver.
	 */
	public int getHoldability() throws SQLException
	{
		return m_rs.getHoldability();
	}

	/**
	 * National-character updates forward to the driver as given.
	 */
	public void updateNString(String columnLabel, String x) throws SQLException
	{
		m_rs.updateNString(columnLabel, x);
	}

	public void updateNString(int columnIndex, String x) throws SQLException
	{
		m_rs.updateNString(columnIndex, x);
	}

	public void updateNClob(String columnLabel, java.io.Reader x) throws SQLException
	{
		m_rs.updateNClob(columnLabel, x);
	}

	public void updateNClob(int columnIndex, java.io.Reader x) throws SQLException
	{
		m_rs.updateNClob(columnIndex, x);
	}

	public void updateNClob(int columnIndex, java.sql.NClob x) throws SQLException
	{
		m_rs.updateNClob(columnIndex, x);
	}

	public void updateNClob(String columnLabel, java.io.Reader x, long length) throws SQLException
	{
		m_rs.updateNClob(columnLabel, x, length);
	}

	public void updateNClob(String columnLabel, java.sql.NClob x) throws SQLException
	{
		m_rs.updateNClob(columnLabel, x);
	}

	public void updateNClob(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		m_rs.updateNClob(columnIndex, x, length);
	}

	/**
	 * NClob and SQLXML reads return the driver's objects.
	 */
	public java.sql.NClob getNClob(int columnIndex) throws SQLException
	{
		return m_rs.getNClob(columnIndex);
	}

	public java.sql.NClob getNClob(String columnLabel) throws SQLException
	{
		return m_rs.getNClob(columnLabel);
	}

	public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException
	{
		return m_rs.getSQLXML(columnLabel);
	}

	public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException
	{
		return m_rs.getSQLXML(columnIndex);
	}

	public void updateSQLXML(String columnLabel, java.sql.SQLXML x) throws SQLException
	{
		m_rs.updateSQLXML(columnLabel, x);
	}

	public void updateSQLXML(int columnIndex, java.sql.SQLXML x) throws SQLException
	{
		m_rs.updateSQLXML(columnIndex, x);
	}

	/**
	 * National string reads are neither trimmed nor turned from NULL into "", unlike getString.
	 */
	public String getNString(String columnLabel) throws SQLException
	{
		return m_rs.getNString(columnLabel);
	}

	public String getNString(int columnIndex) throws SQLException
	{
		return m_rs.getNString(columnIndex);
	}

	/**
	 * National character streams get no Clob special-casing, unlike getCharacterStream.
	 */
	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		return m_rs.getNCharacterStream(columnIndex);
	}

	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		return m_rs.getNCharacterStream(columnLabel);
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
	{
		m_rs.updateNCharacterStream(columnIndex, x);
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader x) throws SQLException
	{
		m_rs.updateNCharacterStream(columnLabel, x);
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader x, long length) throws SQLException
	{
		m_rs.updateNCharacterStream(columnLabel, x, length);
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		m_rs.updateNCharacterStream(columnIndex, x, length);
	}

	/**
	 * Unwrapping is answered by the driver result set, so it never returns this wrapper itself.
	 */
	public <T> T unwrap(Class<T> type) throws SQLException
	{
		return m_rs.unwrap(type);
	}

	/**
	 * Likewise answered by the driver, so it checks the driver's interfaces and not this class.
	 */
	public boolean isWrapperFor(Class<?> type) throws SQLException
	{
		return m_rs.isWrapperFor(type);
	}
}
