package com.melsaro.topaz.agentactionsexecuter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats the executer log: one line per record with its time, level, source and message,
 * followed by the stack trace of its exception, if any.
 */
public class ExecuterFormatter extends Formatter
{
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public synchronized String format(LogRecord record)
	{
		StringBuffer line = new StringBuffer();
		// The milliseconds follow a comma, so a time prints as 14:05:09,042.
		line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date(record.getMillis())));
		line.append(" [").append(record.getLevel().getName()).append("] ");
		// The method name is shown only after a class name. With no class name, the message
		// follows the level directly.
		if (record.getSourceClassName() != null)
		{
			line.append(record.getSourceClassName());
			if (record.getSourceMethodName() != null)
			{
				line.append('.').append(record.getSourceMethodName());
			}
			line.append(": ");
		}
		// formatMessage applies the record's resource bundle and parameters. Each record ends with
		// the platform line separator, and a stack trace starts on the next line.
		line.append(formatMessage(record)).append(LINE_SEPARATOR);
		if (record.getThrown() != null)
		{
			StringWriter trace = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(trace));
			line.append(trace);
		}
		return line.toString();
	}
}
