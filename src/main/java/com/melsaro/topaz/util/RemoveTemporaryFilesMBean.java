package com.melsaro.topaz.util;

/**
 * remove.files.directory.number=integer - number of directories
 * remove.files.<integer number of directory<0..>>.path full path
 * remove.files.<integer number of directory<0..>>.sleepTime in sec,
 * remove.files.<integer number of directory<0..>>.expirationTime in sec,
 * remove.files.<integer number of directory<0..>>.maxSize in KB,
 * remove.files.<integer number of directory<0..>>.deletePercents in % by default 50 
 * remove.files.<integer number of directory<0..>>.removeRecursively: true/yes/no/false by default false
 * for example:
 * remove.files.directory.number=2
 * remove.files.0.path=c:/temp
 * remove.files.0.sleepTime=10
 * remove.files.0.maxSize=11
 * remove.files.1.path=c:/temp
 * remove.files.1.sleepTime=10
 * remove.files.1.expirationTime=11
 *  
 * */
public interface RemoveTemporaryFilesMBean {
	
	/**
	 * Starts the cleanup workers from configuration; returns a status message.
	 */
	public String start();

	/**
	 * Stops all workers so that start() can be called again.
	 */
	public void stop();
	
	public String toString();
	
}
