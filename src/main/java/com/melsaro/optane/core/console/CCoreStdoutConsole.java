/*
 * Text console that registers the connection manager and job manager singletons when built, and
 * writes to standard output through the one-argument constructor.
 */
package com.melsaro.optane.core.console;

import com.melsaro.optane.core.db.CConnectionManager;
import com.melsaro.optane.core.jobs.CJobManager;

public class CCoreStdoutConsole extends CStdoutConsole
{
	public CCoreStdoutConsole()
	{
		this("CORE");
	}
	
	public CCoreStdoutConsole(String name)
	{
		super(name);
		addToConsole(CConnectionManager.getInstance());
		addToConsole(CJobManager.getInstance());
	}
}
