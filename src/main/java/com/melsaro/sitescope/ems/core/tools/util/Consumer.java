package com.melsaro.sitescope.ems.core.tools.util;

/**
 * Interface that used to handle consumed object on producer.
 * 
 *
 */
public interface Consumer {

	public void consume(Object obj);
}
