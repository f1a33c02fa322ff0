package com.melsaro.optane.core.file;

/**
 * The attributes of a file of the local file system, read when the object is made.
 */
public class FSFileAttributes
extends FileAttributes
{
	/**
	 * The values are read once here; later changes to the file are not seen. For a missing file,
	 * length and time are 0.
	 */
	public FSFileAttributes( java.io.File file )
	{
		set( file.exists(), file.length(), file.lastModified(), file.isFile(), file.isDirectory(), file.canWrite() );
	}
}
