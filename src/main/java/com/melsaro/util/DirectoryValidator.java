package com.melsaro.util;

import java.io.File;

/**
 * A Directory Validator to be used with the cache.
 */
public class DirectoryValidator implements Validator
{
    /**
     * Snapshot taken at construction. m_files stays null if the directory could not be listed, and
     * then validate always returns false.
     */
    File[] m_files = null;
    long[] m_lastModified = null;
    File   m_directory = null;
    /**
     * Create a new DirectoryValidator for the specified directory. During creation we save the list of
     * files in the directory and the last modification for each one.
     * During validation we will compare the current list with the saved list as well as getting the current
     * last modified for each file in the list.
     * @param directoryName directory
     */
    public DirectoryValidator(String directoryName)
    {
        this(new File(directoryName));
    }
    /**
     * Create a new DirectoryValidator for the specified directory. During creation we save the list of
     * files in the directory and the last modification for each one.
     * During validation we will compare the current list with the saved list as well as getting the current
     * last modified for each file in the list.
     * @param directory directory
     */
    public DirectoryValidator(File directory)
    {
        // listFiles returns null when the path is not a directory or cannot be read.
        m_files = directory.listFiles();
        if (m_files != null)
        {
            m_lastModified = new long[m_files.length];
            for (int i = 0; i < m_files.length; i++)
            {
                m_lastModified[i] = m_files[i].lastModified();
            }
        }
        m_directory = directory;
    }
    /**
     * Validate the directory that was saved
     *
     * @return true if the directory and all files in it are the same, false otherwise.
     */
    public boolean validate()
    {
        /* if it exists and a directory */
        if(m_directory.exists() && m_directory.isDirectory())
        {
            File[] files = m_directory.listFiles();
            // Entries are compared by position. Any reordering between the two listings, with the
            // same files, also counts as a change.
            if(files != null && m_files != null && files.length == m_files.length)
            {
                /* for each file in the directory */
                for(int i=0;i<m_files.length;i++)
                {
                    /* compare to the one we saved */
                    if(!files[i].getName().equals(m_files[i].getName()) || files[i].lastModified() != m_lastModified[i])
                    {
                        return false;
                    }
                }

                /* all files in the directory are the same. */
                return true;

            }
        }

        return false;
    }
}
