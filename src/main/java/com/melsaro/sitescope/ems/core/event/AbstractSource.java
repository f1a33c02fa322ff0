/*
 * Event source that is started with a listener and stopped by shutDown.
 */
package com.melsaro.sitescope.ems.core.event;

public interface AbstractSource {

	boolean start(AbstractEventListener eventListener);

	void shutDown();

	AbstractNameQualifier nameQualifier();

	AbstractSourceCustomOperations operations();

}
