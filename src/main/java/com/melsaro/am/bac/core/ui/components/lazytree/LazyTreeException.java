/*
 * Unchecked exception that LazyTreeAction turns into an "exception" command carrying its message.
 */
package com.melsaro.am.bac.core.ui.components.lazytree;

public class LazyTreeException extends RuntimeException {

	public LazyTreeException(String msg) {
		super(msg);
	}
	
	public LazyTreeException(Throwable ex) {
		super(ex);
	}
	
}
