/*
 * Gives java.io.RandomAccessFile the IRandomAccessFile type without changing behavior, so the
 * interface's methods are served by the inherited ones. Both constructors pass their arguments
 * straight to the superclass.
 */
package com.melsaro.optane.core.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * Wrapper for java.io.RandomAccessFile
 */
public class CRandomAccessFile
	extends RandomAccessFile
	implements IRandomAccessFile
{

	public CRandomAccessFile(
		String name, 
		String mode )
	throws FileNotFoundException
	{
		super( name, mode );
	}

	
	public CRandomAccessFile(
		File file, 
		String mode )
	throws FileNotFoundException
	{
		super( file, mode );
	}

	
}
