package com.melsaro.topaz.site.exceptions;

import com.melsaro.topaz.site.infra.TopazSiteSystemOut;

/**
 * This exception class is used for TopazSite-specific situations and represents an error specific to TopazSite
 * application. It is used everywhere in TopazSite.
 */
public class TopazSiteException extends Exception {
	/**
	 * This constructor always writes the message to the error output when the exception is built.
	 */
	public TopazSiteException(String error_string) {
		super(error_string);
		TopazSiteSystemOut.error(error_string);
	}

	public TopazSiteException(String error_string, boolean writeToLog) {
		super(error_string);
		if (writeToLog)
			TopazSiteSystemOut.error(error_string);
	}

	/**
	 * Only the message reaches the superclass; the cause is logged but not attached as the
	 * exception's cause.
	 */
	public TopazSiteException(String error_string, Throwable t) {
		super(error_string);
		TopazSiteSystemOut.error(error_string, t);
	}

	public TopazSiteException() {
		super();
	}
	
}
