/*
 * Contract shared by the console and log4j loggers. It covers level control, configuration access,
 * plain messages and per-level messages tagged with class and function names, per-thread context,
 * and closing. Its nested parameter holder bundles a log path, file name, level, line limit and
 * lifetime, and checks them when it is built.
 */
package com.melsaro.optane.core.logging;

import com.melsaro.optane.core.IConfigFile;

public interface ILogger
{
	/**
	 * Line limit that CLogParameters uses by default, also passed by the console logger's
	 * parameters.
	 */
	public int DEFAULT_MAX_LOG_LINES = 10000;
	/**
	 * Lifetime filled in by the four-argument CLogParameters constructor.
	 */
	public int DEFAULT_LOG_LIFE_TIME = -1;

	public String getDefaultLogFileName();

	public EnLogLevel getCurrentDebugLevel();

	public void setCurrentDebugLebel(EnLogLevel loggingLevel);

	public EnLogLevel getDebugLevelFromConfigFile(String subNodePath);

	public IConfigFile getConfigFile();

	public void updateLogParameters(CLogParameters logParameters);

	public void updateLogParametersFromConfigFile();

	public void startLogging();

	public void print(String strMessage);

	public void println(String strMessage);

	public void debug(String className, String functionName,
	                        String strDebugMessage);

	public void debug(String className, String functionName,
	                        String strDebugMessage,
	                        Throwable trowable);

	public void flow(String className, String functionName,
	                        String strFlowMessage);

	public void flow(String className, String functionName,
	                        String strFlowMessage,
	                        Throwable throwable);

	public void error(String className, String functionName,
	                    String strErrorMessage);

	public void error(String className, String functionName,
	                   String strErrorMessage,
	                   Throwable throwable);

	public void warning(String className, String functionName,
	                          String strWarningMessage);

	public void warning(String className, String functionName,
	                   String strWarningMessage,
	                   Throwable throwable);

	public boolean isLoggable(EnLogLevel logLevel);

	/**
	 * General Purpose methods
	 */
	public void addThreadInfo(String threadInfo);

	public void cleanThreadInfo();


	public void close();

	/**
	 * Fields are protected and have no getters here, so only code in the same package or a
	 * subclass can read them.
	 */
	public static class CLogParameters
	{
			protected String m_logPath = null;
			protected String m_logFileName = null;
			protected EnLogLevel m_logLevel = EnLogLevel.NONE;
			protected int m_maxLogLines = DEFAULT_MAX_LOG_LINES;
			protected int logLifeTime=DEFAULT_LOG_LIFE_TIME;
		/**
		 * Delegates with DEFAULT_LOG_LIFE_TIME (-1) as the lifetime.
		 */
		public CLogParameters(String logPath, String logFileName,
		                      EnLogLevel logLevel, int maxLogLines)
		{
			this(logPath, logFileName, logLevel, maxLogLines,DEFAULT_LOG_LIFE_TIME);
		}

		public CLogParameters(String logPath, String logFileName,
							  EnLogLevel logLevel, int maxLogLines,int logtime)
		{
			// Rejects a negative line limit such as -1 with IllegalArgumentException, while 0
			// passes. The level bounds NONE to DBG admit all five levels, and a null level throws
			// NullPointerException at the first check. Path, file name and lifetime are stored
			// unchecked, and null names are allowed.
			if ( ( !logLevel.lowerEqual(EnLogLevel.DBG) ) ||
				 ( !logLevel.biggerEqual(EnLogLevel.NONE) ) ||
				 ( !(maxLogLines >= 0)) )
					 throw new IllegalArgumentException("Invalid input");

				 m_logPath = logPath;
				 m_logFileName = logFileName;
				 m_logLevel = logLevel;
				 m_maxLogLines = maxLogLines;
				 this.logLifeTime=logtime;
			 }
	}
}
