/*
 * Checked exception thrown when a native sample, bag or publish call fails.
 */
package com.melsaro.infra.generalext.samplescriptapi;

public class ScriptException extends Exception
{	
	public ScriptException( String text )
	{
		super( text );
	}
}
