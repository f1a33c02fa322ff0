/*
 * Writes the binary data of one file row in MSSQL through its text pointer. The constructor opens
 * the file right away. openFromAttributes then takes the pointer and the current data length from
 * the MSSQL attributes, along with the row id. Each write sends one statement. At position zero
 * WRITETEXT replaces the whole value. After that, UPDATETEXT inserts at the current position
 * without deleting anything, and m_currPos counts the bytes written.
 */
package com.melsaro.optane.core.file.db.mssql;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.db.CDBFile;
import com.melsaro.optane.core.file.db.CDBFileOutputStream;
import com.melsaro.optane.core.file.db.IDBFileFactory;
import com.melsaro.optane.core.file.db.IDBFileServices;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

public class CDBMSSQLFileOutputStream extends CDBFileOutputStream {
    private byte[] m_ptr;

    public CDBMSSQLFileOutputStream(IDBFileFactory factory, IDBFileServices services, CDBFile file, boolean append) throws FileNotFoundException {
        super(factory, services, file);
        // Opening here means m_ptr is set before the first write.
        open(append, true);
    }

    @Override
    protected void openFromAttributes(IFileAttributes attributes) {
        // CDBMSSQLFile.loadAttributes returns this type; attributes of any other class make the
        // cast throw.
        CDBMSSQLFileAttributes fa = (CDBMSSQLFileAttributes) attributes;
        m_ptr = fa.getDataPtr();
        m_originalSize = fa.getDataLength();
        m_fileID = m_file.getDbid();
    }

    /**
     * {@inheritDoc}
     */
    public void write(byte[] b,
                      int off,
                      int len) throws IOException {
        CTdPreparedStatement tdpStmt = null;
        try {
            // The first write replaces the data, later writes insert at the
            // current position.
            String sql = null;
            // Example: writing 10 bytes at position 0 sends WRITETEXT. A following 5-byte write
            // uses UPDATETEXT at offset 10 and moves the position to 15.
            if (m_currPos == 0) {
                sql = new StringBuffer()
                        .append("WRITETEXT ").append(m_factory.getFileTableName()).append(".").append("RP_DATA").append(" ? ?")
                        .toString();
            } else {
                sql = new StringBuffer()
                        .append("UPDATETEXT ").append(m_factory.getFileTableName()).append(".").append("RP_DATA").append(" ? ? ? ?")
                        .toString();
            }
            tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
            tdpStmt.setBytes(m_ptr);
            if (m_currPos != 0) {
                // The offset is cast to int, and a delete length of 0 means no existing bytes are
                // removed before the insert.
                tdpStmt.setInt((int) m_currPos);
                tdpStmt.setInt(0);
            }
            tdpStmt.setBinaryStream(new ByteArrayInputStream(b, off, len), len);

            tdpStmt.executeUpdate();
            // The position moves only after executeUpdate succeeds. An SQLException leaves it
            // unchanged and is rethrown as a CTdException.
            m_currPos += len;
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
}
