/*
 * Checked exception base for source failures, optionally wrapping a cause.
 */
package com.melsaro.sitescope.ems.core.event;

public abstract class AbstractSourceError extends Exception {
	public AbstractSourceError(Exception e)

	{
		super(e);
	}

	public AbstractSourceError() {
		super();
	}
}
