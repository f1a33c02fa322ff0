/*
 * Long counter whose increaseBy and decreaseBy check headroom against Long.MAX_VALUE and
 * Long.MIN_VALUE; when the step does not fit, the value is replaced by the step amount and the
 * overflow flag is set.
 */
package com.melsaro.sitescope.ems.core.probe.util.containers.counters;

public class LongCounter extends ConcreteCounter implements AbstractLongCounter
{
	public  LongCounter(String name, String descr)
	{
		super(name,descr);
		value_ = 0;
	}

	public  LongCounter(String name, String descr,long initialValue)
	{
		super(name, descr);
		value_ = initialValue;
	}
	
	public void setValue(long value)
	{
		value_ = value;
	}
	/**
	 * @return the new value
	 */
	public long increaseBy(long howMany)
	{
		// Example: value Long.MAX_VALUE-5, step 10; headroom 5 is below 10, so the value becomes
		// 10 and overflowed_ is set.
		if ((Long.MAX_VALUE-value_) < howMany)
		{
			value_ = howMany;
			overflowed_ = true;
		}
		else 
			value_ += howMany;
		return value_;
	}

	/**
	 * @return the new value
	 */
	public long decreaseBy(long howMany)
	{
		// Only positive steps are checked: the value must stay at least MIN_VALUE+howMany so
		// subtracting cannot wrap.
		if (howMany > 0 && value_ < (Long.MIN_VALUE+howMany))
		{
			value_ = howMany;
			overflowed_ = true;
		}
		else 
			value_ -= howMany;
		return value_;
	}
	
	public long longValue()
	{
		return value_;
	}
	
	public Object value()
	{
		return new Long(value_);
	}

	public long longValueAndResetOverflow()
	{	
		resetOverflow();
		return value_;
	}

	long value_ = 0L;

}
