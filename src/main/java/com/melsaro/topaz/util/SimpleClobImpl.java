/*
 * Read-only in-memory Clob that holds its text as one String. Byte-array constructors decode with
 * a verified encoding, and the stream getters re-encode the text with that same encoding, so bytes
 * read back decode to the original characters. Positions follow the JDBC convention of starting at
 * 1. Update methods throw UnsupportedOperationException, and only setChars replaces the content.
 */
package com.melsaro.topaz.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public class SimpleClobImpl implements java.sql.Clob{
	
	String _strClob;
	/**
	 * Set to "Unicode" by the string and char constructors; otherwise it is the verified name or
	 * UTF-8.
	 */
	private final String _encoding;
	
	public SimpleClobImpl() {
	    _encoding = "Unicode";
	}
	
	public SimpleClobImpl(String data) {
		_strClob = data;
		_encoding = "Unicode";
	   	}
	   	
	public SimpleClobImpl(byte[] arr) {
		this(arr, "UTF-8");
	   	}
		   	
	/**
	 * Unverified names become UTF-8; if the JVM still rejects the name, the bytes are decoded with
	 * the platform default charset.
	 */
	public SimpleClobImpl(byte[] arr, String encoding) {
		if (I18NUtils.verifyEncoding(encoding)) {
			_encoding = encoding;
		} else {
			_encoding = "UTF-8";
		}
		try {
			_strClob = new String(arr, _encoding);
		} catch(UnsupportedEncodingException e) {
			_strClob = new String(arr);
		}
	   	}

	public SimpleClobImpl(char[] arr) {
		_strClob = new String(arr);
		_encoding = "Unicode";
	}
	
	public void setChars(char[] arr) {
		_strClob = new String(arr);
	}

	/**
	 * Converts the 1-based position to a String index: pos=2 and length=3 give substring(1,4),
	 * characters 2 to 4; a range past the end throws StringIndexOutOfBoundsException.
	 */
	public String getSubString(long pos, int length) throws SQLException {
		return _strClob.substring((int)pos-1, (int)pos+length-1);
	}
	
	/**
	 * The reader decodes the bytes from getAsciiStream with the same encoding used to produce
	 * them, so it yields the stored text.
	 */
	public Reader getCharacterStream() throws SQLException {
	    InputStreamReader char_stream = null;
	    try {
		    char_stream = new InputStreamReader(getAsciiStream(), _encoding);
	    } catch(UnsupportedEncodingException e) {
	    	char_stream = new InputStreamReader(getAsciiStream());
	    }
		return char_stream;
	}
	
	public InputStream getAsciiStream() throws SQLException {
	    ByteArrayInputStream byte_stream = null;
	    try {
		    byte_stream = new ByteArrayInputStream(_strClob.getBytes(_encoding));
	    } catch (UnsupportedEncodingException e) {
		    byte_stream = new ByteArrayInputStream(_strClob.getBytes());
	    }
		return byte_stream;
	}
	
	public long position(String searchStr, long startPos) throws SQLException {
		return _strClob.indexOf(searchStr, (int)startPos-1);
	}
	   
	public long position(Clob patternToFind, long startPos) throws SQLException {
		// The whole pattern is read by asking for every character from position 1.
		return position(patternToFind.getSubString(1,(int)patternToFind.length()), (int)startPos);
	}
	
	public long length() {
		return _strClob.length();
	}
	   
    public int setString(long pos, String str) throws SQLException {
        throw new java.lang.UnsupportedOperationException("Please use the JDBC driver implementation.");
    }
    
    public int setString(long pos, String str, int offset, int len) throws SQLException {
        throw new java.lang.UnsupportedOperationException("Please use the JDBC driver implementation.");
    }
    
    public OutputStream setAsciiStream(long pos) throws SQLException
    {
        throw new java.lang.UnsupportedOperationException("Please use the JDBC driver implementation.");
    }
    
    public Writer setCharacterStream(long pos) throws SQLException
    {
        throw new java.lang.UnsupportedOperationException("Please use the JDBC driver implementation.");
    }
    
	public void truncate(long len) throws SQLException
	{
        throw new java.lang.UnsupportedOperationException("Please use the JDBC driver implementation.");    
    }
	

    // JDBC 4 methods.

    public void free() throws SQLException {
        // Later calls that read the text throw NullPointerException once it is cleared.
        _strClob = null;
    }

    /**
     * The length characters from the 1-based position pos.
     */
    public Reader getCharacterStream(long pos, long length) throws SQLException {
        // Builds the reader from getSubString, so pos is 1-based and the same bounds rules apply.
        return new java.io.StringReader(getSubString(pos, (int) length));
    }
}
