package com.melsaro.util.io;

import java.io.File;
import java.io.FilenameFilter;

/** 
 * FilenameFilter implementation which filters a list of files by a
 * given extension.
 */
public class FileExtFilter implements FilenameFilter {
    /**
     * The constructor always replaces this default.
     */
    private String m_fileExt = ".zip"; 
    
    /** 
     * Creates an instance which will filter files by the given
     * extension.
     */
    public FileExtFilter(String ext) {
        m_fileExt = ext;
    }
    
    /** 
     * Called from any <CODE>File</CODE> method which filters
     * directory listings.
     * 
     * @see FilenameFilter#accept(File, String)
     */
    public boolean accept(File dir, String name) {
        // A case-sensitive suffix test on the name alone, so directories can match and "a.ZIP"
        // fails ".zip".
        if (name.endsWith(m_fileExt)) {
            return true;
        }
        return false;
    }

}
