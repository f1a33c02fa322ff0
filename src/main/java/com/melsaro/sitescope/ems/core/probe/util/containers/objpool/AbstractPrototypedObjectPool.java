/*
 * Pool seeded with a prototype via init, released with shutdown, reporting its spare and busy
 * counts.
 */
package com.melsaro.sitescope.ems.core.probe.util.containers.objpool;

public interface AbstractPrototypedObjectPool extends AbstractObjectPool
{
	public void init(AbstractPoolPrototype prototype);
	public void shutdown();
	
	public int spareCount();
	public int busyCount();

	public Object get();
	public void put_back(Object o);
}
