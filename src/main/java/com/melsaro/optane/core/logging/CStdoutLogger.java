/*
 * Console logger built once as a singleton over the empty configuration, starting from fixed WRN
 * parameters. It never opens a file: output always goes to System.out and the header is a fixed
 * banner. Each message becomes a multi-line block with timestamp, thread, level, shortened class
 * name, function and text.
 */
package com.melsaro.optane.core.logging;

import com.melsaro.optane.core.CTdString;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CStdoutLogger extends CAbsLogger implements ILogger
{
	/**
	 * Defaults applied by the constructor: empty path, no file name, level WRN and
	 * DEFAULT_MAX_LOG_LINES (10000) lines.
	 */
	private static ILogger.CLogParameters logParams = new ILogger.CLogParameters("",
	                                                                             null,
	                                                                             EnLogLevel.WRN,
	                                                                             ILogger.DEFAULT_MAX_LOG_LINES);
	private static CStdoutLogger theLogger = null;
	public static final String DEFAULT_SA_LOG_FILE_NAME = "STDOUT";

	private static SimpleDateFormat dateFormatInstance =
			new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Sets the stream before applying the parameters; getOutStream below ignores the stored stream
	 * and returns System.out.
	 */
	private CStdoutLogger()
	{
		super(CStdoutConfigFile.getInstance(), "Stdout/LogParameters");
		setOutStream(System.out);

		updateLogParameters(logParams);
	}

	public static synchronized ILogger getInstance()
	{
		if (theLogger == null)
			theLogger = new CStdoutLogger();

		return theLogger;
	}

	public String getDefaultLogFileName()
	{
		return DEFAULT_SA_LOG_FILE_NAME;
	}

	public synchronized PrintStream getOutStream()
	{
		return System.out;
	}

	/**
	 * Left empty, so no log file is created.
	 */
	protected synchronized void initializeLogFile()
	{
	}

	protected void printLogHeader(String iniFileName, File logFile)
	{
		System.out.println("%%%%% Console log %%%%%%");
	}

	public void startLogging()
	{
		System.out.println("Start logging to console");
	}

	/**
	 * A throwable adds only its message on an indented line; no stack trace is written.
	 */
	protected String formatLogMessage(EnLogLevel enLevel,
	                                  String className,
	                                  String functionName,
	                                  String message,
	                                  Throwable throwable)
	{
		// Shortening the packages
		String pmtomClassName = CTdString.replaceAll(className,
		                                             "com.melsaro.td",
		                                             "{SRV}");
		// Example: "com.melsaro.core.Foo" becomes "{CORE}.Foo"; class names under other packages
		// stay unchanged.
		pmtomClassName = CTdString.replaceAll(pmtomClassName, "com.melsaro.core",
		                                      "{CORE}");

		String strLogMessage = "\n/**\n" +
		                       dateFormatInstance.format(new Date()) +
		                       " " +
		                       Thread.currentThread().getName() +
		                       " " +
		                       enLevel.getName() +
		                       " " +
		                       pmtomClassName +
		                       " " +
		                       functionName +
		                       "\n\t" +
		                       message;

		if (throwable != null)
			strLogMessage += ("\n\t" + throwable.getMessage());

		strLogMessage += "\n**/\n";

		return strLogMessage;
	}

	public void close()
	{
	}
}
