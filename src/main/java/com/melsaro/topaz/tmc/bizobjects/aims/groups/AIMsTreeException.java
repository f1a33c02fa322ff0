/*
 * Checked exception for failures while loading the groups tree. It keeps its cause in its own
 * field, and each printStackTrace overload prints that cause's trace after its own.
 */
package com.melsaro.topaz.tmc.bizobjects.aims.groups;

import java.io.PrintStream;
import java.io.PrintWriter;

public class AIMsTreeException extends Exception
{
	private Throwable _nested = null;

	public AIMsTreeException()
	{
		super();
	}
	
	public AIMsTreeException( String msg )
	{
		super(msg);
	}

	public AIMsTreeException( String msg, Throwable t )
	{
		// The cause is not passed to super, so getCause stays null and only these overrides print
		// it.
		super(msg);
		_nested = t;
	}

	public void printStackTrace()
	{
		super.printStackTrace();
		if(_nested != null)
		{
			// Holding the stream's lock keeps the header and the nested trace together.
			synchronized(System.err)
			{
				System.err.println("nested Exception is:\n");
				_nested.printStackTrace();
			}
		}
	}

	public void printStackTrace(PrintStream s)
	{
		super.printStackTrace(s);
		if(_nested != null)
		{
			synchronized(s)
			{
				s.println("nested Exception is:\n");
				_nested.printStackTrace(s);
			}
		}
	}

	public void printStackTrace(PrintWriter s)
	{
		super.printStackTrace(s);
		if(_nested != null)
		{
			synchronized(s)
			{
				s.println("nested Exception is:\n");
				_nested.printStackTrace(s);
			}
		}
	}

}
