/*
 * Minimal pool contract: get takes an object out, put_back returns it.
 */
package com.melsaro.sitescope.ems.core.probe.util.containers.objpool;

public interface AbstractObjectPool
{
	public Object get();
	public void put_back(Object o);
}
