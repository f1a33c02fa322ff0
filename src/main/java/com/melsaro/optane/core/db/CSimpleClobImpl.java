package com.melsaro.optane.core.db;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

//-----------------------------------------------------------------------------------------------

/**
 * A simple <code>Clob</code> implementation to use as parameter for setClob method
 */
public class CSimpleClobImpl implements Clob
{

	/**
	 * Stays null after the no-argument constructor until setChars is called; every read method
	 * dereferences it and throws NullPointerException before then.
	 */
	private String strClob;

	//-----------------------------------------------------------------------------------------------

	public CSimpleClobImpl()
	{
	}

	public CSimpleClobImpl( String strClob )
	{
		this.strClob = strClob;
	}

	public CSimpleClobImpl( byte[] baData )
	{
		// Bytes are decoded with the platform default charset, so the same array can give
		// different characters on different platforms.
		this.strClob = new String( baData );
	}

	public CSimpleClobImpl( char[] caData )
	{
		this.strClob = new String( caData );
	}

	//-----------------------------------------------------------------------------------------------

	public void setChars( char[] caData )
	{
		// Replaces the whole value; this is the only way to change the data after construction,
		// since all Clob write methods throw.
		strClob = new String( caData );
	}

	//-----------------------------------------------------------------------------------------------
	// implementation of the Clob interface
	//-----------------------------------------------------------------------------------------------

	/**
	 * <code>setString</code> method is not implemented for this interface
	 *
	 * @param iPos the position at which to start writing to the <code>CLOB</code>
	 *             value that this <code>Clob</code> object designates; the first
	 *             character is at position 1
	 * @param str the string to be written to the <code>CLOB</code>
	 *             value that this <code>Clob</code> designates
	 *
	 * @return the number of characters written
	 *
	 * @throws SQLException always, since the method is not implemented
	 */
	public final int setString( long iPos, String str )
		throws SQLException
	{
		// The write methods are final and always throw, so subclasses cannot make this value
		// writable through the Clob interface.
		throw new SQLException( "setString - not implemented" );
	}

	/**
	 * <code>setString</code> method is not implemented for this interface
	 *
	 * @param iPos the position at which to start writing to the <code>CLOB</code>
	 *             value that this <code>Clob</code> object designates; the first
	 *             character is at position 1
	 * @param str the string to be written to the <code>CLOB</code>
	 *             value that this <code>Clob</code> designates
	 * @param iOffset The offset into the array to start reading the characters from
	 * @param iLen The number of characters to be written
	 *
	 * @return the number of characters written
	 *
	 * @throws SQLException always, since the method is not implemented
	 */
	public final int setString( long iPos, String str, int iOffset, int iLen )
		throws SQLException
	{
		throw new SQLException( "setString - not implemented" );
	}

	/**
	 * <code>setAsciiStream</code> method is not implemented for this interface
	 *
	 * @param iPos the position at which to start writing to the <code>CLOB</code>
	 * value that this <code>Clob</code> object represents
	 *
	 * @return a <code>java.io.OutputStream</code> object to which ascii <code>CLOB</code>
	 *         data can be written
	 *
	 * @throws SQLException always, since the method is not implemented
	 */
	public final OutputStream setAsciiStream( long iPos )
		throws SQLException
	{
		throw new SQLException( "setAsciiStream - not implemented" );
	}

	/**
	 * <code>setCharacterStream</code> method is not implemented for this interface
	 *
	 * @param iPos the position at which to start writing to the <code>CLOB</code>
	 *             value that this <code>Clob</code> object designates; the first character
	 *             is at position 1
	 *
	 * @return a <code>java.io.Writer</code> object to which Unicode-encoded
	 * charcter data can be written
	 *
	 * @throws SQLException always, since the method is not implemented
	 */
	public final Writer setCharacterStream( long iPos )
		throws SQLException
	{
		throw new SQLException( "setCharacterStream - not implemented" );
	}

	/**
	 * <code>getSubString</code> method retrieves a copy of a substring of the
	 * characters in the <code>CLOB</code> into which this interface points,
	 * beginning at the index <code>iPos-1</code> and ending at index
	 * <code>iPos-1+iLen</code>.  <code>iPos</code> must be at least 1 and
	 * less than or equal to the string length.  <code>iPos+iLen</code> must
	 * be less than or equal to the string length incremented by one.
	 *
	 * @param iPos - the first index of the substring (1 is the beginning
	 *               of the substring), must be at least 1
	 * @param iLen - the length of the substring, must be at least zero
	 *
	 * @return String that is the specified substring in the <code>CLOB</code>
	 *         that this <code>Clob</code> designates
	 *
	 * @throws SQLException declared by the <code>Clob</code> interface; out-of-range
	 *                      arguments make the underlying substring call fail instead
	 */
	public String getSubString( long iPos, int iLen )
		throws SQLException
	{
		// Converts the 1-based Clob position to String's 0-based bounds, e.g. "abcdef" with iPos 2
		// and iLen 3 gives substring(1, 4) = "bcd". Bad bounds raise
		// StringIndexOutOfBoundsException, not SQLException.
		return( strClob.substring( (int)iPos - 1, (int)iPos + iLen - 1 ) );
	}

