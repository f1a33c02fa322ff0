package com.melsaro.infra.generalext.samplescriptapi;

/**
* The iterator class that acts on the ScriptPropertyBag class.
*/
public class ScriptPropertyBagIterator
{
	
	/**
	 * Zero means released; no ownership flag applies, because every iterator is owned by the Java
	 * object.
	 */
	private int token;
	
	public ScriptPropertyBagIterator( int _token )
	{
		token = _token;
	}
	
	public void clean()
	{
		// Guarding on zero makes clean idempotent and keeps finalize from freeing the iterator
		// twice.
		if ( token != 0 )
		{
			clean( token );	
			token = 0;
		}
	}
	
	protected void finalize()
	{
		clean();
	}
	
	/**
	* Returns the next element in the container.
	*
	* @return ScriptIterPair A pair containing both the key identifier and it's value data type.
	*/
	public ScriptIterPair getNext()
	{
		// The native call receives a token of 0 after clean has been called.
		return getNext( token );
	}
	
	private native ScriptIterPair getNext( int token );
	
	private native void clean( int token );
}
