/*
 * Error type that UdxMonitorCmdbHandler throws, carrying a message and optionally its cause, such
 * as a wrapped CmdbResponseException.
 */
package com.melsaro.topaz.appcore.expression.facades;

import com.melsaro.infra.utils.exceptions.MercuryException;

public class UdxMonitorException extends MercuryException {
	public UdxMonitorException(String msg) {
		super(msg);
	}

	public UdxMonitorException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
