/*
 * Matches a name against a wildcard pattern by recursion over two indexes, one into the pattern
 * and one into the name. accept(dir, name) picks either the file pattern or the directory pattern,
 * then stores name and pattern in fields that the recursive methods read instead of taking them as
 * parameters.
 */
package com.melsaro.optane.core;

import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.file.IFilenameFilter;

/**
 * Wildcard file name filter ('*' and '?'), with optional separate
 * patterns for directories and files.
 **/
public class CIFilenameFilter
    implements IFilenameFilter
{

    private IFileFactory m_fileFactory;
    private boolean m_isSameFilter;
    private String m_filter;
    private String m_dirFilter;
    private String m_fileFilter;
    private String m_name;
    
    public CIFilenameFilter(IFileFactory fileFactory, String filter)
    {
        m_fileFactory = fileFactory;
        m_dirFilter = filter;
        m_fileFilter = filter;
        m_isSameFilter = true;
    }
    
    public CIFilenameFilter(IFileFactory fileFactory, String dirFilter, String fileFilter)
    {
        m_fileFactory = fileFactory;
        m_dirFilter = dirFilter;
        m_fileFilter = fileFilter;
        // When both patterns are equal, accept(dir, name) skips the directory check on the wrapped
        // factory.
        m_isSameFilter = m_dirFilter.equals(m_fileFilter);
    }
    
    public boolean accept(String name, String filter)
    {
        m_name = name;
        m_filter = filter;
        return handle(0, 0, false);
    }
    
    public boolean accept(IFile dir, String name)
    {
        // The directory test is made only when the patterns differ; directories, and any entry
        // when the patterns are the same, use the directory pattern.
        return accept(name, !m_isSameFilter && !m_fileFactory.newFile(dir, name).isDirectory() ? m_fileFilter: m_dirFilter);
    }
    
    /**
     * The end of the pattern is a match only if the name has ended too; checkFilename is set only
     * by the star's skipping branch and stops it once the name is used up, which ends the
     * recursion.
     */
    private boolean handle(int iFilter, int iFilename, boolean checkFilename)
    {
        if(iFilter == m_filter.length())
            return isFilenameDone(iFilename);
        if(checkFilename)
            if(isFilenameDone(iFilename))
                return false;
        switch(m_filter.charAt(iFilter))
        {
        case 63: // '?'
            return handleQMark(iFilter, iFilename);

        case 42: // '*'
            return handleStar(iFilter, iFilename);
        }
        return handleChar(iFilter, iFilename);
    }
    
    private boolean handleChar(int iFilter, int iFilename)
    {
        return !isFilenameDone(iFilename) && m_filter.charAt(iFilter) == m_name.charAt(iFilename) && handle(iFilter + 1, iFilename + 1, false);
    }
    
    private boolean handleStar(int iFilter, int iFilename)
    {
        // Tries the star as empty, as exactly one character, and as one character with the star
        // kept for more; "*.txt" against "a.txt" succeeds on the second branch, with the star
        // covering "a".
        return handle(iFilter + 1, iFilename, false) || handle(iFilter + 1, iFilename + 1, false) || handle(iFilter, iFilename + 1, true);
    }
    
    private boolean handleQMark(int iFilter, int iFilename)
    {
        // '?' also matches an empty span: "a?c" accepts "ac" through the first branch and "abc"
        // through the second.
        return handle(iFilter + 1, iFilename, false) || handle(iFilter + 1, iFilename + 1, false);
    }

    private boolean isFilenameDone(int iFilename)
    {
        return iFilename >= m_name.length();
    }
}
