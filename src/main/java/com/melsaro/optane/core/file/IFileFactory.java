/*
 * Abstracts how files are named and opened, so callers can create paths, byte streams, character
 * readers and writers, and random-access files without naming a concrete file system.
 * CFileSystemFileFactory maps each method onto java.io.
 */
package com.melsaro.optane.core.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public interface IFileFactory 
{

	public char getSeparatorChar();
	
	public String getSeparator();
	
	public IFile newFile(String pathname);
	
	/**
	 * Implementations may require parent to be their own IFile type; the local factory casts it to
	 * CFile.
	 */
	public IFile newFile(
		IFile parent, 
		String child );
	
	public  IFile newFile(
		String parent, 
		String child );
	
	public InputStream newInputStream( String name )
		throws FileNotFoundException;
	
	public InputStream newInputStream( IFile file )
		throws FileNotFoundException;
	
	public OutputStream newOutputStream( String name )
		throws FileNotFoundException;
	
	public OutputStream newOutputStream( String name, boolean append )
		throws FileNotFoundException;
	
	public OutputStream newOutputStream( IFile file )
		throws FileNotFoundException;
	
	public OutputStream newOutputStream( IFile file, boolean append )
		throws FileNotFoundException;
	
	
	public IRandomAccessFile newRandomAccessFile(
		String name, 
		String mode )
		throws java.io.FileNotFoundException;
	
	
	public IRandomAccessFile newRandomAccessFile(
		IFile file, 
		String mode )
	throws java.io.FileNotFoundException;
	
	public InputStreamReader newReader ( String fileName )
		throws FileNotFoundException;

	/**
	 * Only this single-argument writer is declared here, with no append or IFile variant.
	 */
	public OutputStreamWriter newWriter ( String fileName )
		throws IOException;
	
}
