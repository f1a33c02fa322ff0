/*
 * Base counter holding name, description and overflow flag, and implementing every AbstractCounter
 * read and reset; subclasses supply value() and set overflowed_ when their arithmetic would leave
 * range. isEnabled, enable and disable always return true.
 */
package com.melsaro.sitescope.ems.core.probe.util.containers.counters;

public abstract class ConcreteCounter implements AbstractCounter
{
	String name_ =null;
	String descr_=null;
	boolean overflowed_ = false;

	public ConcreteCounter(String name, String desrc)
	{
		this.name_  = name;
		this.descr_ = desrc;
	}
		
	/**
	 * Appends "name=value" to sb and clears the overflow flag.
	 * @param sb
	 * @return the current value
	 */
	public Object valueToStringAndResetOverflow(StringBuffer sb)
	{
		// With a null buffer a local one is used, so the text is lost and only the returned value
		// reaches the caller.
		sb=null==sb?new StringBuffer():sb;
		
		sb.append(name_).append('=').append(value());
		if (overflowed_)
		{
			sb.append(" Overflowed. Reset to 0");
			// The overflow note is appended once and the flag cleared, so the next call reports
			// plain "name=value".
			resetOverflow();
		}
		return value();
	}
	abstract public Object value();

	public Object valueAndResetOverflow()
	{
		resetOverflow();
		return value();
	}

	public boolean isOverflowed()
	{
		return overflowed_;
	}

	public boolean resetOverflow()
	{
		// Returns the previous flag so the caller learns whether an overflow was pending; the
		// value itself is untouched.
		boolean rc = overflowed_;
		overflowed_ = false;
		return rc;
	}

	public String name()
	{
		return name_;
	}

	public String descr()
	{
		return descr_;
	}
	
	public boolean isEnabled()
	{
		return true;
	}
	
	public boolean enable()
	{
		return true;
	}

	public boolean disable()
	{
		return true;
	}
}
