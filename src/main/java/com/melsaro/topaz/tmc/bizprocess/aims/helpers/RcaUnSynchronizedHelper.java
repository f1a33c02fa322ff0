package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

/**
 * Runnable variant of rcaHelper that saves the profile to the DB when run.
 */
public class RcaUnSynchronizedHelper extends rcaHelper implements Runnable {

	/**
	 * Passes true to saveToDB when run on a thread.
	 */
	public void run() 
	{
		saveToDB( true );
	}
}
