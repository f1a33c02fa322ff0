/*
 * Wraps a driver ResultSet and serves column reads from a cache of the current row. Cursor moves
 * are passed to the wrapped set, and then either load all columns of the new row into m_curRow
 * through mapObject, or empty the cache when no row is reached. Typed getters check the closed
 * flag, the cursor state and the index, check the column's SQL type against the metadata held in
 * m_rsm, cast the cached object, and record in m_wasNull whether it was SQL NULL. Update calls go
 * to the driver first and then read the changed column back into the cache. Cursor queries, fetch
 * settings and warnings are passed straight through.
 */
package com.melsaro.topaz.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * Implementation of <code>ResultSet</code>.
 */
public class ResultSetImpl implements ResultSet {
    /**
     * Wrapped driver result set. Cursor moves, updates and status queries are delegated to it, and
     * column values are read from it only inside mapObject and its wasNull check.
     */
    protected java.sql.ResultSet m_rs;

    /**
     * Values of the current row, with column N stored at index N - 1, in the form mapObject
     * returns: BigDecimal for the numeric types it lists, String for character types, InputStream
     * for binary and CLOB types, Timestamp for DATE, TIME and TIMESTAMP, and the driver's own
     * object otherwise, with null for SQL NULL. An empty list means there is no current row, which
     * checkLegalityOfIndex reports as an invalid cursor state.
     */
    protected ArrayList m_curRow;

    /**
     * Set by close and by the no-argument constructor, and cleared by setResultSet. Getters check
     * it before anything else, and isClosed returns it without asking the driver.
     */
    protected boolean m_isClosed;

    /**
     * Metadata taken once, when the result set is set. The getters' type checks and the column
     * count in readCurRow come from it, while getMetaData asks the driver again.
     */
    protected ResultSetMetaData m_rsm;

    /**
     * Holds the outcome of the last getter called on this wrapper, not the driver's flag. A getter
     * that throws before reading leaves it unchanged.
     */
    protected boolean m_wasNull; // indicates that data accessor received the null value

    /**
     * The cache starts empty, so column getters throw "Invalid cursor state" until a cursor move
     * lands on a row. The metadata call here needs a non-null rs.
     */
    public ResultSetImpl(java.sql.ResultSet rs) throws SQLException {
        m_rs = rs;
        m_rsm = m_rs.getMetaData();
        m_curRow = new ArrayList();
        m_isClosed = false;
        m_wasNull = false;
    }

    /**
     * Builds a wrapper with nothing to wrap and marks it closed, so column getters throw "Result
     * set is closed" until setResultSet supplies a result set.
     */
    public ResultSetImpl() {
        m_rs = null;
        m_rsm = null;
        m_curRow = new ArrayList();
        m_isClosed = true;
        m_wasNull = false;
    }

    /**
     * Points the wrapper at a new result set and resets the cache, the closed flag and the null
     * flag, so the object can be reused. The result set held before is not closed here. As with
     * the constructor, no row is cached until the first cursor move.
     */
    public void setResultSet(java.sql.ResultSet rs) throws SQLException {
        m_rs = rs;
        m_rsm = m_rs.getMetaData();
        m_curRow.clear();
        m_isClosed = false;
        m_wasNull = false;
    }

    /**
     * A failed move clears the cache, as in next(), instead of reading a position with no row.
     */
    public boolean absolute(int row) throws SQLException {
        boolean flag = m_rs.absolute(row);
        if (flag) {
            readCurRow();
        } else {
            clearCurRow();
        }
        return flag;
    }

    public boolean next() throws SQLException {
        // The driver moves first, and the row is copied only after a successful move. On false the
        // cache is emptied, so later getters report an invalid cursor state instead of returning
        // values from the row left behind.
        boolean flag = m_rs.next();
        if (flag) {
            readCurRow();
        } else {
            clearCurRow();
        }
        return flag;
    }

    public void close() throws SQLException {
        // The cache is not cleared here, but the closed flag makes each column getter that reads
        // it throw before touching it.
        m_rs.close();
        m_isClosed = true;
    }

    public void afterLast() throws SQLException {
        // No row is at this position, so the cache is cleared.
        m_rs.afterLast();
        clearCurRow();
    }

    public void beforeFirst() throws SQLException {
        m_rs.beforeFirst();
        clearCurRow();
    }

    public void cancelRowUpdates() throws SQLException {
        m_rs.cancelRowUpdates();
        // Re-reads every column, so values written into the cache by the update methods are
        // replaced by what the driver now reports for the row.
        readCurRow();
    }

    public void clearWarnings() throws SQLException {
        m_rs.clearWarnings();
    }

    public void deleteRow() throws SQLException {
        m_rs.deleteRow();
        // The deletion reaches the driver before the cache is re-read from wherever the driver
        // leaves the cursor, so a failure in the re-read does not undo the delete.
        readCurRow();
    }

    public int findColumn(String columnName) throws SQLException {
        // Names are resolved by the driver, so the name-based getters and updaters follow its
        // matching rules before passing the index on.
        return m_rs.findColumn(columnName);
    }

    public boolean first() throws SQLException {
        boolean flag = m_rs.first();
        if (flag) {
            readCurRow();
        } else {
            clearCurRow();
        }
        return flag;
    }

    public Array getArray(int i) throws SQLException {
        // Thrown unchecked, not as SQLException, so callers that catch only SQLException do not
        // see it. The same holds for every other method here that throws
        // UnsupportedOperationException.
        throw new java.lang.UnsupportedOperationException();
    }

