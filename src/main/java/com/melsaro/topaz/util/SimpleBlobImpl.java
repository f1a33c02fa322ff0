package com.melsaro.topaz.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class SimpleBlobImpl implements java.sql.Blob{

    /**
     * This single stream is returned by getBinaryStream(), so each read moves the
     * same position forward.
     */
    private ByteArrayInputStream m_ByteArrayInputStream;	
        private byte[] m_bytes;
	
	public SimpleBlobImpl() {
		
	}
	public SimpleBlobImpl(byte[] arr) {
		setBytes(arr);
	   	}
		
	public void setBytes(byte[] arr) {
		m_ByteArrayInputStream = new ByteArrayInputStream(arr);
	    m_bytes = arr;
	}
	
	/**
	 * length of BLOB in bytes
	 */
	public long length() throws SQLException {
	    return m_bytes.length;
	}
	
	/**
	 * gets BLOB contents as byte array
	 */
	public byte[] getBytes(long pos, int length) throws SQLException {
		byte[] res = new byte[length];
		int off = (int) pos - 1;
		System.arraycopy(m_bytes, off, res, 0, Math.min(length, m_bytes.length - off));
		return res;
	}	
	
	/**
	 * gets BLOB contents as stream
	 */
	public InputStream getBinaryStream() throws SQLException {
		return m_ByteArrayInputStream;
	}

	/**
	 * determines a position of passed pattern if any
	 */
	public long position(byte[] pattern, long start) throws SQLException {
		for (long i = start - 1; i <= m_bytes.length-pattern.length; i++) {
		    long j = 0;
		    while(j < pattern.length && m_bytes[(int)(i+j)] == pattern[(int)j]) j++;
		    if (j == pattern.length) return i + 1;
		    }
	    return -1;
	}
	
	/**
	 * determines a position of passed pattern if any
	 */
	public long position(Blob pattern, long start) throws SQLException {
		// Blob positions start at 1, so this reads the whole pattern.
		byte[] b = pattern.getBytes(1,(int)pattern.length());
		return position(b, start);
	}
	
    public int setBytes(long pos, byte[] bytes) throws SQLException {
        throw new java.lang.UnsupportedOperationException("Please use the JDBC driver implementation.");
    }
    
    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        throw new java.lang.UnsupportedOperationException("Please use the JDBC driver implementation.");
    }
    
    public OutputStream setBinaryStream(long pos) throws SQLException {
        throw new java.lang.UnsupportedOperationException("Please use the JDBC driver implementation.");
    }
    
    public void truncate(long len) throws SQLException {
        throw new java.lang.UnsupportedOperationException("Please use the JDBC driver implementation.");
    }

    // JDBC 4 methods.

    public void free() throws SQLException {
        m_bytes = null;
        m_ByteArrayInputStream = null;
    }

    /**
     * The length bytes from the 1-based position pos.
     */
    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        return new ByteArrayInputStream(m_bytes, (int) pos - 1, (int) length);
    }
}
