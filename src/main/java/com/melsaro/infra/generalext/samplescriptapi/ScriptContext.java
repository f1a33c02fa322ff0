package com.melsaro.infra.generalext.samplescriptapi;

/**
*
* The runtime context in which the Java script agent is running.
*
*/
public class ScriptContext
{
	/**
	 * The native library must be loaded before initIDs runs, since initIDs is itself a native
	 * method of that library.
	 */
	static
	{
		System.loadLibrary("sample_script_java_api");
		initIDs();
	}

	/**
	* Publishes a sample.
	*
	* @param sample A sample to be published.
	*
	* @throws ScriptException When the sample cannot be published.
	*/
	public void publish( ScriptSample sample ) throws ScriptException
	{
		// A negative native result is the only failure signal; zero and positive results count as
		// success.
		if ( publish( sample.getToken() ) < 0 )
		{
			throw new ScriptException( "Failed to publish sample" );
		}
	}

	private native int publish( int token );
	private static native void initIDs();

}
