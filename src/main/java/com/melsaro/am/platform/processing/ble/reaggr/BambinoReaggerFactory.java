/*
 * Holds one manager instance, created when the class loads, and gives that same shared instance to
 * every caller.
 */
package com.melsaro.am.platform.processing.ble.reaggr;

public class BambinoReaggerFactory {
	
	private static BambinoReaggrManager bambinoReaggerManger = new BambinoReaggrManagerImpl();
	
	public static BambinoReaggrManager getBambinoReaggrManager(){
		return bambinoReaggerManger;
	}
}
