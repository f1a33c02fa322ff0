package com.melsaro.topaz.scriptrepository;

import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;

/**
 * A container for a script that is waiting to receive its parent scripts, or waiting to receive its excuting script command 
 *
 */

public class WaitingScript
{
	/**
	 * Holds a script until its parent scripts or its execute command arrive.
	 */
	private ScriptContext _scriptCtx = null;
	/**
	 * The time the script was sent, kept so callers can judge how long it has waited.
	 */
	private long _sentTime = 0;

	public WaitingScript(ScriptContext scriptCtx,long sentTime)
	{
		_scriptCtx = scriptCtx;
		_sentTime = sentTime;
	}
	
	public ScriptContext getScript()
	{
		return(_scriptCtx);
	}
	
	public long getSentTime()
	{
		return(_sentTime);
	}
}
