package com.melsaro.am.admin.viewtraverse.exception;

/**
 * The subtree that is being brought back as a result has more
 * than a detailed data provider can handle.
 */
public class VTSubtreeTooLargeException extends VTOversizeException {


	public VTSubtreeTooLargeException(int actual,int bound, String desc) {
		super(actual, bound, desc);
	}
	public VTSubtreeTooLargeException(
		int actual,
		int bound,
		String desc,
		Throwable th) {
		super(actual, bound, desc, th);
	}

}
