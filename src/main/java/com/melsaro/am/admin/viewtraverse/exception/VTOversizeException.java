package com.melsaro.am.admin.viewtraverse.exception;

/**
 * Superclass for exceptions about a result being too large,
 * carrying the actual size and the maximum allowed size.
 */
public class VTOversizeException extends VTException {

	private int _actualSize;
	private int _maxSize;
	
	public VTOversizeException(int actual, int bound, String desc) {
		super(desc);
		_actualSize = actual;
		_maxSize = bound;
	}

	public VTOversizeException(
		int actual,
		int bound,
		String desc,
		Throwable th) {
		super(desc, th);
		_actualSize = actual;
		_maxSize = bound;
	}
	
	/**
	 * The size of the actual result.
	 */
	public int getActualSize() {
		return _actualSize;
	}
	
	/**
	 * Value that the actual result size was compared to.
	 */
	public int getMaxSize() {
		return _maxSize;
	}
}
