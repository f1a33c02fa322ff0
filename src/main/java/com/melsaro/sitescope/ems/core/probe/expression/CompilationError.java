package com.melsaro.sitescope.ems.core.probe.expression;

/**
 * Compilation error description
 * 
 */
public class CompilationError extends Exception
{
	/**
	 * Single compilation warning description
	 * 
	 */
	public static class Severity
	{
		private final String myName;

		private Severity(String name)
		{
			myName = name;
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString()
		{
			return myName;
		}
	}

	public static final Severity INFORMATION = new Severity("INFORMATION");

	/**
	 * These severity names are spelled WANRING, and toString returns that exact text.
	 */
	public static final Severity WANRING_1 = new Severity("WANRING_1");

	public static final Severity WANRING_2 = new Severity("WANRING_2");

	public static final Severity WANRING_3 = new Severity("WANRING_3");

	public static final Severity ERROR = new Severity("ERROR");

	/**
	 * Init error by specifying line number error occured and error message
	 * @param line_no line number error appears at
	 * @param msg error message, describing error
	 */
	public CompilationError(int line_no, String msg)
	{
		// Both shorter constructors end in the four-argument one, so a null severity becomes
		// ERROR.
		this (line_no, msg, null);
	}

	/**
	 * Init error by specifying line number error occured, error message, and severity
	 * @param line_no line number error appears at
	 * @param msg error message, describing error
	 * @param severity severity of warning
	 */
	public CompilationError(int line_no, String msg, Severity severity)
	{
		this (line_no, msg, severity, null);
	}

	/**
	 * Init error by specifying line number error occured, error message, severity, and
	 * previous error in list
	 * @param line_no line number error appears at
	 * @param msg error message, describing error
	 * @param severity severity of warning
	 * @param next next CompilationError or null if no another error exist
	 */
	public CompilationError(int line_no, String msg, Severity severity, CompilationError next)
	{
		// Init message
		super (msg);

		// Init params
		next_ = next;
		// A null severity is stored as ERROR, so severity() never returns null.
		severity_ = (null == severity) ? ERROR : severity; // Assume error if none specifed
		line_no_ = line_no;
	}

	/**
	 * Set next to this error. Return previous error if any
	 * @param err existing, but previously unlinked compilation error. Null allowed if no other error exist for this line
	 * @return previous error linked with this one
	 */
	public CompilationError setNext(CompilationError err)
	{
		// setNext only replaces the link after this error, so the rest of the old chain is handed
		// back and not kept.
		CompilationError rc = next_; // Remember prev next error
		next_ = err; // Set new next error
		return rc; // Return previous linked error
	}

	/**
	 * @return next error in chain for current line
	 */
	public CompilationError next()
	{
		return next_;
	}

	/**
	 * @return true if error has next error in chain
	 */
	public boolean hasNext()
	{
		return null != next_;
	}

	/**
	 * @return severity level of error
	 */
	public Severity severity()
	{
		return severity_;
	}

	// *****************************************************************
	// Attributes accessible from same package
	// *****************************************************************

	/**
	 * @return number of the source line error occurred at
	 */
	int line()
	{
		return line_no_;
	}

	/**
	 * Set line number error occurred at
	 * @param line_no line number in the script error occurred at
	 */
	public void setLine(int line_no)
	{
		line_no_ = line_no;
	}

	/*
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage()
	{
		// A line of -1 means no line is known, and the "Line n: " prefix is then left out, as in
		// "ERROR : bad token".
		return ((line_no_ != -1) ? ("Line " + line_no_ + ": ") : "") + severity_ + " : "
				+ super.getMessage();
	}

	/*
	 * @see java.lang.Throwable#getLocalizedMessage()
	 */
	public String getLocalizedMessage()
	{
		return ((line_no_ != -1) ? ("Line " + line_no_ + ": ") : "") + severity_ + " : "
				+ super.getMessage();
	}

	/**
	 * @return all compilation warnings linked to current error
	 */
	public String allMessages()
	{
		StringBuffer sb = new StringBuffer();

		// The walk starts at this error and follows next() until null, so a chain that loops back
		// on itself never ends.
		for (CompilationError err = this; null != err; err = err.next())
		{
			sb.append(err.getLocalizedMessage()).append('\n');
		}

		return sb.toString();
	}

	// *****************************************************************
	// Attributes
	// *****************************************************************

	// Next error linked in chain for current line
	private CompilationError next_ = null;

	// Severity of the warning
	private Severity severity_ = null;

	// number of line current error occurred at in compiled script
	private int line_no_ = -1;

}
