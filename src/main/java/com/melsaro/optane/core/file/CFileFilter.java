package com.melsaro.optane.core.file;

import java.io.File;
import java.io.FileFilter;

// Simple class to implement a FileFilter interface from our IFileFilter
public class CFileFilter implements FileFilter {

	/**
	 * Adapts an IFileFilter so it can be passed to File.listFiles().
	 */
	private IFileFilter m_filter;
	
	public CFileFilter( IFileFilter filter ) {
		m_filter = filter;
	}

	public boolean accept( File pathname )
	{
		// The call made from the java.io.File implementation will
		// call the accept method and we just turn it back to IFile
		// so we can pass our own filter implementation
		return m_filter.accept( com.melsaro.optane.core.file.CFile.fromFile( pathname ) );
	}

}
