/*
 * Matches file names against patterns with '*' and '?' by recursive backtracking over two indexes,
 * one into the pattern and one into the name. accept(File, String) picks the directory pattern for
 * directories and the file pattern otherwise; accept(String, String) then stores the name and
 * pattern in fields that handle and its helpers read. Comparison is char by char, so case matters.
 */
package com.melsaro.optane.core;

import java.io.File;
import java.io.FilenameFilter;

/**
 * CFilenameFilter. File filtering using '*' and '?' wildcards.
 * 
 */
public class CFilenameFilter implements FilenameFilter {

    /**
     * True when both patterns are equal, which lets accept skip the directory check on disk.
     */
    private boolean m_isSameFilter;
    private String m_filter;
    private String m_dirFilter;
    private String m_fileFilter;
    private String m_name;

    public CFilenameFilter(String filter)
    {
        m_dirFilter = filter;
        m_fileFilter = filter;
        m_isSameFilter = true;
    }

    public CFilenameFilter(String dirFilter, String fileFilter)
    {
        m_dirFilter = dirFilter;
        m_fileFilter = fileFilter;
        m_isSameFilter = m_dirFilter.equals(m_fileFilter);
    }

    /*
     * All necessary filtering done here.
     */
    public boolean accept(String name, String filter)
    {
        // Each call overwrites these shared fields, which the recursion below reads.
        m_name = name;
        m_filter = filter;
        return handle(0, 0, false);
    }

    public boolean accept(File dir, String name)
    {
        return accept(name, ((m_isSameFilter || new File(dir, name).isDirectory()) ? m_dirFilter : m_fileFilter));
    }

    private boolean handle(int iFilter, int iFilename, boolean checkFilename)
    {
        // The pattern is used up, so it matches only if the name is used up too.
        if (iFilter == m_filter.length())
        {
            return isFilenameDone(iFilename);
        }
        // Set only by the star's stay-put branch, this stops '*' from consuming past the end of
        // the name.
        if (checkFilename && isFilenameDone(iFilename))
        {
            return false;
        }

        switch (m_filter.charAt(iFilter))
        {

            case '*':
                return handleStar(iFilter, iFilename);

            case '?':
                return handleQMark(iFilter, iFilename);

            default:
                return handleChar(iFilter, iFilename);

        }
    }

    /**
     * A literal needs a remaining name character equal to it.
     */
    private boolean handleChar(int iFilter, int iFilename)
    {
        return (!isFilenameDone(iFilename)
                && m_filter.charAt(iFilter) == m_name.charAt(iFilename) && handle(iFilter + 1, iFilename + 1, false));
    }

    /**
     * A star matches nothing, consumes one char and moves on, or consumes one char and stays. For
     * "a*c" on "abbc", the star stays over the first "b", then consumes the second "b" and moves
     * on to match "c".
     */
    private boolean handleStar(int iFilter, int iFilename)
    {

        // This would match zero or more characters
        return (handle(iFilter + 1, iFilename, false)
            || handle(iFilter + 1, iFilename + 1, false) || handle(iFilter, iFilename + 1, true));
    }

    private boolean handleQMark(int iFilter, int iFilename)
    {
        // '?' here matches zero or one char, so "a?" accepts both "a" and "ab".
        return (handle(iFilter + 1, iFilename, false) || handle(iFilter + 1, iFilename + 1, false));
    }

    // Test if end-of-name.
    private boolean isFilenameDone(int iFilename)
    {
        return (iFilename >= m_name.length());
    }

}
