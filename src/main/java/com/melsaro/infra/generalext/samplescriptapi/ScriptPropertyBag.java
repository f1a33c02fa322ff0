package com.melsaro.infra.generalext.samplescriptapi;

import java.io.Serializable;

/**
* The ScriptPropertyBag class is a container for Script's properties.
* The class' properties are created in c++ memory context and are only owned by the
* class. Whenever the instance is cleaned, all it's properties are cleaned too.
*
* Unlike the ScriptSample class, the ScriptPropertyBag object is not cleaned when
* passed to the JNI so remember to cleanup the object (in finally block for example)
* when needed.
*
*/
public class ScriptPropertyBag implements Serializable
{
	/**
	 * Each class loads the same library in its own static block so that whichever class is used
	 * first can resolve its natives.
	 */
	static
	{
		System.loadLibrary("sample_script_java_api");
		initIDs();
	}
	
	/**
	 * Zero means no native instance; clean and the failed-create checks rely on that.
	 */
	private int token;
	private boolean do_clean;
	/**
	 * Fixed so serialized streams stay compatible across builds; changing it breaks reading
	 * streams already written.
	 */
	static final long serialVersionUID = 7386439055190970053L;
	
	/**
	* constructor
	*
	* @throw ScriptException Thrown when the class fails to create it's internals.
	*/
	public ScriptPropertyBag() throws ScriptException
	{
		// do_clean is set before the zero check, but the exception aborts construction, so no
		// usable object keeps a zero token.
		token = create();
		do_clean = true;
		if ( token == 0 )
		{
			throw new ScriptException( "Failed to create a new instance of ScriptPropertyBag" );
		}
	}
	
	/**
	* constructor. This is used by JNI.
	*
	* @param _token The token used to initalize the object.
	*/
	public ScriptPropertyBag( int _token )
	{
		// A token arriving from native code carries its ownership flag in bit 0; for example
		// 0x1001 becomes token 0x1000 with do_clean true.
		token = _token;
		
		//An odd token marks an owned instance; the flag bit is stripped from the stored token.
		if ((_token&1) == 1) { do_clean=true;    token--;  }
		else                 { do_clean=false;            }
	}
		
	/**
	 * Used for clones, whose tokens come back without the flag bit, so ownership is given
	 * explicitly.
	 */
	private ScriptPropertyBag( int _token, boolean _do_clean )
	{
		token = _token;
		do_clean = _do_clean;
	}
	
	/**
	* Creates a clone of the property bag
	*
	* return ScriptPropertyBag A new instance of this object with the same values
	*
	* @throw ScriptException Thrown when the class fails to create a clone of itself.
	*/
	public ScriptPropertyBag clonePropertyBag() throws ScriptException
	{
		int new_token = clone( token );
		if ( new_token == 0 )
		{
			throw new ScriptException( "Failed to create a new instance of ScriptPropertyBag" );
		}
		// The clone is always owned here and must be cleaned by this side.
		return new ScriptPropertyBag( new_token, true );
	}
	
	/**
	* Getter for the class token.
	*
	* @return Int the ScriptPropertyBag's token
	*/
	public int getToken() { return token; }
	
	/**
	* cleanup method. this method is called on finalize but may be called by the user at any time.
	*/
	public void clean()
	{
		// Borrowed instances (do_clean false) are never freed from Java; zeroing the token makes
		// repeated calls no-ops.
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
	* Creates a new iterator to iterate over the container contents. The container is completely read
	* only so it's not expected to be modified. Each iteration returns a ScriptIterPair that contains
	* information about the current key.
	*
	* @return ScriptPropertyBagIterator A new iterator object. NEVER null !!!
	*
	* @throw ScriptException Thrown when an iterator fails to be created.
	*
	* @see com.melsaro.infra.generalext.samplescriptapi.ScriptPropertyBag
	*/
	public ScriptPropertyBagIterator createIterator() throws ScriptException
	{
		// The iterator gets its own native token, and it must be cleaned separately from the bag.
		int it_token = createIterator( token );
		if ( it_token == 0 )
		{
			throw new ScriptException( "Failed to create a new instance of ScriptPropertyBagIterator" );
		}
		return new ScriptPropertyBagIterator( it_token );
	}
	
	/**
	 * The set overloads each pick the native setter by the Java type; a negative native result
	 * becomes a ScriptException naming the key.
	 */
	public void set( String key, byte value  )  throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, short value  ) throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, int value  )   throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, long value  )  throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, float value  ) throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, double value  )throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, String value  )throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void set( String key, byte[] value  )throws ScriptException { if ( set( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	
	/**
	 * The setU overloads store the value with an unsigned type; the Java bit pattern is passed
	 * unchanged.
	 */
	public void setU( String key, byte value  )  throws ScriptException { if ( setU( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void setU( String key, short value  ) throws ScriptException { if ( setU( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void setU( String key, int value  )   throws ScriptException { if ( setU( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	public void setU( String key, long value  )  throws ScriptException { if ( setU( token, key, value  ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }


	/**
	 * Failure reuses the setter's message text.
	 */
	public void unset( String key )  throws ScriptException { if ( unset( token, key ) < 0 ) { throw new ScriptException( "Could not set a value for key '" + key  + "'"  ); } }
	
	/**
	* Returns the value type stored under the given key.
	*/
	public int getValueType( String key )
	{
		return getValueType( token, key );
	}
	
	/**
	 * These getters return the native value directly and do no range or type check on the Java
	 * side.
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
	 * The native bag is written as a length-prefixed byte blob after the default fields;
	 * readObject must read it back in the same order.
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
			// ScriptException is not an IOException, so it is wrapped to fit the serialization
			// contract.
			throw new java.io.IOException( se.toString() );
		}
	}
	
	/**
	 * token is replaced by the freshly deserialized native instance, which this object then owns
	 * and must clean.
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
	 * The stream is read in chunks of at most 8192 bytes, so a forged large size cannot force one
	 * huge allocation before data actually arrives.
	 */
	private static byte[] readData( java.io.ObjectInputStream s, int size ) throws java.io.IOException
	{
		// A negative length can only come from a corrupt stream.
		if ( size < 0 )
		{
			throw new java.io.InvalidObjectException( "Invalid data size " + size );
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream( Math.min( size, 8192 ) );
		byte[] buf = new byte[ Math.min( size, 8192 ) ];
		int remaining = size;
		while ( remaining > 0 )
		{
			// read may return fewer bytes than asked, so the loop counts remaining bytes; for
			// example, size 10000 takes at least two reads of 8192 and 1808.
			int n = s.read( buf, 0, Math.min( buf.length, remaining ) );
			// The stream ended before the declared length was reached.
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

	private native int create();
	private native int clone( int token );
	private native int createIterator( int token );
	private native void clean( int token );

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
