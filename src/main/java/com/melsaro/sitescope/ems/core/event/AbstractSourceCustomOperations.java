/*
 * Enumerates a source's custom operation libraries, stateful operations and types.
 */
package com.melsaro.sitescope.ems.core.event;

import java.util.Enumeration;

public interface AbstractSourceCustomOperations {

	public Enumeration customOperationsLibs();

	public Enumeration customStatefullOperations();

	public Enumeration customTypes();
}