    public Array getArray(String colName) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        InputStream result = null;

        // Only CLOB columns qualify, because mapObject caches a CLOB as the driver's ASCII stream.
        // The returned stream is the cached object itself, so whatever is read from it is gone for
        // getBytes or getString on the same row.
        if (m_rsm.getColumnType(columnIndex) == Types.CLOB) {
            result = (InputStream) m_curRow.get(columnIndex - 1);
            if (result == null) {
                m_wasNull = true;
            } else {
                m_wasNull = false;
            }
        } else {
            throw new SQLException("Restricted data type attribute violation");
        }

        return result;
    }

    public InputStream getAsciiStream(String columnName) throws SQLException {
        // Name-based getters resolve the name first and then run the index-based checks, so an
        // unknown name fails in the driver before any cache or type check.
        int idx = findColumn(columnName);
        return getAsciiStream(idx);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        BigDecimal result = null;

        int type = m_rsm.getColumnType(columnIndex);
        // The listed types are all cached as BigDecimal by mapObject, so the cast below holds for
        // them. The cached object is returned as is, so its scale is the one the driver gave.
        if (type != Types.DECIMAL && type != Types.INTEGER && type != Types.DOUBLE
                && type != Types.FLOAT && type != Types.NUMERIC && type != Types.SMALLINT
                && type != Types.REAL) {
            throw new SQLException("Restricted data type attribute violation");
        }
        result = (BigDecimal) m_curRow.get(columnIndex - 1);
        if (result == null) {
            m_wasNull = true;
        } else {
            m_wasNull = false;
        }

        return result;
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getBigDecimal(idx);
    }

    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        InputStream result = null;

        int type = m_rsm.getColumnType(columnIndex);
        // Binary and BLOB columns are cached as the driver's binary stream, so every call on the
        // same row hands out the same InputStream object, and what one reader consumes is gone for
        // the next.
        if (type != Types.BLOB && type != Types.BINARY && type != Types.VARBINARY
                && type != Types.LONGVARBINARY) {
            throw new SQLException("Restricted data type attribute violation");
        }
        result = (InputStream) m_curRow.get(columnIndex - 1);
        if (result == null) {
            m_wasNull = true;
        } else {
            m_wasNull = false;
        }

        return result;
    }

    public InputStream getBinaryStream(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getBinaryStream(idx);
    }

    public Blob getBlob(int i) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public Blob getBlob(String colName) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    /**
     * BOOLEAN and BIT columns use the cached value; other columns go through getInt, so only
     * numeric ones are accepted; any nonzero value is true, and SQL NULL gives false with wasNull
     * set.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        int type = m_rsm.getColumnType(columnIndex);
        // BOOLEAN and BIT fall to the default case of mapObject, so the cache holds whatever the
        // driver's getObject returned, which this branch accepts as either a number or a Boolean.
        if (type == Types.BOOLEAN || type == Types.BIT) {
            Object obj = m_curRow.get(columnIndex - 1);
            m_wasNull = (obj == null);
            // A number maps by its int value, so 2 gives true and 0 gives false. Any other
            // non-null object gives true only if it equals Boolean.TRUE, so a String such as
            // "true" gives false.
            return (obj instanceof Number) ? ((Number) obj).intValue() != 0 : Boolean.TRUE.equals(obj);
        }
        // getInt sets m_wasNull and rejects non-numeric types. A fraction is truncated first, so
        // 0.4 has int value 0 and gives false.
        int r = getInt(columnIndex);
        return (r == 0) ? false : true;
    }

    public boolean getBoolean(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getBoolean(idx);
    }

    public byte getByte(int columnIndex) throws SQLException {
        // Narrowed from getInt by dropping the high bits: 300 becomes 44 (300 - 256), and -129
        // becomes 127. getInt's type check and null handling apply unchanged.
        byte r = (byte) getInt(columnIndex);
        return r;
    }

    public byte getByte(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getByte(idx);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        byte[] result = null;

        int type = m_rsm.getColumnType(columnIndex);
        // CLOB is accepted here as well, because its cache entry is also a stream, holding the
        // driver's ASCII bytes.
        if ((type == Types.BLOB) || (type == Types.CLOB)
                || (type == Types.BINARY) || (type == Types.VARBINARY)
                || (type == Types.LONGVARBINARY)) {
            // The stream is read once to its end, and the same InputStream
            // object stays in m_curRow. A second call on the same row therefore gets whatever is
            // left in the stream, not the full value again.
            InputStream tmpResult = (InputStream) m_curRow.get(columnIndex - 1);
            if (tmpResult != null) {
                try {
                    result = readFully(tmpResult);
                } catch (java.io.IOException e) {
                    throw new SQLException("Restricted data type attribute violation");
                }
            }
        } else if ((type == Types.CHAR) || (type == Types.VARCHAR)
                || (type == Types.LONGVARCHAR)) {
            String tmpResult = (String) m_curRow.get(columnIndex - 1);
            if (tmpResult != null) {
                // String.getBytes uses the platform default charset, so the same text can give
                // different bytes on hosts with different defaults; for example, é is two bytes in
                // UTF-8 and one in ISO-8859-1.
                result = tmpResult.getBytes();
            }
        } else {
            throw new SQLException("Restricted data type attribute violation");
        }

        // An empty stream or string still yields a non-null empty array, so wasNull stays false;
        // only a cached null sets it.
        if (result == null) {
            m_wasNull = true;
        } else {
            m_wasNull = false;
        }

        return result;
    }

    public byte[] getBytes(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getBytes(idx);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public Reader getCharacterStream(String columnName) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public Clob getClob(int i) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public Clob getClob(String colName) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public int getConcurrency() throws SQLException {
        return m_rs.getConcurrency();
    }

    public String getCursorName() throws SQLException {
        return m_rs.getCursorName();
    }

    public Date getDate(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        Timestamp t = null;

        int type = m_rsm.getColumnType(columnIndex);
        // TIME and TIMESTAMP columns are accepted too, since all three types are cached as
        // Timestamp.
        if (type != Types.TIME && type != Types.TIMESTAMP && type != Types.DATE) {
            throw new SQLException("Restricted data type attribute violation");
        }
        t = (Timestamp) m_curRow.get(columnIndex - 1);
        if (t == null) {
            m_wasNull = true;
            return null;
        }
        m_wasNull = false;
        // The millisecond value passes through unchanged, so the Date still carries the time of
        // day held in the Timestamp.
        return new java.sql.Date(t.getTime());
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        Timestamp t = null;

        int type = m_rsm.getColumnType(columnIndex);
        if (type != Types.TIME && type != Types.TIMESTAMP && type != Types.DATE) {
            throw new SQLException("Restricted data type attribute violation");
        }
        t = (Timestamp) m_curRow.get(columnIndex - 1);
        if (t == null) {
            m_wasNull = true;
            return null;
        }
        m_wasNull = false;
        // The cached date and time fields are reinterpreted in the calendar's time zone. The
        // caller's Calendar is changed by this call.
        return new java.sql.Date(toCalendarMillis(t, cal));
    }

    public Date getDate(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getDate(idx);
    }

    public Date getDate(String columnName, Calendar cal) throws SQLException {
        int idx = findColumn(columnName);
        return getDate(idx, cal);
    }

    public double getDouble(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        BigDecimal obj = null;

        int type = m_rsm.getColumnType(columnIndex);
        if (type != Types.DECIMAL && type != Types.NUMERIC && type != Types.INTEGER
                && type != Types.DOUBLE && type != Types.FLOAT && type != Types.REAL
                && type != Types.SMALLINT) {
            throw new SQLException("Restricted data type attribute violation");
        }
        // The cast holds because each accepted type is cached as BigDecimal. doubleValue rounds to
        // the nearest double, so 0.1 comes back as the double closest to 0.1.
        obj = (BigDecimal) m_curRow.get(columnIndex - 1);
        if (obj == null) {
            m_wasNull = true;
            // SQL NULL returns 0.0, and wasNull is what tells it apart from a stored zero.
            return 0.0;
        }
        m_wasNull = false;
        return obj.doubleValue();
    }

    public double getDouble(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getDouble(idx);
    }

    public int getFetchDirection() throws SQLException {
        return m_rs.getFetchDirection();
    }

    public int getFetchSize() throws SQLException {
        return m_rs.getFetchSize();
    }

    public float getFloat(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        BigDecimal obj = null;

        int type = m_rsm.getColumnType(columnIndex);
        if (type != Types.DECIMAL && type != Types.NUMERIC && type != Types.INTEGER
                && type != Types.DOUBLE && type != Types.FLOAT && type != Types.REAL
                && type != Types.SMALLINT) {
            throw new SQLException("Restricted data type attribute violation");
        }
        obj = (BigDecimal) m_curRow.get(columnIndex - 1);
        if (obj == null) {
            m_wasNull = true;
            return 0.0f;
        }
        m_wasNull = false;
        // floatValue keeps about seven significant digits, so 123456789 comes back as
        // 1.23456792E8.
        return obj.floatValue();
    }

    public float getFloat(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getFloat(idx);
    }

    public int getInt(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        Number obj = null;

        int type = m_rsm.getColumnType(columnIndex);
        // The cast below is to Number, so it covers both the BigDecimal that mapObject caches for
        // most numeric types and the object the driver's getObject gives for BIGINT.
        if (type != Types.DECIMAL && type != Types.NUMERIC && type != Types.INTEGER
                && type != Types.DOUBLE && type != Types.FLOAT && type != Types.REAL
                && type != Types.SMALLINT && type != Types.TINYINT && type != Types.BIGINT) {
            throw new SQLException("Restricted data type attribute violation");
        }
        obj = (Number) m_curRow.get(columnIndex - 1);
        if (obj == null) {
            m_wasNull = true;
            return 0;
        }
        m_wasNull = false;
        // intValue truncates toward zero and keeps only the low 32 bits, so 7.9 gives 7 and a
        // BIGINT of 4294967297 gives 1.
        return obj.intValue();
    }

    public int getInt(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getInt(idx);
    }

    public long getLong(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        Number obj = null;

        int type = m_rsm.getColumnType(columnIndex);
        if (type != Types.DECIMAL && type != Types.NUMERIC && type != Types.INTEGER
                && type != Types.DOUBLE && type != Types.FLOAT && type != Types.REAL
                && type != Types.SMALLINT && type != Types.TINYINT && type != Types.BIGINT) {
            throw new SQLException("Restricted data type attribute violation");
        }
        obj = (Number) m_curRow.get(columnIndex - 1);
        if (obj == null) {
            m_wasNull = true;
            return 0;
        }
        m_wasNull = false;
        // longValue truncates fractions the same way, so -2.7 gives -2.
        return obj.longValue();
    }

    public long getLong(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getLong(idx);
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        // Asks the driver afresh instead of returning m_rsm, which was captured when the result
        // set was set.
        return m_rs.getMetaData();
    }

    public Object getObject(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        // The cached mapped object is returned, so an INTEGER column comes back as BigDecimal, a
        // DATE column as Timestamp and a BLOB column as the shared InputStream, not as the types
        // the driver's getObject would give.
        Object obj = m_curRow.get(columnIndex - 1);
        if (obj == null) {
            m_wasNull = true;
            return null;
        }
        m_wasNull = false;
        return obj;
    }

    /**
     * Each case makes exactly one getter call on the driver, because readCurRow and updateCurRow
     * call m_rs.wasNull right afterwards, and that reflects only the last column read. Numeric
     * types other than BIGINT go through getBigDecimal, so an INTEGER 5 is cached as BigDecimal 5.
     * BIGINT, BIT, BOOLEAN and any unlisted type take the driver's getObject result.
     */
    protected Object mapObject(int columnIndex) throws SQLException {
        Object result = null;

        int type = m_rsm.getColumnType(columnIndex);
        switch (type) {
        case Types.TINYINT:
        case Types.DECIMAL:
        case Types.NUMERIC:
        case Types.INTEGER:
        case Types.DOUBLE:
        case Types.SMALLINT:
        case Types.REAL:
        case Types.FLOAT:
            result = m_rs.getBigDecimal(columnIndex);
            break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            result = m_rs.getString(columnIndex);
            break;
        case Types.BINARY:
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BLOB:
            result = m_rs.getBinaryStream(columnIndex);
            break;
        case Types.CLOB:
            result = m_rs.getAsciiStream(columnIndex);
            break;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            result = m_rs.getTimestamp(columnIndex);
            break;
        default:
            result = m_rs.getObject(columnIndex);
        }

        return result;
    }

    public Object getObject(int i, Map map) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public Object getObject(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getObject(idx);
    }

    public Object getObject(String columnName, Map map) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public Ref getRef(int i) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public Ref getRef(String colName) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public int getRow() throws SQLException {
        return m_rs.getRow();
    }

    public short getShort(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        BigDecimal obj = null;

        int type = m_rsm.getColumnType(columnIndex);
        if (type != Types.DECIMAL && type != Types.NUMERIC && type != Types.INTEGER
                && type != Types.DOUBLE && type != Types.FLOAT && type != Types.REAL
                && type != Types.SMALLINT) {
            throw new SQLException("Restricted data type attribute violation");
        }
        obj = (BigDecimal) m_curRow.get(columnIndex - 1);
        if (obj == null) {
            m_wasNull = true;
            return 0;
        }
        m_wasNull = false;
        return obj.shortValue();
    }

    public short getShort(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getShort(idx);
    }

    public Statement getStatement() throws SQLException {
        return m_rs.getStatement();
    }

    public String getString(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        // The cached value is read before the type is looked up, and a cached null returns at
        // once, whatever the column type.
        Object obj = m_curRow.get(columnIndex - 1);
        int type = m_rsm.getColumnType(columnIndex);

        if (obj == null) {
            m_wasNull = true;
            return null;
        }
        m_wasNull = false;

        // The text depends on the column's SQL type, not on the Java class of the cached value.
        // Each numeric case casts to BigDecimal, which mapObject yields for these types.
        switch (type) {
        case Types.DECIMAL:
        case Types.NUMERIC:
            // Trailing zeros are dropped and no exponent is used: 12.500 gives "12.5", and 1.2E+3
            // gives "1200".
            return ((BigDecimal) obj).stripTrailingZeros().toPlainString();

        case Types.DOUBLE:
            // Whole values print without a fraction. 3.0 has int value 3, which equals 3.0, and
            // gives "3"; 2.5 has int value 2, which differs, and gives "2.5".
            int intVal = ((BigDecimal) obj).intValue();
            double doubleVal = ((BigDecimal) obj).doubleValue();
            if (intVal == doubleVal) {
                return String.valueOf(intVal);
            } else {
                return String.valueOf(doubleVal);
            }

        case Types.INTEGER:
            // Any fraction in the cached value is dropped, so 4.0 prints as "4".
            return String.valueOf(((BigDecimal) obj).intValue());

        case Types.REAL:
            // REAL uses double formatting, so 1.5 gives "1.5" and 100 gives "100.0".
            return String.valueOf(((BigDecimal) obj).doubleValue());

        case Types.SMALLINT:
            return String.valueOf(((BigDecimal) obj).intValue());

        case Types.FLOAT:
            // FLOAT uses float formatting, so 0.1 gives "0.1" and 100 gives "100.0".
            return String.valueOf(((BigDecimal) obj).floatValue());

        case Types.BINARY:
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.CLOB:
        case Types.BLOB:
            try {
                // The cached stream goes through readFully, as in getBytes, and the bytes are
                // decoded with the platform default charset, so CLOB and BLOB columns are both
                // turned into text the same way.
                byte[] arr = readFully((InputStream) obj);
                return new String(arr);
            } catch (IOException e) {
                // The IOException becomes an SQLException whose text keeps the cause's message, so
                // callers need to handle only SQLException.
                throw new SQLException(
                        "Restricted data type attribute violation. message:"
                                + e.getMessage());
            }

        default:
            // Character types return the cached String. TINYINT gives its BigDecimal text, date
            // and time types give the Timestamp's own text form, and other types give the toString
            // of the driver's object.
            return obj.toString();
        }
    }

    public String getString(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getString(idx);
    }

    public Time getTime(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        Timestamp t = null;

        int type = m_rsm.getColumnType(columnIndex);
        if (type != Types.TIME && type != Types.TIMESTAMP && type != Types.DATE) {
            throw new SQLException("Restricted data type attribute violation");
        }
        t = (Timestamp) m_curRow.get(columnIndex - 1);
        if (t == null) {
            m_wasNull = true;
            return null;
        }
        m_wasNull = false;
        // The Time gets the full millisecond value, date included; only Time's formatting leaves
        // the date part out.
        return new Time(t.getTime());
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        Timestamp t = null;

        int type = m_rsm.getColumnType(columnIndex);
        if (type != Types.TIME && type != Types.TIMESTAMP && type != Types.DATE) {
            throw new SQLException("Restricted data type attribute violation");
        }
        t = (Timestamp) m_curRow.get(columnIndex - 1);
        if (t == null) {
            m_wasNull = true;
            return null;
        }
        m_wasNull = false;
        // Field values are carried into the calendar's zone by toCalendarMillis, as in getDate
        // with a Calendar.
        return new Time(toCalendarMillis(t, cal));
    }

    public Time getTime(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getTime(idx);
    }

    public Time getTime(String columnName, Calendar cal) throws SQLException {
        int idx = findColumn(columnName);
        return getTime(idx, cal);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        Timestamp t = null;

        int type = m_rsm.getColumnType(columnIndex);
        if (type != Types.TIME && type != Types.TIMESTAMP && type != Types.DATE) {
            throw new SQLException("Restricted data type attribute violation");
        }
        t = (Timestamp) m_curRow.get(columnIndex - 1);
        if (t == null) {
            m_wasNull = true;
            return null;
        }
        m_wasNull = false;
        // The cached object itself is returned, so a caller that changes it, for example with
        // setNanos, changes what later reads on this row return.
        return t;
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        checkLegalityOfIndex(columnIndex);
        Timestamp t = null;

        int type = m_rsm.getColumnType(columnIndex);
        if (type != Types.TIME && type != Types.TIMESTAMP && type != Types.DATE) {
            throw new SQLException("Restricted data type attribute violation");
        }
        t = (Timestamp) m_curRow.get(columnIndex - 1);
        if (t == null) {
            m_wasNull = true;
            return null;
        }
        m_wasNull = false;
        // The new Timestamp is built from milliseconds, so any finer nanos of the cached value are
        // lost: a value with 123456789 nanos comes back with 123000000.
        return new Timestamp(toCalendarMillis(t, cal));
    }

    public Timestamp getTimestamp(String columnName) throws SQLException {
        int idx = findColumn(columnName);
        return getTimestamp(idx);
    }

    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
        int idx = findColumn(columnName);
        return getTimestamp(idx, cal);
    }

    public int getType() throws SQLException {
        return m_rs.getType();
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public InputStream getUnicodeStream(String columnName) throws SQLException {
        throw new java.lang.UnsupportedOperationException();
    }

    public SQLWarning getWarnings() throws SQLException {
        return m_rs.getWarnings();
    }

    public void insertRow() throws SQLException {
        // The cache is not re-read here. It keeps the values copied in by updateCurRow after each
        // update call.
        m_rs.insertRow();
    }

    public boolean isAfterLast() throws SQLException {
        return m_rs.isAfterLast();
    }

    public boolean isBeforeFirst() throws SQLException {
        return m_rs.isBeforeFirst();
    }

    public boolean isFirst() throws SQLException {
        return m_rs.isFirst();
    }

    public boolean isLast() throws SQLException {
        return m_rs.isLast();
    }

    public boolean last() throws SQLException {
        boolean result = m_rs.last();
        if (result) {
            readCurRow();
        } else {
            clearCurRow();
        }
        return result;
    }

    public void moveToCurrentRow() throws SQLException {
        m_rs.moveToCurrentRow();
        // Loads the row the cursor returns to, replacing any insert-row values in the cache.
        readCurRow();
    }

    public void moveToInsertRow() throws SQLException {
        m_rs.moveToInsertRow();
        // Fills the cache from the insert row, so update calls there have a slot to write into,
        // and getters read what the driver reports for that row.
        readCurRow();
    }

    public boolean previous() throws SQLException {
        // Moving back from the first row returns false and empties the cache, just as next does at
        // the end.
        boolean result = m_rs.previous();
        if (result) {
            readCurRow();
        } else {
            clearCurRow();
        }
        return result;
    }

    public void refreshRow() throws SQLException {
        m_rs.refreshRow();
        // Picks up the database's current values for the row, which the cache would otherwise keep
        // from the last read.
        readCurRow();
    }

    public boolean relative(int rows) throws SQLException {
        // A zero move asks nothing of the driver and answers from the cache: true when a row is
        // cached, false otherwise.
        if (rows == 0) {
            if (emptyCurRow()) {
                return false;
            } else {
                return true;
            }
        }
        boolean result = true;
        if (rows < 0) {
            // Backward moves go to the driver's relative in a single call.
            result = m_rs.relative(rows);
        } else {
            // move forward one row at a time
            for (int i = 0; result && (i < rows); ++i) {
                // The loop stops at the first false, so relative(3) with one row left calls next
                // twice, gets true and then false, and returns false.
                result = m_rs.next();
            }
        }
        // Whichever way the move went, the cache is reloaded on success and emptied on failure, as
        // in next.
        if (result) {
            readCurRow();
        } else {
            clearCurRow();
        }

        return result;
    }

    public boolean rowDeleted() throws SQLException {
        return m_rs.rowDeleted();
    }

    public boolean rowInserted() throws SQLException {
        return m_rs.rowInserted();
    }

    public boolean rowUpdated() throws SQLException {
        return m_rs.rowUpdated();
    }

    public void setFetchDirection(int direction) throws SQLException {
        m_rs.setFetchDirection(direction);
    }

    public void setFetchSize(int rows) throws SQLException {
        m_rs.setFetchSize(rows);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length)
            throws SQLException {
        m_rs.updateAsciiStream(columnIndex, x, length);
        // updateCurRow reads the column back through mapObject, so the cache holds whatever the
        // driver returns for the column's SQL type, not x itself.
        updateCurRow(columnIndex);
    }

    public void updateAsciiStream(String columnName, InputStream x, int length)
            throws SQLException {
        m_rs.updateAsciiStream(columnName, x, length);
        updateCurRow(columnName);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        m_rs.updateBigDecimal(columnIndex, x);
        updateCurRow(columnIndex);
    }

    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
        m_rs.updateBigDecimal(columnName, x);
        updateCurRow(columnName);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length)
            throws SQLException {
        m_rs.updateBinaryStream(columnIndex, x, length);
        updateCurRow(columnIndex);
    }

    public void updateBinaryStream(String columnName, InputStream x, int length)
            throws SQLException {
        m_rs.updateBinaryStream(columnName, x, length);
        updateCurRow(columnName);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        m_rs.updateBoolean(columnIndex, x);
        updateCurRow(columnIndex);
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException {
        m_rs.updateBoolean(columnName, x);
        updateCurRow(columnName);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        m_rs.updateByte(columnIndex, x);
        updateCurRow(columnIndex);
    }

    public void updateByte(String columnName, byte x) throws SQLException {
        m_rs.updateByte(columnName, x);
        updateCurRow(columnName);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        m_rs.updateBytes(columnIndex, x);
        updateCurRow(columnIndex);
    }

    public void updateBytes(String columnName, byte[] x) throws SQLException {
        m_rs.updateBytes(columnName, x);
        updateCurRow(columnName);
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length)
            throws SQLException {
        m_rs.updateCharacterStream(columnIndex, x, length);
        updateCurRow(columnIndex);
    }

    public void updateCharacterStream(String columnName, Reader reader, int length)
            throws SQLException {
        m_rs.updateCharacterStream(columnName, reader, length);
        updateCurRow(columnName);
    }

    public void updateDate(int columnIndex, java.sql.Date x) throws SQLException {
        m_rs.updateDate(columnIndex, x);
        updateCurRow(columnIndex);
    }

    public void updateDate(String columnName, java.sql.Date x) throws SQLException {
        m_rs.updateDate(columnName, x);
        updateCurRow(columnName);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        m_rs.updateDouble(columnIndex, x);
        updateCurRow(columnIndex);
    }

    public void updateDouble(String columnName, double x) throws SQLException {
        m_rs.updateDouble(columnName, x);
        updateCurRow(columnName);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        m_rs.updateFloat(columnIndex, x);
        updateCurRow(columnIndex);
    }

    public void updateFloat(String columnName, float x) throws SQLException {
        m_rs.updateFloat(columnName, x);
        updateCurRow(columnName);
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        m_rs.updateInt(columnIndex, x);
        // updateInt(2, 7) on an INTEGER column sends 7 to the driver; mapObject then calls
        // getBigDecimal(2), and cache slot 1 holds BigDecimal 7.
        updateCurRow(columnIndex);
    }

    public void updateInt(String columnName, int x) throws SQLException {
        m_rs.updateInt(columnName, x);
        updateCurRow(columnName);
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        m_rs.updateLong(columnIndex, x);
        updateCurRow(columnIndex);
    }

    public void updateLong(String columnName, long x) throws SQLException {
        m_rs.updateLong(columnName, x);
        updateCurRow(columnName);
    }

    public void updateNull(int columnIndex) throws SQLException {
        m_rs.updateNull(columnIndex);
        // After the driver stores NULL, the read-back reports wasNull, so the cached slot becomes
        // null and later getters set m_wasNull.
        updateCurRow(columnIndex);
    }

    public void updateNull(String columnName) throws SQLException {
        m_rs.updateNull(columnName);
        updateCurRow(columnName);
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        m_rs.updateObject(columnIndex, x);
        updateCurRow(columnIndex);
    }

    public void updateObject(int columnIndex, Object x, int scale) throws SQLException {
        m_rs.updateObject(columnIndex, x, scale);
        updateCurRow(columnIndex);
    }

    public void updateObject(String columnName, Object x) throws SQLException {
        m_rs.updateObject(columnName, x);
        updateCurRow(columnName);
    }

    public void updateObject(String columnName, Object x, int scale) throws SQLException {
        m_rs.updateObject(columnName, x, scale);
        updateCurRow(columnName);
    }

    public void updateRow() throws SQLException {
        // The cache already holds each updated column, read back after its update call, so nothing
        // is re-read here.
        m_rs.updateRow();
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        m_rs.updateShort(columnIndex, x);
        updateCurRow(columnIndex);
    }

    public void updateShort(String columnName, short x) throws SQLException {
        m_rs.updateShort(columnName, x);
        updateCurRow(columnName);
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        m_rs.updateString(columnIndex, x);
        // The read-back follows the column's SQL type, so on a numeric column the cache holds a
        // BigDecimal rather than the string passed in.
        updateCurRow(columnIndex);
    }

    public void updateString(String columnName, String x) throws SQLException {
        m_rs.updateString(columnName, x);
        updateCurRow(columnName);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        m_rs.updateTime(columnIndex, x);
        updateCurRow(columnIndex);
    }

    public void updateTime(String columnName, Time x) throws SQLException {
        m_rs.updateTime(columnName, x);
        updateCurRow(columnName);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        m_rs.updateTimestamp(columnIndex, x);
        updateCurRow(columnIndex);
    }

    public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
        m_rs.updateTimestamp(columnName, x);
        updateCurRow(columnName);
    }

    public boolean wasNull() throws SQLException {
        // Reflects this wrapper's last getter, not the driver's. Cursor moves do not reset it;
        // only a getter or setResultSet does.
        return m_wasNull;
    }

    /**
     * Re-fetches the value for that index from the driver through mapObject and stores it in
     * m_curRow, so later reads see the updated value. The call fails on an index outside the
     * cached row.
     */
    protected void updateCurRow(String columnName) throws SQLException {
        int idx = m_rs.findColumn(columnName);
        updateCurRow(idx);
    }

    protected void updateCurRow(int columnIndex) throws SQLException {
        // The driver's wasNull is checked right after mapObject's single read, so the cache stores
        // null whenever the driver reports the value as NULL, whatever object its getter returned.
        Object obj = mapObject(columnIndex);
        m_curRow.set(columnIndex - 1, m_rs.wasNull() ? null : obj);
    }

    /**
     * Copies every column of the driver's current row into the cache, making one mapObject call
     * per column in column order. The list is cleared first, so its size equals the metadata's
     * column count, for example three entries for a three-column row, with null in the slots of
     * NULL values. If a read fails partway, the SQLException propagates and the cache keeps only
     * the columns read so far.
     */
    protected void readCurRow() throws SQLException {
        m_curRow.clear();
        int numColumns = m_rsm.getColumnCount();
        for (int i = 1; i <= numColumns; ++i) {
            Object obj = mapObject(i);
            if (m_rs.wasNull()) {
                m_curRow.add(null);
            } else {
                m_curRow.add(obj);
            }
        }
    }

    /**
     * Empties the cache, so column getters throw "Invalid cursor state" until a move reaches a
     * row.
     */
    protected void clearCurRow() {
        m_curRow.clear();
    }

    /**
     * Size zero marks that there is no current row; relative(0) and checkLegalityOfIndex rely on
     * it.
     */
    protected boolean emptyCurRow() {
        return m_curRow.size() == 0;
    }

    /**
     * Collects what EnhString.getContents copies from the stream and returns it as a new array. An
     * IOException from the copy goes to getBytes or getString, which turn it into an SQLException.
     */
    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EnhString.getContents(in, out);
        return out.toByteArray();
    }

    /**
     * Reads the timestamp's date and time fields in the default time zone and sets the same fields
     * in cal, so the instant shifts by the difference between the two zones. For a Timestamp
     * showing 10:00 in a default zone of UTC+2 and a UTC calendar, the result is the millis of
     * 10:00 UTC, two hours later than the input.
     */
    private static long toCalendarMillis(Timestamp t, Calendar cal) {
        Calendar local = Calendar.getInstance();
        local.setTime(t);
        // clear drops every field cal held before, so nothing left from an earlier use takes part
        // in the computation.
        cal.clear();
        // ERA is copied because YEAR counts up from 1 in both eras; without it, a year BC would
        // come out AD.
        cal.set(Calendar.ERA, local.get(Calendar.ERA));
        cal.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH),
                local.get(Calendar.DAY_OF_MONTH), local.get(Calendar.HOUR_OF_DAY),
                local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
        // Milliseconds need their own set, since the six-field set leaves them cleared at zero.
        cal.set(Calendar.MILLISECOND, local.get(Calendar.MILLISECOND));
        return cal.getTimeInMillis();
    }

    /**
     * Checks run in this order: closed, no current row, index above the cached column count, then
     * index 0. With an empty cache every index is above its size, so the cursor check comes first
     * and an empty cache is reported as a cursor problem rather than a bad column number. Indexes
     * are 1-based, so index 4 on a three-column row fails with "Invalid column number <4>.".
     */
    protected void checkLegalityOfIndex(int columnIndex) throws SQLException {
        if (m_isClosed) {
            throw new SQLException("Result set is closed");
        }
        if (this.emptyCurRow())
            throw new SQLException("Invalid cursor state");
        if (columnIndex > m_curRow.size()) {
            throw new SQLException("Invalid column number <" + columnIndex + ">.");
        }
        if (columnIndex == 0) {
            throw new SQLException("Invalid descriptor index");
        }
    }

    public URL getURL(int columnIndex) throws SQLException {
        throw new UnsupportedOperationException("Please use the JDBC driver implementation.");
    }

    public URL getURL(String columnName) throws SQLException {
        throw new UnsupportedOperationException("Please use the JDBC driver implementation.");
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw new UnsupportedOperationException("Please use the JDBC driver implementation.");
    }

    public void updateRef(String columnName, Ref x) throws SQLException {
        throw new UnsupportedOperationException("Please use the JDBC driver implementation.");
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw new UnsupportedOperationException("Please use the JDBC driver implementation.");
    }

    public void updateBlob(String columnName, Blob x) throws SQLException {
        throw new UnsupportedOperationException("Please use the JDBC driver implementation.");
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw new UnsupportedOperationException("Please use the JDBC driver implementation.");
    }

    public void updateClob(String columnName, Clob x) throws SQLException {
        throw new UnsupportedOperationException("Please use the JDBC driver implementation.");
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw new UnsupportedOperationException("Please use the JDBC driver implementation.");
    }

    public void updateArray(String columnName, Array x) throws SQLException {
        throw new UnsupportedOperationException("Please use the JDBC driver implementation.");
    }

    // JDBC 4 methods: this wrapper serves the JDBC 2 and 3 calls only.

    public <T> T getObject(String columnName, Class<T> type) throws SQLException {
        // SQLFeatureNotSupportedException is a subclass of SQLException, so unlike the
        // UnsupportedOperationException methods above, these failures reach ordinary SQLException
        // handlers.
        throw new SQLFeatureNotSupportedException("getObject is not supported by ResultSetImpl");
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        throw new SQLFeatureNotSupportedException("getObject is not supported by ResultSetImpl");
    }

    public void updateAsciiStream(String columnName, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported by ResultSetImpl");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported by ResultSetImpl");
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported by ResultSetImpl");
    }

    public void updateAsciiStream(String columnName, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported by ResultSetImpl");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported by ResultSetImpl");
    }

    public void updateBinaryStream(String columnName, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported by ResultSetImpl");
    }

    public void updateBinaryStream(String columnName, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported by ResultSetImpl");
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported by ResultSetImpl");
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported by ResultSetImpl");
    }

    public void updateCharacterStream(String columnName, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported by ResultSetImpl");
    }

    public void updateCharacterStream(String columnName, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported by ResultSetImpl");
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported by ResultSetImpl");
    }

    public void updateBlob(String columnName, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported by ResultSetImpl");
    }

    public void updateBlob(String columnName, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported by ResultSetImpl");
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported by ResultSetImpl");
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported by ResultSetImpl");
    }

    public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported by ResultSetImpl");
    }

    public void updateClob(int columnIndex, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported by ResultSetImpl");
    }

    public void updateClob(String columnName, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported by ResultSetImpl");
    }

    public void updateClob(String columnName, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported by ResultSetImpl");
    }

    public RowId getRowId(String columnName) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRowId is not supported by ResultSetImpl");
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRowId is not supported by ResultSetImpl");
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRowId is not supported by ResultSetImpl");
    }

    public void updateRowId(String columnName, RowId x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRowId is not supported by ResultSetImpl");
    }

    public int getHoldability() throws SQLException {
        return m_rs.getHoldability();
    }

    public boolean isClosed() throws SQLException {
        // Returns the wrapper's own flag, so a driver result set closed elsewhere still reads as
        // open here until close is called on this object.
        return m_isClosed;
    }

    public void updateNString(String columnName, String x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNString is not supported by ResultSetImpl");
    }

    public void updateNString(int columnIndex, String x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNString is not supported by ResultSetImpl");
    }

    public void updateNClob(String columnName, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported by ResultSetImpl");
    }

    public void updateNClob(int columnIndex, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported by ResultSetImpl");
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported by ResultSetImpl");
    }

    public void updateNClob(String columnName, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported by ResultSetImpl");
    }

    public void updateNClob(String columnName, NClob x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported by ResultSetImpl");
    }

    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported by ResultSetImpl");
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNClob is not supported by ResultSetImpl");
    }

    public NClob getNClob(String columnName) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNClob is not supported by ResultSetImpl");
    }

    public SQLXML getSQLXML(String columnName) throws SQLException {
        throw new SQLFeatureNotSupportedException("getSQLXML is not supported by ResultSetImpl");
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getSQLXML is not supported by ResultSetImpl");
    }

    public void updateSQLXML(String columnName, SQLXML x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateSQLXML is not supported by ResultSetImpl");
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateSQLXML is not supported by ResultSetImpl");
    }

    public String getNString(String columnName) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNString is not supported by ResultSetImpl");
    }

    public String getNString(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNString is not supported by ResultSetImpl");
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNCharacterStream is not supported by ResultSetImpl");
    }

    public Reader getNCharacterStream(String columnName) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNCharacterStream is not supported by ResultSetImpl");
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported by ResultSetImpl");
    }

    public void updateNCharacterStream(String columnName, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported by ResultSetImpl");
    }

    public void updateNCharacterStream(String columnName, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported by ResultSetImpl");
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported by ResultSetImpl");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // This object is offered first, so unwrap(ResultSet.class) returns the wrapper itself
        // rather than the driver's result set; only interfaces this class does not implement go on
        // to the driver.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        return m_rs.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Mirrors unwrap: true when either this wrapper or the driver's result set can supply the
        // interface.
        return iface.isInstance(this) || m_rs.isWrapperFor(iface);
    }
}
