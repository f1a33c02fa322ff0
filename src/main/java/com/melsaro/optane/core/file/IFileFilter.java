/*
 * Predicate on whole entries, adapted for java.io listing by CFileFilter.
 */
package com.melsaro.optane.core.file;

public interface IFileFilter {

	public boolean accept( IFile pathname );
}
