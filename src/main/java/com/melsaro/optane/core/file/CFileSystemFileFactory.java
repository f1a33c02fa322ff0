/*
 * Implements IFileFactory directly on the local file system by creating CFile paths and opening
 * java.io streams, readers, writers and random-access files for them. Methods taking an IFile
 * either cast it to CFile, and then throw ClassCastException for any other implementation, or use
 * only its path string. The factory keeps no state of its own.
 */
package com.melsaro.optane.core.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class CFileSystemFileFactory 
implements com.melsaro.optane.core.file.IFileFactory 
{

	
	public char getSeparatorChar() {
		return File.separatorChar;
	}
	
	public String getSeparator() {
		return File.separator;
	}
	
	public IFile newFile( String pathname )
	{
		return new com.melsaro.optane.core.file.CFile( pathname );
	}
	
	public IFile newFile(
		IFile parent, 
		String child )
	{
		// The cast fails for any IFile that is not a CFile; a CFile parent is passed on through
		// the java.io.File(File, String) constructor.
		return new com.melsaro.optane.core.file.CFile( (com.melsaro.optane.core.file.CFile)parent, child );
	}
	
	public  IFile newFile(
		String parent, 
		String child )
	{
		return new com.melsaro.optane.core.file.CFile( parent, child );
	}
	
	// InputStream -------------------------------------------------------------------------
	
	public InputStream newInputStream( String name )
	throws FileNotFoundException
	{
		return new FileInputStream( name );
	}
	
	public InputStream newInputStream( IFile file )
	throws FileNotFoundException
	{
		return new FileInputStream( (com.melsaro.optane.core.file.CFile)file );
	}

	// OutputStream ------------------------------------------------------------------------
	
	public OutputStream newOutputStream( String name )
	throws FileNotFoundException
	{
		return new FileOutputStream( name );
	}
	
	public OutputStream newOutputStream( String name, boolean append )
	throws FileNotFoundException
	{
		// append true writes after the existing content; false truncates the file first.
		return new FileOutputStream( name, append );
	}
	
	public OutputStream newOutputStream( IFile file, boolean append )
	throws FileNotFoundException
	{
		// Unlike newOutputStream(IFile), this overload uses only the path, so any IFile
		// implementation works here.
		return newOutputStream( file.getPath(), append );
	}
	
	public OutputStream newOutputStream( IFile file )
	throws FileNotFoundException
	{
		return new FileOutputStream( (com.melsaro.optane.core.file.CFile)file );
	}
	
	// IRandomAccessFile -------------------------------------------------------------------
	
	public IRandomAccessFile newRandomAccessFile(
		String name, 
		String mode )
	throws java.io.FileNotFoundException
	{
		// mode takes RandomAccessFile's strings such as "r" or "rw"; an invalid mode makes the
		// constructor throw IllegalArgumentException.
		return new CRandomAccessFile( name, mode );
	}
	
	public IRandomAccessFile newRandomAccessFile(
		IFile file, 
		String mode )
	throws java.io.FileNotFoundException
	{
		return new CRandomAccessFile( (com.melsaro.optane.core.file.CFile)file, mode );
	}
	

	// Reader -------------------------------------------------------------------------
	
	public InputStreamReader newReader ( IFile file )
	throws FileNotFoundException
	{
		// FileReader decodes bytes with the platform default charset; newReader(IFile) is not
		// declared in IFileFactory, so callers need this concrete type to reach it.
		return new FileReader ( (com.melsaro.optane.core.file.CFile)file );
	}

	public InputStreamReader newReader ( String fileName )
	throws FileNotFoundException
	{
		return new FileReader ( fileName );
	}

	// Writer ------------------------------------------------------------------------
	
	public OutputStreamWriter newWriter ( IFile file )
	throws IOException
	{
		// FileWriter truncates an existing file. This overload and newWriter(String, boolean) are
		// not declared in IFileFactory.
		return new FileWriter ( (com.melsaro.optane.core.file.CFile)file );
	}

	public OutputStreamWriter newWriter ( String fileName, boolean append )
	throws IOException
	{
		return new FileWriter ( fileName, append );
	}

	public OutputStreamWriter newWriter ( String fileName )
	throws IOException
	{
		return new FileWriter ( fileName ); 
	}

	
}
