package com.melsaro.sitescope.ems.core.services;

/**
 * Interface that should be implemented by clients whose
 * instances are mapped and/or held by collections
 * 
 */ 
public interface MappedObject<T>
{
	/**
	 * Returns an object of type T that serves as the key or
	 * as part of the key of this object 
	 * 
	 * @return Some object that can be used as key
	 */
	T getKey();
}
