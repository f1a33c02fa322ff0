package com.melsaro.util;

import java.io.File;

/**
 * A File Validator to be used with the cache.
 */
public class FileValidator implements Validator
{
    private long _lastModified;
    private File _file;
    /**
     * Create a new FileValidator for the file. During creation we save the modified data for the file.
     * @param fileName file
     */
    public FileValidator(String fileName)
    {
        this(new File(fileName));
    }

    /**
     * Create a new FileValidator for the file. During creation we save the modified data for the file.
     * @param file file
     */
    public FileValidator(File file)
    {
        // lastModified is 0 for a file that does not exist yet. If it appears later, the
        // timestamps differ and it is treated as changed.
        _lastModified = file.lastModified();
        _file = file;
    }

    /**
     * Validate the File that was saved
     *
     * @return true if the file is the same, false otherwise
     */
    public boolean validate()
    {
        // Turns false once the path is deleted or replaced by a directory.
        if(_file.exists() && _file.isFile())
        {
            if(_file.lastModified() == _lastModified)
            {
                return true;
            }
        }
        return false;
    }
}
