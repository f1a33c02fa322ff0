/*
 * Reports a query result above a size bound and keeps both numbers for callers. Unlike the
 * VTOversizeException family, it extends VTException directly and uses different getter names.
 */
package com.melsaro.am.admin.viewtraverse.exception;

/**
 * thrown for query results over a certain size
 */
public class VTSearchResultsTooLargeException extends VTException {

	private int _actualSize;
	private int _bound;

	/**
	 * This form passes no message to the superclass; only the two sizes are stored.
	 */
	public VTSearchResultsTooLargeException(int actual, int bound) {
		super();
		_actualSize = actual;
		_bound = bound;
	}	
	
	public VTSearchResultsTooLargeException(int actual, int bound, String message, Throwable cause) {
		super(message, cause);
		_actualSize = actual;
		_bound = bound;
	}

	public VTSearchResultsTooLargeException(int actual, int bound, String description) {
		super(description);
		_actualSize = actual;
		_bound = bound;
	}
	
	public int getActualResultsSize() {
		return _actualSize;
	}
	
	public int getMaximumResultsSize() {
		return _bound;
	}


}
