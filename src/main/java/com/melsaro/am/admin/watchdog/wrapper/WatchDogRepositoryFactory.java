package com.melsaro.am.admin.watchdog.wrapper;

/**
 * This class is used in order to create instance of a WatchDogRepository.
 *
 */
public class WatchDogRepositoryFactory {

	/**
	 * Each call returns a new, independent repository with its own pending changes.
	 */
	public static WatchDogRepository create()
	{
		return new WatchDogRepositoryImpl();
	}
}
