/*
 * Contract for objects that accept a last-modified time as a long.
 */
package com.melsaro.optane.core.file;

public interface ISetLastModified
{

	public void setLastModified( long lastModifiedTime );
	
}
