package com.melsaro.topaz.tmc.datastore.sql.util;

import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * <pre>
 *	Functional description: all the logging that is done for logging all
 *	the SQL/Statements that is executed agains the database is executed
 *	via this class.
 *	The configuration of the logging that is done by this logger is
 *	done using the TopazConfiguration.
 *	this class uses the following configuration settings from TopazConfiguration:
 *		tmc.sql.log.category.name - this identifies the log4j category
 *			that should be used to write the SQL statements
 *			logging to.
 *	If this configuration property is not found - none of the logging described above
 *	will be done.
 *
 *	Usage guidelines: to keep the logging impact on performance as low as possible,
 *	always check isDebugEnabled() before writing the message by calling one of the
 *	debug methods...
 *
 *	@see com.melsaro.topaz.util.TopazConfiguration
 * </pre>
 * 
 */
public class SQLStatementsLogger
{
	private static Category _catSqlStatements = null;
	private static boolean _operational = false;

	/**
	 * The category is resolved once, when the class is loaded, so a change to
	 * tmc.sql.log.category.name takes effect only after a restart.
	 */
	static
	{
		TopazConfiguration tc = TopazConfiguration.getInstance();
		String sqlCategoryName = tc.get("tmc.sql.log.category.name");
		// A missing or blank property leaves the logger non-operational, and every method then
		// does nothing or returns false. Surrounding blanks are trimmed before the category name
		// is used.
		if ((null != sqlCategoryName) && (0 != sqlCategoryName.trim().length())) {
			_catSqlStatements = Log4jCategoryFactory.getInstance(sqlCategoryName.trim());
			_operational = true;
		}
	}
	private SQLStatementsLogger()
	{
	}
//********************************************************************************
	/** logs a message to the SQLStatements log file
	this method logs a message in SQL/Statements log file if the current debug level is DEBUG.
	<P>use this method only after checking that that is the current debug level
	(using isDebugEnabled()), to enhance performances
	@param msg a string containing the information that should be logged into
	the configured SQL/Statements log file
	*/
	public static void debug(String msg)
	{
		// The DEBUG priority is passed explicitly, so the category's own level decides whether the
		// message is written.
		writeToLog(msg, Priority.DEBUG);
	}
//********************************************************************************
	/** logs a message and an exception trace to the SQLStatements log file
	this method logs a message and an Exception trace in SQL/Statements log file if the current
	debug level is DEBUG.
	<P>use this method only after checking that that is the current debug level
	(using isDebugEnabled()), to enhance performances
	@param msg a string containing the information that should be logged into
	the configured SQL/Statements log file
	@param t an Exception or a descendant, whose dump will be logged along with the message
	into the configured SQL/Statements log file
	*/
	public static void debug(String msg, Throwable t)
	{
		writeToLog(msg, t, Priority.DEBUG);
	}
//********************************************************************************
	/** query the current debug level
	this method tests the current debug level and return true if the current debug level is DEBUG,
	otherwise it returns false
	use this method before calling one of the log/debug methods to enhance performances.
	@return true if the logger is configured and the current debug level is DEBUG
	*/
	public static boolean isDebugEnabled()
	{
		// The flag guards the category, which stays null unless the static block found a category
		// name.
		if(_operational)
		{
			return _catSqlStatements.isDebugEnabled();
		}
		else
		{
			return false;
		}
	}
//********************************************************************************
	private static void writeToLog(String msg, Priority priority)
	{
		// Without this guard, logging with no configured category would dereference a null
		// category.
		if(_operational)
		{
			_catSqlStatements.log(priority, msg);
		}
	}
//********************************************************************************
	private static void writeToLog(String msg, Throwable t, Priority priority)
	{
		if(_operational)
		{
			_catSqlStatements.log(priority, msg, t);
		}
	}
}
