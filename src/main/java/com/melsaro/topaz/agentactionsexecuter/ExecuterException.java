package com.melsaro.topaz.agentactionsexecuter;

/**
 * A failure of the actions executer or of its launcher.
 */
public class ExecuterException extends Exception {

	public ExecuterException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, with its stack trace.
	 */
	public ExecuterException(String message, Throwable cause) {
		super(message, cause);
	}
}
