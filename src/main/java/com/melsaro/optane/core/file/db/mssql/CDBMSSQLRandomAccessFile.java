package com.melsaro.optane.core.file.db.mssql;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.db.CDBFile;
import com.melsaro.optane.core.file.db.CDBRandomAccessFile;
import com.melsaro.optane.core.file.db.IDBFileFactory;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Random access over RP_DATA. m_originalSize is the length at open, and m_newSize is the current
 * length after writes and setLength.
 */
public class CDBMSSQLRandomAccessFile extends CDBRandomAccessFile {
    private byte[] m_ptr;

    public CDBMSSQLRandomAccessFile(IDBFileFactory factory, String name, String mode) throws FileNotFoundException {
        super(factory, name, mode);
        open(true);
    }

    public CDBMSSQLRandomAccessFile(IDBFileFactory factory, CDBFile file, String mode) throws FileNotFoundException {
        super(factory, file, mode);
        open(true);
    }

    @Override
    protected void openFromAttributes(IFileAttributes attributes) {
        CDBMSSQLFileAttributes fa = (CDBMSSQLFileAttributes) attributes;
        m_ptr = fa.getDataPtr();
        // The byte length is narrowed to int.
        m_originalSize = (int) fa.getDataLength();
    }

    /**
     * {@inheritDoc}
     */
    public int read(byte[] b,
                    int off,
                    int len) throws IOException {
        // Reads are bounded by m_newSize, not m_originalSize, so bytes written past the original
        // end can be read back.
        if (m_currPos >= m_newSize) {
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
            tdpStmt.setBytes(m_ptr);
            tdpStmt.setInt(m_currPos);
            // Since we cannot know for sure how many bytes we've read, asume
            // it's the smaller of the number of bytes requested or the bytes
            // left to read.
            tdpStmt.setInt(Math.min(len, m_newSize - m_currPos));
            rs = tdpStmt.executeQuery();
            if (rs.next()) {
                byte[] data = rs.getBytes(1);
                // b needs room for the returned bytes from off. For example, with size 50,
                // position 40 and len 20, only 10 bytes are requested.
                System.arraycopy(data, 0, b, off, data.length);
                m_currPos += data.length;
                numRead = data.length;
            } else {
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

    /**
     * Writes the specified byte array to this stream starting at the
     * specified offset. The current file position is updated to the end of this
     * new data.
     * 
     * @param b the data.
     * @param off the start offset of the data within the array.
     * @param len the number of bytes to write.
     * @throws IOException if the write fails.
     */
    public void write(byte[] b,
                      int off,
                      int len) throws IOException {
        // Read-only mode is rejected before any statement is built.
        if (!m_writeEnabled) {
            throw new CTdException("Can't write to a file opened in read only mode");
        }
        String sql = new StringBuffer()
                .append("UPDATETEXT ").append(m_factory.getFileTableName()).append(".").append("RP_DATA").append(" ? ? ? ?")
                .toString();
        CTdPreparedStatement tdpStmt = null;
        try {
            tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
            tdpStmt.setBytes(m_ptr);
            tdpStmt.setInt(m_currPos);
            // Overwrite the existing bytes that the new data covers.
            tdpStmt.setInt(Math.min(len, m_newSize - m_currPos));

            tdpStmt.setBinaryStream(new ByteArrayInputStream(b, off, len), len);
            tdpStmt.executeUpdate();
            // Example: with size 10, position 8 and len 5, UPDATETEXT deletes 2 bytes and inserts
            // 5. The position becomes 13 and the size 13.
            m_currPos += len;
            // The length grows only when the write ends past the old end. Overwrites inside the
            // data leave it unchanged.
            m_newSize = Math.max(m_newSize, m_currPos);
        } catch (SQLException e) {
            throw new CTdException(e);
        } finally {
            if (tdpStmt != null) {
                try {
                    tdpStmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Sets the length of this file, this function will either extend the file
     * to the length supplied as parameter, or truncate it to the given length.
     * This function sets the length of the file to the given length as specified
     * in the parameter. If this file is smaller than the length given as
     * parameter, then data is added to this file by completing its end. If this
     * file is larger, then the file is truncated. The current position of the
     * file pointer is adjusted appropriately.
     * 
     * @param newLength the new length of the file.
     * @throws IOException if the change of this file's length fails.
     */
    public void setLength(long newLength) throws IOException {
        if (!m_writeEnabled) {
            throw new CTdException("Can't write to a file opened in read only mode");
        }
        // An unchanged length issues no statement.
        if (m_newSize == newLength) {
            return;
        }
        int insertOffset;
        int deleteLength;
        byte[] insertedData;
        // Truncation example: with size 100 and newLength 40, the update deletes 60 bytes at
        // offset 40 and inserts nothing.
        if (newLength < m_newSize) {
            // truncate the file
            insertOffset = (int) newLength;
            deleteLength = m_newSize - (int) newLength;
            insertedData = new byte[0];
        } else {
            // Extension example: with size 100 and newLength 150, 50 bytes are inserted at offset
            // 100. Java fills the new array with zero bytes.
            insertOffset = m_newSize;
            deleteLength = 0;
            int bytesToAdd = (int) newLength - m_newSize;
            insertedData = new byte[bytesToAdd];
        }
        String sql = new StringBuffer()
                .append("UPDATETEXT ").append(m_factory.getFileTableName()).append(".").append("RP_DATA").append(" ? ? ? ?")
                .toString();
        CTdPreparedStatement tdpStmt = null;
        try {
            tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
            tdpStmt.setBytes(m_ptr);
            tdpStmt.setInt(insertOffset);
            tdpStmt.setInt(deleteLength);
            tdpStmt.setBinaryStream(new ByteArrayInputStream(insertedData), insertedData.length);
            tdpStmt.executeUpdate();
        } catch (SQLException e) {
            throw new CTdException(e);
        } finally {
            if (tdpStmt != null) {
                try {
                    tdpStmt.close();
                } catch (Exception ignore) {
                }
            }
        }
        // Size and position change only after the update succeeds. An exception leaves both as
        // they were.
        m_newSize = (int) newLength;
        // After truncation, a position past the new end is moved back to it. Extension leaves the
        // position where it was.
        if (m_currPos > m_newSize) {
            m_currPos = m_newSize;
        }
    }
}
