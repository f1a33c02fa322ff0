package com.melsaro.optane.core.file;

import java.io.File;
import java.io.FilenameFilter;

public class CFilenameFilter implements FilenameFilter {

	private IFilenameFilter m_filter;
	
	public CFilenameFilter( IFilenameFilter filter ) {
		m_filter = filter;
	}

	public boolean accept( File dir, String name )
	{
		// Just like FileFilter, the call from the java.io.File implementation will
		// call the accept method and we just turn it back to IFile
		// so we can pass our own filter implementation
		return m_filter.accept( com.melsaro.optane.core.file.CFile.fromFile( dir ), name );
	}

}
