package com.melsaro.topaz.agentactionsexecuter;

import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;

import java.io.IOException;
import java.util.logging.Logger;

//Abstract class. Different kinds of action executers
//will derive from this class. Each executor implements the
//functionality of executing an action according to the
//specific action type.

abstract public class ActionExecuter 
{

	/**
	 * Set by subclasses that need progress reporting; stays null unless a subclass assigns it.
	 */
	protected ActionProgressMonitor _progressMonitor = null;		
	
	protected Logger logger = ExecuterLogger.getLogger();
	/**
	 * Holds the action being executed when a subclass stores it; execute() receives its own
	 * argument and does not set this field.
	 */
	protected host_remote_action action = null;

	//Constructor
	public ActionExecuter() throws ExecuterException
	{
	
	}
	

	/**
	 * 
	 * @param action The action to execute. The different ActionExecuters will differ by the action types.
	 * @throws IOException 
	 * @throws ExecuterException 
	 */
		
	abstract public void execute(host_remote_action action) throws ExecuterException, IOException;

}
