package com.melsaro.optane.core.file;

/**
 * FileAttributes class used to pass around a set of file attributes in one object
 */
public class FileAttributes
implements IFileAttributes
{
	/**
	 * Every value stays false or 0 until set() is called.
	 */
	private boolean m_exists = false;
    private long m_length = 0;
    private long m_lastModified = 0;
    private boolean m_isFile = false;
    private boolean m_isDirectory = false;
    private boolean m_canWrite = false;
    
    /**
     * Protected, so only subclasses and code in this package can create and fill an instance.
     */
    protected FileAttributes()
    {
    }
    
    /**
     *  Returns true IFF the filesystem 'filename' exists.
     */
    public boolean exists() {
    	return m_exists;
    }

    /**
     *  Returns the length of 'filename'.
     */
    public long length() {
    	return m_length;
    }

    /**
     *  Returns the last modify time of the filesystem 'filename'.
     */
    public long lastModified() {
    	return m_lastModified;
    }

    /**
     *  Returns true IFF the filesystem 'filename' is a regular file.
     */
    public boolean isFile() {
    	return m_isFile;
    }

    /**
     *  Returns true IFF the filesystem 'filename' is a directory.
     */
    public boolean isDirectory() {
    	return m_isDirectory;
    }
    
    /**
     * Query the write permission for a filesystem entry.
     *
     * return true IFF 'filename' can be written by the current user.
     */
    public boolean canWrite() {
    	return m_canWrite;
    }
    
    /**
     * Replaces all six values at once; the object holds what was true when this was called.
     */
    protected void set( boolean exists, long length, long lastModified, boolean isFile, boolean isDirectory, boolean canWrite )
    {
    	m_exists = exists;
    	m_length = length;
    	m_lastModified = lastModified;
    	m_isFile = isFile;
    	m_isDirectory = isDirectory;
    	m_canWrite = canWrite;
    }
    
}
