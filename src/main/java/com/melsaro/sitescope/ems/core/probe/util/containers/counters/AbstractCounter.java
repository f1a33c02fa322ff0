/*
 * Contract for named, described counters read as an Object, carrying an overflow flag that some
 * reads clear.
 */
package com.melsaro.sitescope.ems.core.probe.util.containers.counters;

public interface AbstractCounter
{
	public Object valueToStringAndResetOverflow(StringBuffer sb);
	public boolean isOverflowed();
	public boolean resetOverflow();
	public String name();
	public String descr();
	public boolean isEnabled();
	public boolean enable();
	public boolean disable();
	public Object value();
	public Object valueAndResetOverflow();
}
