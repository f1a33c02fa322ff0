package com.melsaro.infra.generalext.samplescriptapi;

/**
* The iterator class that acts on the Sample class.
*/
public class ScriptSampleIterator
{
	
	/**
	 * Zero marks a released iterator, and clean skips the native call in that case.
	 */
	private int token;
	
	public ScriptSampleIterator( int _token )
	{
		token = _token;
	}
	
	protected int getToken()
	{
		return token;
	}
	
	/**
	* Returns the next element in the container.
	*
	* @return ScriptIterPair A pair containing both the key identifier and it's value data type.
	*/
	public ScriptIterPair getNext()
	{
		return getNext( token );
	}
	
	/**
	* cleanup method. valid to call this several times but as always, cleanup only happens once.
	*/
	public void clean()
	{
		// Zeroing the token after the native clean keeps later calls and finalize from freeing it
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
	
	private native ScriptIterPair getNext( int token );
	private native void clean( int token );
}
