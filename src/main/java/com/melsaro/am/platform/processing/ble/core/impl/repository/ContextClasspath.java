package com.melsaro.am.platform.processing.ble.core.impl.repository;

import java.util.List;

/**
 * Interface defining methods to be supported by class implementing 
 * classpath management for a specific context.
 * 
 */
interface ContextClasspath {
	/**
	 * Returns true when the given files differ from the elements held before.
	 */
	public boolean verifyClasspath(List currentClasspathAbsoluteFiles);
	public List getAvailableClasspathFiles();
}
