package com.melsaro.optane.core.file;

import com.melsaro.optane.core.CFileSystemUtils;
import com.melsaro.optane.core.CTdException;

import java.io.File;

// Implements the IFile interface on top of java.io.File

public class CFile
extends java.io.File
implements com.melsaro.optane.core.file.IFile
{

	public CFile( String path )
	{
		// An IFile backed by java.io.File. Most IFile methods are inherited directly from File.
		super( path );
	}

	public CFile( String parent, String child )
	{
		super( parent, child );
	}

 	public CFile( java.io.File parent, String child )
 	{
	 	super( parent, child );
 	}

 	// Creates a new CFile with the same path as the given File
 	public static CFile fromFile( File file )
 	{
	 	// Copies only the path, so a plain File from the JDK can be handed back as an IFile.
	 	return new CFile( file.getPath() );
 	}

 	// Returns the attributes of this file
 	public IFileAttributes getAttributes()
 	{
	 	return new FSFileAttributes( this );
 	}

 	// An IFile version of File.getParentFile()
 	public IFile getParentIFile()
 	{
	 	File parent = getParentFile();
	 	// Null when the path has no parent part, e.g. "a.txt".
	 	if ( parent == null )
		 	return null;
	 	return fromFile( parent );
 	}

 	// An IFile version of File.getAbsoluteFile()
 	public IFile getAbsoluteIFile()
 	{
	 	return fromFile( getAbsoluteFile() );
 	}

 	// An IFilenameFilter version of list()
 	public String[] list(
 		IFilenameFilter filter )
 	{
	 	return list( new CFilenameFilter( filter ) );
 	}

 	// An IFile version of listFiles(), returns an array of IFiles
 	public IFile[] listIFiles()
 	{
	 	// Null, not an empty array, when this is not a directory or the listing fails; callers
	 	// must check.
	 	File[] fArr = listFiles();
	 	if ( fArr == null )
		 	return null;

	 	IFile[] retArr = new IFile[fArr.length];
	 	for( int i = 0; i < fArr.length; i++ )
		 	retArr[i] = fromFile( fArr[i] );

	 	return retArr;
 	}

 	// An IFilenameFilter version of listFiles()
 	public IFile[] listIFiles(
 		IFilenameFilter filter )
 	{
	 	// Each name is wrapped so the IFilenameFilter sees the directory as an IFile.
	 	File[] fArr = listFiles( new CFilenameFilter( filter ) );
	 	if ( fArr == null )
		 	return null;

	 	IFile[] retArr = new IFile[fArr.length];
	 	for( int i = 0; i < fArr.length; i++ )
		 	retArr[i] = fromFile( fArr[i] );

	 	return retArr;
 	}

 	// An IFileFilter version of listFiles()
 	public IFile[] listIFiles(
 		IFileFilter filter )
 	{
	 	File[] fArr = listFiles( new CFileFilter( filter ) );
	 	if ( fArr == null )
		 	return null;

	 	IFile[] retArr = new IFile[fArr.length];
	 	for( int i = 0; i < fArr.length; i++ )
		 	retArr[i] = fromFile( fArr[i] );

	 	return retArr;
 	}

 	// An IFile version of renameTo(File)
 	public boolean renameTo(
 		IFile dest )
 	{
	 	// Goes through the path, so dest may be any IFile implementation.
	 	return renameTo( new File( dest.getPath() ) );
 	}

 	// Extends File.setReadOnly(): passing false makes the file writable.
 	public boolean setReadOnly(
 		boolean readonly )
 	{
	 	// True uses File.setReadOnly(). False goes through CFileSystemUtils, and any CTdException
	 	// from it becomes a false result.
	 	if ( readonly == true )
		 	return setReadOnly();
	 	try
	 	{
		 	CFileSystemUtils.setFileReadWrite( getAbsolutePath() );
		 	return true;
	 	}
	 	catch( CTdException ex )
	 	{
	 	}
	 	return false;
 	}


}
