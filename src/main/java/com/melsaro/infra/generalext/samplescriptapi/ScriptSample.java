package com.melsaro.infra.generalext.samplescriptapi;

import java.io.Serializable;

/**
* The ScriptSample class is a container for Script data.
* The class' properties are created in c++ memory context and are only owned by the
* class. Whenever the instance is cleaned, all it's properties are cleaned too.
* While this object is in the JNI context, it cannot be cleaned. It is cleaned automatically
* when returned from the JNI.
*
*/
public class ScriptSample implements Serializable
{
	/**
	 * Same library load as the other wrapper classes; each class must still call its own initIDs.
	 */
	static
	{
		System.loadLibrary("sample_script_java_api");
		initIDs();
	}
	
	/**
	 * Zero means no native instance; an odd value never stays here because the ownership bit is
	 * stripped.
	 */
	private int token;
	private boolean do_clean;
	/**
	 * Fixed so serialized streams stay compatible across builds; changing it breaks reading
	 * streams already written.
	 */
	static final long serialVersionUID = 4011884534643301270L;
	
	/**
	* constructor
	*
	* @throw ScriptException Thrown when the class fails to create it's internals.
	*/
	public ScriptSample( String _type ) throws ScriptException
	{
		// do_clean is set before the zero check, but the exception aborts construction, so no
		// usable object keeps a zero token.
		token = create( _type );
		do_clean = true;
		if ( token == 0 )
		{
			throw new ScriptException( "Failed to create a new instance of Sample" );
		}
	}
	
	/**
	* constructor. This is used by JNI.
	*
	* @param _token The token used to initalize the object.
	*/
	public ScriptSample( int _token )
	{
		// Bit 0 of a token from native code marks ownership; for example 7 becomes token 6 with
		// do_clean true, while 6 stays 6 with do_clean false.
		token = _token;
		
		//An odd token marks an owned instance; the flag bit is stripped from the stored token.
		if ((_token&1) == 1) { do_clean=true;    token--;  }
		else                 { do_clean=false;            }
	}
		
	/**
	 * Clone tokens carry no flag bit, so ownership is passed in explicitly.
	 */
	private ScriptSample( int _token, boolean _do_clean )
	{
		token = _token;
		do_clean = _do_clean;
	}

	
	public int getToken() { return token; }
	
	/**
	* Creates a clone of the sample
	*
	* return Sample A new instance of this object with the same values
	*
	* @throw ScriptException Thrown when the class fails to create a clone of itself.
	*/
	public ScriptSample cloneSample() throws ScriptException
	{
		int new_token = clone( token );
		if ( new_token == 0 )
		{
			throw new ScriptException( "Failed to create a new instance of ScriptSample" );
		}
		// The clone is owned by this side and must be cleaned here.
		return new ScriptSample( new_token, true );
	}
	
	/**
	* Creates a new iterator to iterate over the container contents. The container is completely read
	* only so it's not expected to be modified. Each iteration returns a ScriptIterPair that contains
	* information about the current key.
	*
	* @return ScriptSampleIterator A new iterator object. NEVER null !!!
	*
	* @throw ScriptException Thrown when an iterator fails to be created.
	*
	* @see com.melsaro.infra.generalext.samplescriptapi.ScriptSampleIterator
	*/
	public ScriptSampleIterator createIterator() throws ScriptException
	{
		int it_token = createIterator( token );
		if ( it_token == 0 )
		{
			throw new ScriptException( "Failed to create a new instance of ScriptSampleIterator" );
		}
		return new ScriptSampleIterator( it_token );
	}
	
	/**
	* cleanup method. called on finalize on will ignore any subsequent calls.
	*/
	public void clean()
	{
		// Samples on loan from the agent (do_clean false) are never freed here; resetting the
		// token prevents a double free.
		if ( ( token != 0 ) && ( do_clean ) )
		{
			clean( token );
			token = 0;
		}
	}

	/**
	 * The finalizer frees owned native memory if clean was not called; the call is harmless after
	 * an explicit clean.
	 */
	protected void finalize()
	{
		clean();
	}

	/**
	* A sample value type setter.
	*
	* This method is used to change the sample type.
	*
	* @param type The type of the Sample.
	*
	* @throws ScriptException When the type has an unacceptable value.
	*/
	public void setType( String type ) throws ScriptException
	{
		// A negative native result means the type was rejected.
		if ( setType( token, type ) < 0 )
		{
			throw new ScriptException( "Could not set sample type" );
		}
	}
	
