package com.melsaro.optane.core.db.convertor.filters;

import com.melsaro.optane.core.CRepositoryUtils;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.file.IFileFilter;

/**
 * Base for filters that copy between a source and a destination tree. Both directory paths are
 * stored already ending with a separator, so subclasses can append relative names directly.
 */
public abstract class CAbsProjectFileFilter implements IFileFilter {
	/**
	 * Source directory path
	 */
	protected String srcPhysDir = null;
	
	/**
	 * Destination directory path
	 */
	protected String destPhysDir = null;
	
	/**
	 * Constructor
	 * @param srcFileFactory  the file system for source dir.
	 * @param destFileFactory the file system for destination dir.
	 * @param srcDir  source directory path
	 * @param destDir destination directory path
	 */
	protected CAbsProjectFileFilter( IFileFactory srcFileFactory, 
									 IFileFactory destFileFactory, 
									 String srcDir, 
									 String destDir ) {
		// Each path is normalised with its own file factory, because the source and destination
		// file systems may use different separator characters.
		srcPhysDir = CRepositoryUtils.endWithSeparatorChar( srcFileFactory, srcDir );
		destPhysDir = CRepositoryUtils.endWithSeparatorChar( destFileFactory, destDir );
	}
	
	/** 
	 * 
	 * @return the source directory path
	 */
	public String getSourceDir() {
		return srcPhysDir;
	}
	
	/**
	 * 
	 * @return the destination directory path
	 */
	public String getDestDir() {
		return destPhysDir;
	}

}
