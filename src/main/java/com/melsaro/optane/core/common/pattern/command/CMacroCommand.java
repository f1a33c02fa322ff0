package com.melsaro.optane.core.common.pattern.command;

import com.melsaro.optane.core.CTdException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * simple implementation of macro command - allows to 
 * add several commands to one execution step.
 *
 */
public class CMacroCommand implements ICommand
{
	// the storage for all sub-commands
	private List m_commands = null;

	public CMacroCommand()
	{
		m_commands = new LinkedList();
	}

	/**
	 * add command to the current macro.
	 * 
	 * @param command
	 *            Command to add
	 */
	public synchronized void addCommand(ICommand command)
	{
		// Nulls are rejected here so that execute cannot fail on a null entry.
		if (command == null)
		{
			throw new IllegalArgumentException("null command is illegal");
		}
		m_commands.add(command);
	}

	/**
	 * Executes the command.
	 *
	 * @return results array for each command
	 * 
	 * @throws CTdException if one of the commands failed
	 */
	public synchronized Object execute() throws CTdException
	{
		// Commands run in the order they were added. If one throws, later commands do not run and
		// no results are returned.
		int size = m_commands.size();
		Object[] objects = new Object[size];

		for (int i = 0; i < size; i++)
		{
			objects[i] = ((ICommand) m_commands.get(i)).execute();
		}
		// Element i is the result of the i-th added command; an empty macro returns an empty
		// array.
		return objects;
	}

	/**
	 * get unmodifiable list of commands.
	 * 
	 * @return Current value of m_commands.
	 */
	protected List getCommands()
	{
		// A read-only view that reflects later additions.
		return Collections.unmodifiableList(m_commands);
	}
}
