package com.melsaro.optane.core.file;

import java.io.IOException;

/**
 * File operations mirroring java.io.File, so the rest of the code does not depend on that class
 * directly.
 */
public interface IFile
{
    
    /**
     * get the name of an entry in the local filesystem.
     *
     * This is the last part of the path, after the final directory
     * delimiter.
	 */
	public String getName();

	/**
	 * get the path of the directory containing an entry in the local filesystem.
	 */
	public String getParent();

	/**
	 * get a 'File' object representing the parent directory of the given file.
	 */
	public IFile getParentIFile();

	/**
	 * get the path name of an entry in the local filesystem.
	 */
	public String getPath();

	/**
	 * Query the filesystem for a pathname.
	 *
	 * return true IFF 'name' is an absolute path.
	 */
	public boolean isAbsolute();

	/**
	 * get the full absolute path name of an entry in the local filesystem.
	 */
	public String getAbsolutePath();

	/**
	 * get a 'File' object representing the absolute form of the given file.
	 */
	public IFile getAbsoluteIFile();
	
	
	/**
	 * Query the read permission for a filesystem entry.
	 *
	 * return true IFF 'name' can be read by the current user.
	 */
	public boolean canRead();

	/**
	 * Query the write permission for a filesystem entry.
	 *
	 * return true IFF 'name' can be written by the current user.
	 */
	public boolean canWrite();

    /**
     *  Returns true IFF the filesystem 'filename' exists.
     */
    public boolean exists();
    
    /**
     *  Returns true IFF the filesystem 'filename' is a directory.
     */
    public boolean isDirectory();
    
    /**
     *  Returns true IFF the filesystem 'filename' is a regular file.
     */
    public boolean isFile();
    
    /**
     *  Returns the last modify time of the filesystem 'filename'.
     */
    public long lastModified();
    
    /**
     *  Returns the length of 'filename'.
     */
    public long length();
    
    /**
     * The function creates a new empty file named by this
     * abstract pathname if and only if a file with this name does
     * not yet exist. The check for the existence of the file and
     * the creation of the file if it does not exist are a single
     * operation that is atomic with respect to all other
     * filesystem activities that might affect the file.
     *
     * Throws IOException on I/O errors.
     */
    public boolean createNewFile()
    	throws IOException;
    
    /**
     * remove an entry from the filesystem.
     *
     * return TRUE if the entry was removed, FALSE for an error.
     */
    public boolean delete();
    
    /**
     * get the names of the entries in this directory.
     */
    public String[] list();
    
    /**
     * get the names of the entries in this directory accepted by the filter.
     */
    public String[] list(
        IFilenameFilter filter );

    /**
     * get the entries in this directory.
     */
    public IFile[] listIFiles();

    /**
     * get the entries in this directory accepted by the filter.
     */
    public IFile[] listIFiles(
        IFilenameFilter filter );

    /**
     * get the entries in this directory accepted by the filter.
     */
    public IFile[] listIFiles(
        IFileFilter filter );

    /**
     * Make a directory.
     *
     * return true if the directory was made, false for an error.
     */
    public boolean mkdir();
    
    /**
     * Make a directory and any missing parents.
     *
     * return true if the directory was made, false for an error.
     */
    public boolean mkdirs();
    
    /**
     * move an entry in the local filesystem.
     *
     * return true if the renaming was successful, false is an error occured.
     */
    public boolean renameTo(
        IFile dest );

    /**
     * set the last modification time of an entry in the local filesystem.
     *
     * return true if the change was successful, false is an error occured.
     */
    public boolean setLastModified(
        long time );
    
    /**
     * set the read-only permission for a filesystem entry.
     *
     * return true if the change was successful, false is an error occured.
     */
    public boolean setReadOnly(
        boolean readonly );
	
    /**
     * Get a set of attribtutes on a file all in one call
     */
	public IFileAttributes getAttributes();
}
