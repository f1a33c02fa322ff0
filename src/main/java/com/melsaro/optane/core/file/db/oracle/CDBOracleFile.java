/*
 * Represents one file or folder stored as a row in an Oracle table. loadAttributes reads the row's
 * flags, size, timestamp, BLOB locator and BLOB byte length in a single query and hands them to
 * CDBOracleFileAttributes. The stream and random-access classes later take the BLOB from those
 * attributes. The other two methods supply Oracle-specific SQL: an initial empty BLOB value, and a
 * row-locking select on the parent folder.
 */
package com.melsaro.optane.core.file.db.oracle;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.db.CDBFile;
import com.melsaro.optane.core.file.db.IDBFileFactory;
import com.melsaro.optane.core.file.db.IDBFileServices;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CDBOracleFile extends CDBFile {
	
	
    public CDBOracleFile(IDBFileFactory factory,IDBFileServices services, String pathname) {
        super(factory, services, pathname);
    }

    public CDBOracleFile(IDBFileFactory factory,IDBFileServices services, String parent, String child) {
        super(factory,services,  parent, child);
    }

    public CDBOracleFile(IDBFileFactory factory,IDBFileServices services, CDBOracleFile parent, String child) {
        super(factory,services,  parent, child);
    }

    public CDBOracleFileAttributes getDBAttributes(){
        return (CDBOracleFileAttributes)getAttributes();
    }
    
	protected IFileAttributes loadAttributes() {
		// The seven columns are read back by position 1 to 7 below, so their order here must stay
		// in step with the getXxx calls.
		String sql = getSelectItemSQL("RP_FILE_ID,RP_IS_FOLDER,RP_MODIFIED_TIME,RP_SIZE,RP_IS_READONLY,RP_DATA,DBMS_LOB.GETLENGTH(RP_DATA)");
		CTdPreparedStatement tdpStmt = null;
		ResultSet rs = null;
		CDBOracleFileAttributes fa = new CDBOracleFileAttributes();
		try {
			tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
			rs = tdpStmt.executeQuery();
			// When no row matches, fa is returned without set() having been called.
			if (rs.next()) {
				// -1 marks an id not yet known, so an id that is already set is never overwritten
				// by the query result.
				if (m_dbid == -1) {
					m_dbid = rs.getInt(1);
				}
				String isFolderVal = rs.getString(2);
				boolean isFolder = CTdGeneralFunctions.strToBoolean(isFolderVal);
				long lastModified = rs.getTimestamp(3).getTime();
				long length = rs.getLong(4);
				String isReadOnlyVal = rs.getString(5);
				boolean isReadOnly = CTdGeneralFunctions.strToBoolean(isReadOnlyVal);
				Blob blob = rs.getBlob(6);
				long blobLength = rs.getLong(7);
				// File and folder are exclusive, and writability is the inverse of the read-only
				// column: a row with folder false and read-only true gives isFile true,
				// isDirectory false, canWrite false.
				fa.set(true, length, lastModified, !isFolder, isFolder,
						!isReadOnly,blob,blobLength);
			}
		} catch (SQLException e) {
			// SQL failures are rethrown unchecked because this method declares no checked
			// exceptions.
			throw new RuntimeException(e);
		} catch (CTdException e2) {
		} finally {
			// The result set is closed before its statement, and close failures are ignored so
			// they cannot replace the outcome of the query.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (tdpStmt != null) {
				try {
					tdpStmt.close();
				} catch (Exception e) {
				}
			}
		}
		return fa;
	}

	protected String getEmptyValueSQL() {
		// Oracle's empty_blob() gives an initialized zero-length LOB rather than NULL, so later
		// locked selects return a locator that can be written to.
		return "empty_blob()";
	}

	protected String getSelectParentWithLockSql() {
		// FOR UPDATE locks the parent's row, found by its full path, until the surrounding
		// transaction commits or rolls back.
		return "SELECT RP_FILE_ID FROM " + m_factory.getFileTableName() + 
			" WHERE " + "RP_FULL_PATH" + " = '" + m_services.getNameForDB(getParent()) + "' FOR UPDATE";
	}
    
}
