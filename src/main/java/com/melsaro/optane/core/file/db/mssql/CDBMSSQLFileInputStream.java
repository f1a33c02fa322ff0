/*
 * Streams the binary data of one file row from MSSQL in chunks. open looks up the row by the
 * file's database id and keeps its text pointer in m_ptr and its data length in m_originalSize.
 * read uses both: each call sends one READTEXT with the pointer, the current offset and a byte
 * count, copies the reply into the caller's buffer, and advances m_currPos. read relies on open
 * having run first, since without it m_ptr is null and the size is unset.
 */
package com.melsaro.optane.core.file.db.mssql;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.file.db.CDBFile;
import com.melsaro.optane.core.file.db.CDBFileInputStream;
import com.melsaro.optane.core.file.db.IDBFileFactory;
import com.melsaro.optane.core.file.db.IDBFileServices;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CDBMSSQLFileInputStream extends CDBFileInputStream {
    /**
     * Text pointer from TEXTPTR, passed back to every READTEXT call.
     */
    private byte[] m_ptr;

    public CDBMSSQLFileInputStream(IDBFileFactory factory, IDBFileServices services, CDBFile file) throws FileNotFoundException {
        super(factory, services, file);
    }

    protected void open() throws FileNotFoundException {
        String ptrSql = new StringBuffer()
                .append("SELECT TEXTPTR(RP_DATA),DATALENGTH(RP_DATA) FROM ").append(m_factory.getFileTableName())
                .append(" WHERE ").append("RP_FILE_ID").append(" = ?")
                .toString();
        CTdPreparedStatement tdpStmt = null;
        ResultSet rs = null;
        try {
            tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), ptrSql);
            tdpStmt.setInt(m_file.getDbid());
            rs = tdpStmt.executeQuery();
            if (rs.next()) {
                m_ptr = rs.getBytes(1);
                // DATALENGTH gives the byte count, which read treats as the end of data.
                m_originalSize = rs.getInt(2);
            } else {
                // A missing row, an SQLException and a CTdException all reach the caller as a
                // FileNotFoundException, which keeps only the message.
                throw new FileNotFoundException("No matching row");
            }
        } catch (SQLException e) {
            throw new FileNotFoundException(e.getMessage());
        } catch (CTdException e) {
            throw new FileNotFoundException(e.getMessage());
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
    }

    /**
     * {@inheritDoc}
     */
    public int read(byte[] b,
                    int off,
                    int len) throws IOException {
        // At or past the end the call returns -1 without querying the database.
        if (m_currPos >= m_originalSize) {
            return (-1);
        }

        int numRead = -1;
        String sql = new StringBuffer()
                .append("READTEXT ").append(m_factory.getFileTableName()).append(".").append("RP_DATA").append(" ? ? ?")
                .toString();
        CTdPreparedStatement tdpStmt = null;
        ResultSet rs = null;
        try {
            tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
            // The binds follow the READTEXT placeholder order: the text pointer, then the start
            // offset, then the byte count.
            tdpStmt.setBytes(m_ptr);
            tdpStmt.setInt(m_currPos);
            // Since we cannot know for sure how many bytes we've read, asume
            // it's the smaller of the number of bytes requested or the bytes
            // left to read.
            tdpStmt.setInt(Math.min(len, m_originalSize - m_currPos));
            // Example: with size 100, position 90 and len 50, the request is for 10 bytes, so the
            // position becomes 100 and the next call returns -1.
            rs = tdpStmt.executeQuery();
            if (rs.next()) {
                byte[] data = rs.getBytes(1);
                // The copy and the position advance use the length actually returned, so b needs
                // room for that many bytes starting at off.
                System.arraycopy(data, 0, b, off, data.length);
                m_currPos += data.length;
                numRead = data.length;
            } else {
                // A READTEXT with no result row is an error here, not end of data.
                throw new CTdException("No results");
            }
        } catch (SQLException e) {
            throw new CTdException(e);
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
        return (numRead);
    }
}
