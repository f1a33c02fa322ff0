/*
 * Abstract base declaring no members beyond an empty no-argument constructor.
 */
package com.melsaro.topaz.agentactionsexecuter;

abstract public class ActionProperties 
{

	public ActionProperties() 
	{
		
	}
	
}
