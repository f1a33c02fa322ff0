/*
 * A keyed service with a start and stop lifecycle that reports to an attached event listener.
 */
package com.melsaro.sitescope.ems.core.services;

import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;

public interface MappedService<T> extends MappedObject<T>
{
	void attach(AbstractEventListener listener);
	void detach();

	void start() throws ServiceException;
	void stop();
	boolean isStarted();
}
