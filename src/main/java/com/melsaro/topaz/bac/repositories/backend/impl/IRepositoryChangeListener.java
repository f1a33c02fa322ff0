package com.melsaro.topaz.bac.repositories.backend.impl;

/**
 * Listener interface.  To be implemented for registrations.  This listener will be invoked upon changes in data.
 * 
 */
public interface IRepositoryChangeListener 
{
	/** will be invoked when data changes with the proper repository type.
	 * 
	 * @param strRepositoryType the type of repository.
	 */
	public void onChange(String strRepositoryType);
}
