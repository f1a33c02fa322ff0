/*
 * Float counter whose increaseBy and decreaseBy check whether the result would pass
 * Float.MAX_VALUE in magnitude; when it would, the value is replaced by the step amount and the
 * overflow flag is set.
 */
package com.melsaro.sitescope.ems.core.probe.util.containers.counters;

public class FloatCounter extends ConcreteCounter implements AbstractFloatCounter
{
	public  FloatCounter(String name, String descr)
	{
		super(name,descr);
		value_ = 0;
	}

	public  FloatCounter(String name, String descr,float initialValue)
	{
		super(name, descr);
		value_ = initialValue;
	}
	
	public void setValue(float value)
	{
		value_ = value;
	}

	/**
	 * @return the new value
	 */
	public float increaseBy(float howMany)
	{
		// Example: value 3.0e38, step 1.0e38; headroom 3.4e38-3.0e38 is about 0.4e38, below the
		// step, so the value becomes 1.0e38 and overflows.
		if ((Float.MAX_VALUE-value_) < howMany)
		{
			value_ = howMany;
			overflowed_ = true;
		}
		else	value_+=howMany;
		
		return value_;
	}

	/**
	 * @return the new value
	 */
	public float decreaseBy(float howMany)
	{
		// Mirrors increaseBy: the test means value minus the step would fall below
		// -Float.MAX_VALUE.
		if ((value_+Float.MAX_VALUE) < howMany)
		{
			value_ = howMany;
			overflowed_ = true;
		}
		else	value_-=howMany;
		return value_;
	}
	
	public float floatValue()
	{
		return value_;
	}
	
	public Object value()
	{
		return new Float(value_);
	}

	public float floatValueAndResetOverflow()
	{
		resetOverflow();
		return value_;
	}
	float value_ = 0.0F;
}
