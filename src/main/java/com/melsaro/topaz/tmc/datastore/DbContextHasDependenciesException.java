/*
 * Checked exception type in the TMCException family for a DbContext that still has dependencies;
 * it only carries a message.
 */
package com.melsaro.topaz.tmc.datastore;

import com.melsaro.topaz.tmc.TMCException;

import org.apache.log4j.Category;

public class DbContextHasDependenciesException extends TMCException {
	public DbContextHasDependenciesException() {
		super();
	}

	public DbContextHasDependenciesException(String message) {

		super(message);
	}

	/**
	 * The Category argument is not used; only the message reaches the superclass.
	 */
	public DbContextHasDependenciesException(String message, Category logCategory) {
		this(message);
	}
}
