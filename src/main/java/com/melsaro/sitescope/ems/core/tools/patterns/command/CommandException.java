package com.melsaro.sitescope.ems.core.tools.patterns.command;

/**
 *  This class represents a checked exception thrown for recoverable
 *  errors that occur in the Command infrastructure.
 */
public class CommandException extends Exception
{
}
