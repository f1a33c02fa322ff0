/*
 * Checked exception with the four standard constructor forms, each passing its message and cause
 * straight to Exception.
 */
package com.melsaro.am.bac.repositories.frontend.menu.exception;

public class MenuEntryDisableException extends Exception {

	public MenuEntryDisableException() {
	}

    public MenuEntryDisableException(String s) {
        super(s);
    }

    public MenuEntryDisableException(Throwable cause) {
        super(cause);
    }

    public MenuEntryDisableException(String s, Throwable cause) {
        super(s, cause);
    }
}
