/*
 * Looks up, creates, stores and removes SubscribableService instances by a key of type T.
 */
package com.melsaro.sitescope.ems.core.services;

public interface SubscribableServiceManager<T>
{
	SubscribableService<T> getService(T key);
	SubscribableService<T> newService(T key);
	SubscribableService<T> putService(T key, SubscribableService<T> service);
	SubscribableService<T> removeService(T key);
}
