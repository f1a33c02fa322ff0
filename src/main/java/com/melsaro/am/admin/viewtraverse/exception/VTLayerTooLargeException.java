package com.melsaro.am.admin.viewtraverse.exception;

/**
 * Layer has more nodes than a detailed data provider can handle
 */
public class VTLayerTooLargeException extends VTOversizeException {

	public VTLayerTooLargeException(int actual, int bound, String desc) {
		super(actual, bound, desc);
	}

	public VTLayerTooLargeException(
		int actual,
		int bound,
		String desc,
		Throwable th) {
		super(actual, bound, desc, th);
	}

}
