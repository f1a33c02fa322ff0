package com.melsaro.optane.core.file.db.mssql;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.db.CDBFile;
import com.melsaro.optane.core.file.db.IDBFileFactory;
import com.melsaro.optane.core.file.db.IDBFileServices;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This is the MS SQL implementation of the CDBFile. It overrides the methods in
 * the base class in order to handle MS SQL specifics. Mostly in handling the
 * BLOB data.
 */
public class CDBMSSQLFile extends CDBFile {
    /**
     * Constructor that takes just a full path name with the name.ext . If you
     * need to pass parent / child, please use one of the other constructors.
     */
    public CDBMSSQLFile(IDBFileFactory factory, IDBFileServices services, String pathname) {
        super(factory, services, pathname);
    }

    /**
     * Constructor that receives the parent path name and the relative child.
     */
    public CDBMSSQLFile(IDBFileFactory factory, IDBFileServices services, String parent, String child) {
        super(factory, services, parent, child);
    }

    /**
     * Constructor that receives the parent file object and the relative child.
     */
    public CDBMSSQLFile(IDBFileFactory factory, IDBFileServices services, CDBMSSQLFile parent, String child) {
        super(factory, services, parent, child);
    }

    /**
     * Get the attributes that are specific to the MS SQL file system.
     * 
     * @return The attributes structure that has more than the basic set of
     *         attributes.
     */
    public CDBMSSQLFileAttributes getDBAttributes() {
        return (CDBMSSQLFileAttributes) getAttributes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IFileAttributes loadAttributes() {
        String sql;
        CTdPreparedStatement tdpStmt;
        ResultSet rs;
        CDBMSSQLFileAttributes fa;
        // The order of this select list fixes the column indexes read below: 1 id, 2 folder flag,
        // 3 modified time, 4 size, 5 read-only flag, 6 text pointer of RP_DATA, 7 byte length of
        // RP_DATA. The stream classes pass the text pointer to READTEXT, WRITETEXT and UPDATETEXT.
        sql = getSelectItemSQL("RP_FILE_ID,RP_IS_FOLDER,RP_MODIFIED_TIME,RP_SIZE,RP_IS_READONLY,TEXTPTR(RP_DATA), DATALENGTH(RP_DATA)");
        tdpStmt = null;
        rs = null;
        // Created before the query, so when no row matches or a CTdException is caught, the caller
        // gets attributes whose set() was never called.
        fa = new CDBMSSQLFileAttributes();
        try {
            tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
            rs = tdpStmt.executeQuery();
            if (rs.next()) {
                boolean isFolder;
                long lastModified;
                long length;
                boolean isReadOnly;
                byte[] dataPtr;
                long dataLength;
                // The id is filled in only while it is still unset (-1). An id that is already
                // known is kept.
                if (m_dbid == -1) {
                    m_dbid = rs.getInt(1);
                }
                String isFolderVal;
                isFolderVal = rs.getString(2);
                isFolder = CTdGeneralFunctions.strToBoolean(isFolderVal);
                lastModified = rs.getTimestamp(3).getTime();
                length = rs.getLong(4);
                String isReadOnlyVal;
                isReadOnlyVal = rs.getString(5);
                isReadOnly = CTdGeneralFunctions.strToBoolean(isReadOnlyVal);
                dataPtr = rs.getBytes(6);
                dataLength = rs.getLong(7);
                // exists is always true here. Anything that is not a folder counts as a file, and
                // writability is the inverse of the read-only flag.
                fa.set(true, length, lastModified, !isFolder, isFolder, !isReadOnly, dataPtr, dataLength);
            }
        } catch (SQLException e) {
            // SQL errors are rethrown unchecked, while a CTdException falls through and the unset
            // attributes are returned.
            throw new RuntimeException(e);
        } catch (CTdException e) {
            // Just return an empty attributes class
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            if (tdpStmt != null) {
                try {
                    tdpStmt.close();
                } catch (Exception ignore) {
                }
            }
        }
        return fa;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getEmptyValueSQL() {
        // An empty string literal in T-SQL.
        return "''";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getSelectParentWithLockSql() {
        StringBuffer query = new StringBuffer();

        // WITH (ROWLOCK,UPDLOCK) takes an update lock on the parent's row only, held until the
        // surrounding transaction ends, so two callers using this query on the same parent are
        // serialized.
        query.append("SELECT ").append("RP_FILE_ID").append(" FROM ").append(m_factory.getFileTableName())
                .append(" WITH (ROWLOCK,UPDLOCK) WHERE ").append("RP_FULL_PATH").append(" = '")
                .append(m_services.getNameForDB(getParent())).append("'");
        return (query.toString());
    }
}
