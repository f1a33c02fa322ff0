/*
 * Signals topology-related errors in view traversal, with the same three constructor forms as the
 * other VTException subclasses.
 */
package com.melsaro.am.admin.viewtraverse.exception;

/**
 * exception for topology related errors/problems.
 */
public class VTTopologyException extends VTException {


	public VTTopologyException() {
		super();
	}
	public VTTopologyException(String message, Throwable cause) {
		super(message, cause);
	}

	public VTTopologyException(String description) {
		super(description);
	}

}
