package com.melsaro.optane.core.common.pattern.command;

import com.melsaro.optane.core.CTdException;

/**
 * generic interface for the command design pattern
 *
 */
public interface ICommand
{
	/**
	 * Executes the command.
	 *
	 * @return Opaque object to be used by subclasses
	 * @exception CTdException if the execution failed.
	 */
	public Object execute() throws CTdException;

}
