/*
 * Predicate on a directory and entry name, adapted by CFilenameFilter.
 */
package com.melsaro.optane.core.file;

public interface IFilenameFilter {

	public boolean accept( IFile dir, String name );
}