	/**
	* A sample value setter.
	*/
	public void set( String key, byte value  )  throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	/**
	 * Each overload maps the Java type to the native setter; a negative result is turned into an
	 * exception naming the key.
	 */
	public void set( String key, short value  ) throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, int value  )   throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, long value  )  throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, float value  ) throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, double value  )throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, String value  )throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, byte[] value  )throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	
	/**
	* A sample value setter for unsigned values.
	*/
	public void setU( String key, byte value  )  throws ScriptException { if ( setU( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	/**
	 * These setters store the same bits with an unsigned type tag; a negative Java value is not
	 * rejected here.
	 */
	public void setU( String key, short value  ) throws ScriptException { if ( setU( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void setU( String key, int value  )   throws ScriptException { if ( setU( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void setU( String key, long value  )  throws ScriptException { if ( setU( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }

	/**
	 * Failure reuses the setter's message text.
	 */
	public void unset( String key )  throws ScriptException { if ( unset( token, key ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	
	/**
	* Returns the type of the Sample
	*/
	public String getType()
	{
		return getType( token );
	}
	
	/**
	* Returns the value type stored under the given key.
	*/
	public int getValueType( String key )
	{
		return getValueType( token, key );
	}
	
	/**
	 * These getters return the native value directly; there is no Java-side check that the key
	 * holds a matching type.
	 */
	public byte getByte( String key ) throws ScriptException { return getByte( token,  key ); }
	public short getShort( String key ) throws ScriptException { return getShort( token,  key ); }
	public int getInt( String key ) throws ScriptException { return getInt( token,  key ); }
	public long getLong( String key ) throws ScriptException { return getLong( token,  key ); }
	public float getFloat( String key ) throws ScriptException { return getFloat( token,  key ); }
	public double getDouble( String key ) throws ScriptException { return getDouble( token,  key ); }
	public String getString( String key ) throws ScriptException { return getString( token,  key ); }
	public byte[] getByteArray( String key ) throws ScriptException { return getByteArray( token,  key ); }
	
	public String getAsString( String key ) throws ScriptException { return getAsString( token,  key ); }
	public long getAsLong( String key ) throws ScriptException { return getAsLong( token,  key ); }
	
	/**
	 * Writes the native contents as a length-prefixed blob after the default fields; readObject
	 * reads them back in the same order.
	 */
	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException
	{
		s.defaultWriteObject();
		try
		{
			byte[] data = serialize( token );
			s.writeInt( data.length );
			s.write( data );
		}
		catch( ScriptException se )
		{
			throw new java.io.IOException( se.toString() );
		}
	}
	
	/**
	 * token becomes a new native instance, which is owned by this side and must be cleaned here.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException
	{
		s.defaultReadObject();
		try
		{
			int size = s.readInt();
			byte[] data = readData( s, size );
			token = deserialize( data );
			do_clean = true;
		}
		catch( ScriptException se )
		{
			throw new java.io.IOException( se.toString() );
		}
	}

	/**
	 * Chunked reading caps each allocation step at 8192 bytes, so a bogus large size fails on EOF
	 * instead of allocating everything up front.
	 */
	private static byte[] readData( java.io.ObjectInputStream s, int size ) throws java.io.IOException
	{
		if ( size < 0 )
		{
			throw new java.io.InvalidObjectException( "Invalid data size " + size );
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream( Math.min( size, 8192 ) );
		byte[] buf = new byte[ Math.min( size, 8192 ) ];
		int remaining = size;
		while ( remaining > 0 )
		{
			// Short reads are allowed; the loop continues until every declared byte is consumed.
			int n = s.read( buf, 0, Math.min( buf.length, remaining ) );
			if ( n < 0 )
			{
				throw new java.io.EOFException();
			}
			out.write( buf, 0, n );
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	public String toString()
	{
		return this.toString( token );
	}
	
	private native int create( String type );
	private native int clone( int token );
	private native int createIterator( int token );
	private native void clean( int token );

	private native int setType( int token, String type );
	private native String getType( int token );

	private native int set( int token, String key, byte value  );
	private native int set( int token, String key, short value  );
	private native int set( int token, String key, int value  );
	private native int set( int token, String key, long value  );
	private native int set( int token, String key, float value  );
	private native int set( int token, String key, double value  );
	private native int set( int token, String key, String value  );
	private native int set( int token, String key, byte[] value  );

	private native int setU( int token, String key, byte value  );
	private native int setU( int token, String key, short value  );
	private native int setU( int token, String key, int value  );
	private native int setU( int token, String key, long value  );
	
	private native int unset( int token, String key );
	
	private native int getValueType( int token, String key );
	private native byte getByte( int token, String key );
	private native short getShort( int token, String key );
	private native int getInt( int token, String key );
	private native long getLong( int token, String key );
	private native float getFloat( int token, String key );
	private native double getDouble( int token, String key );
	private native String getString( int token, String key );
	private native byte[] getByteArray( int token, String key );
	
	private native String getAsString( int token, String key );
	private native long getAsLong( int token, String key );
	
	private native String toString( int token );
	
	private native byte[] serialize( int token ) throws ScriptException;
	private native int deserialize( byte[] data ) throws ScriptException;

	private static native void initIDs();

}
