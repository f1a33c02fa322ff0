/*
 * Template object the pool copies through clone to create pooled instances.
 */
package com.melsaro.sitescope.ems.core.probe.util.containers.objpool;

public interface AbstractPoolPrototype extends Cloneable
{
	public Object clone();
}
