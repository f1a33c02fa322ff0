package com.melsaro.optane.core.file;

/**
 * A snapshot of file state taken in one call, used to avoid querying each attribute separately.
 */
public interface IFileAttributes
{
    /**
     *  Returns true IFF the filesystem 'filename' exists.
     */
    public boolean exists();

    /**
     *  Returns the length of 'filename'.
     */
    public long length();

    /**
     *  Returns the last modify time of the filesystem 'filename'.
     */
    public long lastModified();

    /**
     *  Returns true IFF the filesystem 'filename' is a regular file.
     */
    public boolean isFile();

    /**
     *  Returns true IFF the filesystem 'filename' is a directory.
     */
    public boolean isDirectory();
    
    /**
     * Query the write permission for a filesystem entry.
     *
     * return true IFF 'filename' can be written by the current user.
     */
    public boolean canWrite();

}
