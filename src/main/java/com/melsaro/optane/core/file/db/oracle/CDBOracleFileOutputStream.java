/*
 * Writes bytes into the BLOB column of one file row. openFromAttributes takes the locator, its
 * length and the row id from the loaded attributes. It also probes once per class whether the
 * driver accepts JDBC 3.0 Blob writes. Each write call then runs in its own transaction: it locks
 * the row with SELECT ... FOR UPDATE, writes at m_currPos either with Blob.setBytes or with
 * chunked DBMS_LOB.WRITEAPPEND calls, advances m_currPos and commits. If anything throws before
 * the commit, the transaction is rolled back.
 */
package com.melsaro.optane.core.file.db.oracle;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.CTransactionsManager;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.db.CDBFile;
import com.melsaro.optane.core.file.db.CDBFileOutputStream;
import com.melsaro.optane.core.file.db.IDBFileFactory;
import com.melsaro.optane.core.file.db.IDBFileServices;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CDBOracleFileOutputStream extends CDBFileOutputStream {
	
    private Blob m_blob;
    public CDBOracleFileOutputStream(IDBFileFactory factory,IDBFileServices services,
            CDBFile file,boolean append)
	throws FileNotFoundException {
    	super(factory, services,file);
        // The constructor opens the stream immediately, so construction fails with
        // FileNotFoundException rather than the first write.
        open(append,true);
	}
	
	protected void openFromAttributes(IFileAttributes attributes){
		CDBOracleFileAttributes fa = (CDBOracleFileAttributes)attributes;
		m_blob = fa.getBlob();
	    m_originalSize = fa.getBlobLength();
        m_fileID = m_file.getDbid();
        // The probe result is static, so the first stream opened decides the write path for every
        // later instance of this class.
        if (!isChecked){
            isChecked = true;
            // probe once whether the driver supports the JDBC 3.0 Blob write methods
            try{
                // Opening and closing the stream writes no bytes. Throwable is caught rather than
                // Exception so that an Error from a driver lacking the method also selects the
                // fallback.
                m_blob.setBinaryStream(1L).close();
                useJDBC30 = true;
            }catch(Throwable e){
                useJDBC30 = false;
            }    
        }
	}
	
	static boolean isChecked = false;
	static boolean useJDBC30 = true;
	/**
	* Writes len bytes from the specified byte array
	* starting at offset off to this file output stream.  
	*
	* @param      b     the data.
	* @param      off   the start offset in the data.
	* @param      len   the number of bytes to write.
	*/
	public void write(byte[] b, int off, int len) throws IOException {
	    
		// The row is selected FOR UPDATE so it stays locked, and its fresh locator writable, until
		// this call's transaction ends.
		String getBlobSQL =
			"SELECT " + "RP_DATA" + " FROM " +
			m_factory.getFileTableName() + " WHERE " + "RP_FILE_ID" + " = " + m_fileID +
			" for update";
		boolean isTransactionOpen = false;
		// The transaction starts before the lock is taken, so the lock and the written bytes are
		// committed or rolled back together.
		CTransactionsManager.getInstance().startNewTransaction();
		isTransactionOpen = true;
		try{
		    CTdPreparedStatement tdpStmt = null;
		    ResultSet rs = null;
		    
		    try {
		        tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), getBlobSQL);
		        rs = tdpStmt.executeQuery();
		        
		        if(rs.next()){
		            
		            if (useJDBC30){
		                // JDBC Blob positions start at 1, so m_currPos 0 writes from byte 1.
		                rs.getBlob(1).setBytes(m_currPos + 1, b, off, len);
		            }else{
                        // The procedure's three parameters are the locator, the amount and the
                        // data, and they are set in that order inside the loop.
                        String sql =  "{call DBMS_LOB.WRITEAPPEND( ?, ?, ? )}";
                        
                        CTdPreparedStatement tdpDBMSLOBStmt = null;
                        try {
                            tdpDBMSLOBStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
                            // write in chunks of at most 31 KB
                            int written = 0;
                            // A do-while always runs at least once, so len 0 still makes one call
                            // with amount 0.
                            do{
                                tdpDBMSLOBStmt.setBlob(rs.getBlob(1));
                                
                                // For len 70000, the chunks are 31744, 31744 and 6512 bytes.
                                int chunkLen = Math.min(len - written, 31*1024);
                                tdpDBMSLOBStmt.setInt(chunkLen);
                                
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
		            
		            // When no row matches, nothing is written, m_currPos stays put and the empty
		            // transaction is still committed.
		            m_currPos += len;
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
		    // Clearing the flag right after the commit stops the finally block from rolling back.
		    isTransactionOpen = false;
		}finally{
		    if (isTransactionOpen){
		        CTransactionsManager.getInstance().rollbackCurrentTransaction();
		    }
		}
	}
}
