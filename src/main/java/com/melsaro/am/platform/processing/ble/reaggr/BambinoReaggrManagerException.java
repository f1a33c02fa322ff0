/*
 * Checked exception that the reaggregation manager throws, with a message, an underlying cause, or
 * both.
 */
package com.melsaro.am.platform.processing.ble.reaggr;

public class BambinoReaggrManagerException extends Exception {

	public BambinoReaggrManagerException(String msg) {
		super(msg);
	}
	
	public BambinoReaggrManagerException(Throwable cause){
		super(cause);
	}
	
	public BambinoReaggrManagerException(String msg, Throwable cause){
		super(msg,cause);
	}
}