	/**
	 * <code>getCharacterStream</code> method returns a <code>Reader</code> object that
	 * contains the <code>CLOB</code> data, read back from its UTF-8 encoded bytes.
	 *
	 * @return a Reader object containing the <code>CLOB</code> data
	 *
	 * @throws SQLException if there is an error accessing the <code>CLOB</code>
	 */
	public Reader getCharacterStream()
		throws SQLException
	{
		Reader reader;

		try
		{
			// Encoding and decoding with the same charset hands back the original characters.
			reader = new InputStreamReader( getStream( "UTF-8" ), "UTF-8" );
		}
		catch( UnsupportedEncodingException excp )
		{
			// Falls back to the platform default on both sides, so encoding and decoding still
			// match.
			reader = new InputStreamReader( getStream( null ) );
		}

		return( reader );
	}

	/**
	 * <code>getAsciiStream</code> method retrieves the <code>CLOB</code> designated
	 * by this <code>Clob</code> object and returns it as ISO-8859-1 encoded bytes.
	 *
	 * @return a <code>java.io.InputStream</code> object containing the ascii
	 *         <code>CLOB</code> data
	 *
	 * @throws SQLException if there is an error accessing the <code>CLOB</code>
	 */
	public InputStream getAsciiStream()
		throws SQLException
	{
		// Characters that ISO-8859-1 cannot represent are replaced by the charset's replacement
		// byte, so this stream can lose data that getCharacterStream keeps.
		return( getStream( "ISO8859_1" ) );
	}

	/**
	 * Returns the data encoded with the given charset, falling back to the
	 * platform default charset when it is <code>null</code> or unsupported.
	 */
	private InputStream getStream( String strCharsetName )
	{
		InputStream in;

		try
		{
			// A null name selects the platform default charset.
			if( strCharsetName != null )
			{
				in = new ByteArrayInputStream(
					strClob.getBytes( strCharsetName ) );
			}
			else
			{
				in = new ByteArrayInputStream( strClob.getBytes() );
			}
		}
		catch( UnsupportedEncodingException excp )
		{
			in = new ByteArrayInputStream( strClob.getBytes() );
		}
		// Each call encodes the string again into a new array, so streams returned by separate
		// calls never share a read position.
		return in;
	}

	/**
	 * <code>position</code> determines the character position at which
	 * the specified substring <code>str</code> appears in the
	 * <code>CLOB</code> object designated by this <code>Clob</code> object.
	 * The search begins at position <code>iStart</code> and continues
	 * further into the <code>CLOB</code>.
	 *
	 * @return the zero-based index at which the substring appears, else -1
	 *
	 * @param strPattern - the substring for which to search, must not
	 * be <code>null</code>
	 * @param iStart - the position in the <code>CLOB</code>
	 * where the search will start, the first position is 1
	 *
	 * @throws SQLException if there is an error accessing the <code>CLOB</code>
	 */
	public long position( String strPattern, long iStart )
		throws SQLException
	{
		// The start is shifted to 0-based, but the result is String.indexOf's 0-based index. For
		// example, "abcabc" with pattern "c" and iStart 1 returns 2. A start past the end returns
		// -1.
		return( strClob.indexOf( strPattern, (int)iStart - 1 ) );
	}

	/**
	 * <code>position</code> determines the character position at which
	 * the specified <code>Clob</code> object <code>patternToFind</code> appears in
	 * the <code>CLOB</code> object designated by this <code>Clob</code> object.
	 * The search begins at position <code>iStart</code>.
	 *
	 * @return the zero-based index at which the <code>Clob</code> object appears, else -1
	 *
	 * @param patternToFind - the <code>Clob</code> object designating the <code>CLOB</code>
	 *                  value for which to search
	 * @param iStart - the position in the <code>CLOB</code> object
	 *                 designated by this <code>Clob</code> object
	 *                 where the search will start, the first position is 1
	 *
	 * @throws SQLException if there is an error accessing the <code>CLOB</code>
	 */
	public long position( Clob patternToFind, long iStart )
		throws SQLException
	{
		// Reads the whole pattern Clob as one string from position 1, so the result follows the
		// same 0-based convention as the String overload.
		return( position( patternToFind.getSubString( 1, (int)patternToFind.length() ),
			(int)iStart ) );
	}

	/**
	 * <code>length</code> returns the number of characters in
	 * this <code>CLOB</code>'s data.
	 *
	 * @return the number of characters in this <code>Clob</code>'s data
	 */
	public long length()
	{
		// Counts UTF-16 char units, so a character outside the Basic Multilingual Plane counts as
		// 2.
		return( strClob.length() );
	}

	/**
	 * <code>truncate</code> method is not implemented for this interface
	 *
	 * @param iLen - the length, in characters, to which the <code>CLOB</code>
	 * value that this <code>Clob</code> object represents should be truncated
	 *
	 * @throws SQLException always, since the method is not implemented
	 */
	public final void truncate( long iLen )
		throws SQLException
	{
		throw new SQLException( "truncate - not implemented" );
	}

	/**
	 * Positions are 1-based, as in getSubString.
	 */
	public Reader getCharacterStream( long iPos, long iLen )
		throws SQLException
	{
		return( new java.io.StringReader( getSubString( iPos, (int)iLen ) ) );
	}

	public void free()
	{
		strClob = null;
	}
}
