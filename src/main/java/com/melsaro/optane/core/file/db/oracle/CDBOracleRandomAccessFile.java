/*
 * Gives random access to a file row's BLOB. m_currPos is the cursor and m_newSize is the logical
 * length, which writes and setLength keep current. Reads use the locator captured when the file is
 * opened. write and setLength each start a transaction, re-select the row FOR UPDATE to get a
 * writable locator, call the JDBC or DBMS_LOB routines, update the cursor and size, and commit. If
 * anything throws first, the transaction is rolled back. Like the output stream, the class probes
 * JDBC 3.0 Blob write support once, but in its own static flags.
 */
package com.melsaro.optane.core.file.db.oracle;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.CTransactionsManager;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.db.CDBFile;
import com.melsaro.optane.core.file.db.CDBRandomAccessFile;
import com.melsaro.optane.core.file.db.IDBFileFactory;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CDBOracleRandomAccessFile extends CDBRandomAccessFile {
    /**
     * This locator, taken from the attributes at open time, is used only for reads. Each write and
     * each resize selects a fresh locator under a row lock.
     */
    private Blob m_blob;
    
    public CDBOracleRandomAccessFile(IDBFileFactory factory,String name,String mode)
    throws FileNotFoundException {
        super(factory,name,mode);
        open(true);
    }
    public CDBOracleRandomAccessFile(IDBFileFactory factory,CDBFile file,String mode)
    throws FileNotFoundException {
        super(factory,file,mode);
        open(true);
    }
    
    /**
     * The BLOB's byte length, rather than the size column, becomes the original size.
     */
    protected void openFromAttributes(IFileAttributes attributes){
        CDBOracleFileAttributes fa = (CDBOracleFileAttributes)attributes;
        m_blob = fa.getBlob();
        m_originalSize = (int)fa.getBlobLength();
        if (!isChecked){
            isChecked = true;
            // probe once whether the driver supports the JDBC 3.0 Blob write methods
            try{
                // Writing nothing through setBinaryStream succeeds only on a driver that
                // implements JDBC 3.0 Blob writes. Catching Throwable also covers an Error from an
                // older driver.
                m_blob.setBinaryStream(1L).close();
                useJDBC30 = true;
            }catch(Throwable e){
                useJDBC30 = false;
            }    
        }
    }
    
    /**
     * These flags are separate from the output stream's, so each class makes its own single probe
     * for the whole process.
     */
    static boolean isChecked = false;
    static boolean useJDBC30 = true;
    
    public int read(byte[] b, int off, int len) throws IOException {
        
        // End of file is judged against m_newSize, so growth or truncation done through this
        // object is visible to reads.
        if (m_currPos >= m_newSize) {
            return -1;
        } else {
            int retval = 0;
            try {
                
                // getBytes is 1-based and may return fewer than len bytes near the end. If the LOB
                // holds 100 bytes and m_currPos is 90, asking for 50 returns 10 bytes and
                // m_currPos becomes 100.
                byte[] arr = m_blob.getBytes(m_currPos+1,len);
                if(arr == null){
                    throw new IOException("No results");
                }
                retval = arr.length;
                // Only the bytes actually returned are copied, so b needs room for at most len
                // bytes from off.
                System.arraycopy(arr, 0, b,off,arr.length);
                m_currPos += retval;
            } catch (SQLException e) {
                throw new CTdException(e);
            }
            return retval;
        }
    }
    
    public void write(byte[] b, int off, int len) throws IOException {
        // Locking the row ties the following write to this transaction, and any other writer of
        // the same row waits until commit or rollback.
        String getBlobSQL =
            "SELECT " + "RP_DATA" + " FROM " +
            m_factory.getFileTableName() + " WHERE " + "RP_FILE_ID" + " = " + m_file.getDbid() +
            " for update";
        boolean isTransactionOpen = false;
        CTransactionsManager.getInstance().startNewTransaction();
        isTransactionOpen = true;
        try{
            CTdPreparedStatement tdpStmt = null;
            ResultSet rs = null;
            
            try {
                tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), getBlobSQL);
                rs = tdpStmt.executeQuery();
                
                if(rs.next()){
                    
                    // One locator is fetched per call and reused for every chunk written below.
                    Blob blob = rs.getBlob(1);
                    if (useJDBC30){
                        // Blob positions start at 1, so the write lands at byte m_currPos + 1.
                        blob.setBytes(m_currPos + 1, b, off, len);
                    }else{
                        // DBMS_LOB.WRITE takes the locator, the amount, a 1-based offset and the
                        // data, and the loop sets them in that order. Unlike WRITEAPPEND, it
                        // writes at an explicit position.
                        String sql =  "{call DBMS_LOB.WRITE( ?, ?, ?, ? )}";
                        
                        CTdPreparedStatement tdpDBMSLOBStmt = null;
                        try {
                            tdpDBMSLOBStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
                            // write in chunks of at most 31 KB
                            int written = 0;
                            do{
                                tdpDBMSLOBStmt.setBlob(blob);
                                
                                // For len 40000 at m_currPos 0, the first chunk is 31744 bytes at
                                // offset 1 and the second is 8256 bytes at offset 31745.
                                int chunkLen = Math.min(len - written, 31*1024);
                                tdpDBMSLOBStmt.setInt(chunkLen);
                                
                                tdpDBMSLOBStmt.setInt(m_currPos+1+written);
                                
                                tdpDBMSLOBStmt.setBinaryStream(
                                        new ByteArrayInputStream(b,off + written, chunkLen),
                                        chunkLen);
                                
                                tdpDBMSLOBStmt.executeUpdate();
                                
                                written += chunkLen;
                            }while(written < len);
                        } finally {
                            if (tdpDBMSLOBStmt != null) {
                                try {
                                    tdpDBMSLOBStmt.close();
                                } catch (Exception e1) {
                                }
                            }
                        }
                    }
                    
                    m_currPos += len;
                    // Writing past the end extends the logical size. With m_newSize 100, m_currPos
                    // 95 and len 10, both become 105.
                    m_newSize = Math.max(m_newSize,m_currPos);
                }
            } catch (SQLException e) {
                throw new CTdException(e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e1) {
                    }
                }
                if (tdpStmt != null) {
                    try {
                        tdpStmt.close();
                    } catch (Exception e1) {
                    }
                }
            }
            CTransactionsManager.getInstance().commitCurrentTransaction();
            isTransactionOpen = false;
        }finally{
            if (isTransactionOpen){
                CTransactionsManager.getInstance().rollbackCurrentTransaction();
            }
        }
    }
    
    /**
     * Trims the BLOB when it shrinks, or appends zero bytes when it grows, then updates m_newSize
     * and clamps the cursor.
     */
    public void setLength(long newLength) throws IOException {
        if (!m_writeEnabled) {
            throw new CTdException("Can't write to a file opened in read only mode");
        }
        
        // An unchanged length returns before any transaction or lock is taken.
        if(m_newSize == newLength){
            return;
        }
        
        Blob blob = null;
        // The row is locked and its locator fetched first, so the trim or append below modifies it
        // within this transaction.
        String getBlobSQL =
            "SELECT " + "RP_DATA" + " FROM " +
            m_factory.getFileTableName() + " WHERE " + "RP_FILE_ID" + " = " + m_file.getDbid() +
            " for update";
        boolean isTransactionOpen = false;
        CTransactionsManager.getInstance().startNewTransaction();
        isTransactionOpen = true;
        try{
            CTdPreparedStatement tdpGetLobStmt = null;
            ResultSet rs = null;
            
            try {
                tdpGetLobStmt = new CTdPreparedStatement(m_factory.getDBContext(), getBlobSQL);
                rs = tdpGetLobStmt.executeQuery();
                
                if(rs.next()){
                    
                    blob = rs.getBlob(1);
                }
            } catch (SQLException e) {
                throw new CTdException(e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e1) {
                    }
                }
                if (tdpGetLobStmt != null) {
                    try {
                        tdpGetLobStmt.close();
                    } catch (Exception e1) {
                    }
                }
            }
            
            // Equal lengths returned earlier, so the else branch always grows the BLOB.
            if(newLength < m_newSize){
                
                String sql =  "{call DBMS_LOB.TRIM( ?, ? )}";
                CTdPreparedStatement tdpStmt = null;
                try {
                    tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
                    tdpStmt.setBlob(blob);
                    
                    // TRIM's second parameter is the new length in bytes, passed as an int.
                    tdpStmt.setInt((int)newLength);
                    
                    tdpStmt.executeUpdate();
                    
                } catch (SQLException e) {
                    throw new CTdException(e);
                } finally {
                    if (tdpStmt != null) {
                        try {
                            tdpStmt.close();
                        } catch (Exception e1) {
                        }
                    }
                }
            }else{
                
                String sql =  "{call DBMS_LOB.WRITEAPPEND( ?, ?, ? )}";
                
                // With m_newSize 10 and newLength 50000, bytesToAdd is 49990. The buffer holds
                // 31744 bytes, so the appends are 31744 and then 18246.
                int bytesToAdd = (int)newLength - m_newSize;
                
                // a new array is zero-filled
                byte[] insertedData = new byte[Math.min(bytesToAdd, 31*1024)];
                
                // One zero buffer is reused for every chunk, and only its first chunkLen bytes are
                // sent each time.
                CTdPreparedStatement tdpStmt = null;
                try {
                    tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
                    // append in chunks of at most 31 KB
                    int added = 0;
                    do{
                        tdpStmt.setBlob(blob);
                        
                        int chunkLen = Math.min(bytesToAdd - added, insertedData.length);
                        tdpStmt.setInt(chunkLen);
                        
                        tdpStmt.setBinaryStream(new ByteArrayInputStream(insertedData, 0, chunkLen), chunkLen);
                        
                        tdpStmt.executeUpdate();
                        
                        added += chunkLen;
                    }while(added < bytesToAdd);
                    
                } catch (SQLException e) {
                    throw new CTdException(e);
                } finally {
                    if (tdpStmt != null) {
                        try {
                            tdpStmt.close();
                        } catch (Exception e1) {
                        }
                    }
                }
                
            }
            // The logical size changes only after the database call succeeds. A failure above
            // leaves m_newSize as it was.
            m_newSize = (int)newLength;
            
            // If the cursor is past the new end, it moves to that end. For example, m_currPos 80
            // after trimming to 50 becomes 50.
            if(m_currPos > m_newSize){
                m_currPos = m_newSize;
            }
            // Committing releases the row lock taken by the select.
            CTransactionsManager.getInstance().commitCurrentTransaction();
            isTransactionOpen = false;
        }finally{
            if (isTransactionOpen){
                CTransactionsManager.getInstance().rollbackCurrentTransaction();
            }
        }
    }
}
