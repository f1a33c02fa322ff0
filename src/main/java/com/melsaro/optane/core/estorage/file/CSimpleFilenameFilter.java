package com.melsaro.optane.core.estorage.file;

import com.melsaro.optane.core.CRepositoryUtils;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.file.IFilenameFilter;

/**
* <code>CSimpleFilenameFilter</code> is a Filename filter which supports the
* normal file wildcards (? and *). This class does not support x-filters.
 */

public final class CSimpleFilenameFilter implements IFilenameFilter {
    /**
     * The simple constructor does not set the filter, a filter may be set
     * later using the <code>set()</code> functions
     * 
     * @param fileFactory
     *            A reference to a file factory object
     */
    public CSimpleFilenameFilter(IFileFactory fileFactory) {
        m_fileFactory = fileFactory;
    }

    /**
     * Constructs a simple filename filter that initially sets it's filter to
     * the filter given (an empty filter only matches an empty name and a
     * '*' wildcard matches everything)
     * 
     * @param fileFactory
     *            A reference to a file factory object
     * @param filter
     *            The filter to be set initially
     */
    public CSimpleFilenameFilter(IFileFactory fileFactory, String filter) {
        this(fileFactory);
        set(filter);
    }

    /**
     * Constructs this CSimpleFilenameFilter with the given filters initially.
     * 
     * @param fileFactory
     *            A reference to a file factory object
     * @param dirFilter
     *            The filter to be set for directories
     * @param fileFilter
     *            The filter to be set for files
     * @see #set(java.lang.String, java.lang.String)
     */
    public CSimpleFilenameFilter(IFileFactory fileFactory, String dirFilter,
            String fileFilter) {
        this(fileFactory);
        set(dirFilter, fileFilter);
    }

    /**
     * Sets the filter of this object to be the filter given. The same filter
     * will be used for directories and non-directories.
     * 
     * @param filter
     *            The filter to set for this object
     */
    public void set(String filter) {
        m_dirFilter = filter;
        m_fileFilter = filter;
        m_isSameFilter = true;
    }

    /**
     * Initializes the internal members for filtering. The filters given here
     * will be the filters when filtering directories and when filtering
     * non-directories respectively.
     * 
     * @param dirFilter
     *            The filter for use on directories
     * @param fileFilter
     *            The filter for use on non-directories
     */
    public void set(String dirFilter, String fileFilter) {
        m_dirFilter = dirFilter;
        m_fileFilter = fileFilter;
        // With equal filters, accept() need not ask whether the name is a directory.
        m_isSameFilter = m_dirFilter.equals(m_fileFilter);
    }

    /**
     * Returns true if the given name is accepted by the file filter, false
     * otherwise. This function disregards file attributes and does not need a
     * directory (as a FilenameFilter implementation might need). If there is no
     * file filter, no file will pass. Note that the name is compared to the
     * filter ignoring casing.
     * 
     * @param name
     *            The name string to check if it passes this filter
     * @return true if a file with such a name would pass this filter, false
     *         otherwise
     */
    public boolean acceptLikeFile(String name) {
        if (m_fileFilter == null) {
            return false;
        }

        // m_filter and m_name hold the state of the running match, so one instance must not match
        // two names at once.
        m_filter = m_fileFilter;
        m_name = name;
        return handle(0, 0, false);
    }

    /**
     * Implementation of the FilenameFilter interface, tests if the given
     * filename passes this filter. Unless both filters are the same, checks
     * whether the name is a directory to choose between the directory filter
     * and the file filter. If a file filter is needed but there is none, the
     * name does not pass.
     * 
     * @param dir
     *            The directory, as in the FilenameFilter interface
     * @param name
     *            The name of the file to check
     * @return Whether the given name passes this filter or not
     */
    public boolean accept(IFile dir, String name) {
        // Directories, and all names when both filters are the same, use m_dirFilter. The file
        // system is only queried when the filters differ. A null m_fileFilter rejects files only.
        if (m_isSameFilter
                || m_fileFactory.newFile(dir,
                        CRepositoryUtils.universalToRepositoryPath(m_fileFactory, name)).isDirectory()) {
            m_filter = m_dirFilter;
        } else if (m_fileFilter != null) {
            m_filter = m_fileFilter;
        } else {
            return false;
        }

        m_name = name;
        return handle(0, 0, false);
    }

    /**
     * Handles one function step. If we reached the end of the filter, we
     * succeed only if we reached the end of filename as well. Other options are
     * either a '*' or a '?' character. If the given filter is a '*', then try
     * to test if equal to zero or more filename characters. For '?', try to
     * test if equal to one or zero characters. Otherwise test as a regular
     * character.
     * 
     * @param iFilter
     *            Index of the current character in the filter
     * @param iFilename
     *            Index of the current character in the filename
     * @param checkFilename
     *            Whether to fail if the end of the filename was already
     *            reached. Used by the star processing when consuming more
     *            filename characters.
     * @return Whether the filename matches the filter when starting from the
     *         given indexes or not
     */
    private boolean handle(int iFilter, int iFilename, boolean checkFilename) {
        // The filter matches only if it ends exactly where the name ends: "" matches only "",
        // while "*" matches any name, the empty one included.
        if (iFilter == m_filter.length()) {
            return isFilenameDone(iFilename);
        }

        // Set only by the consuming branch of '*'. It stops '*' from consuming past the end of the
        // name, which would otherwise recurse without end.
        if (checkFilename && isFilenameDone(iFilename)) {
            return false;
        }

        switch (m_filter.charAt(iFilter)) {
            case '*':
                return handleStar(iFilter, iFilename);

            case '?':
                return handleQMark(iFilter, iFilename);

            // Any other character is a normal character
            default:
                return handleChar(iFilter, iFilename);
        }
    }

    /**
     * Handles one character (which isn't a filter control character) for the
     * simple filename filter. The character matches if the filename is not
     * done and its current character equals the filter character ignoring
     * case, and the rest of the filter matches the rest of the filename.
     * 
     * @param iFilter
     *            Index of the current character in the filter
     * @param iFilename
     *            Index of the current character in the filename
     * @return Whether the filename matches the filter from the given filename
     *         and filter index positions or not
     */
    private boolean handleChar(int iFilter, int iFilename) {
        // Compared per character after toUpperCase, so "A.TXT" matches "a.txt".
        return ((!isFilenameDone(iFilename)) && (Character.toUpperCase(m_filter
                .charAt(iFilter)) == Character.toUpperCase(m_name
                .charAt(iFilename))) && handle(iFilter + 1, iFilename + 1,
                false));
    }

    /**
     * Handles a star ('*') character in the wildcard filter for the filename
     * filter. This one compares the rest of the filter to the rest of the
     * filename at the offset given, and also to the rest of the filename.
     * 
     * @param iFilter
     *            Index of the current character in the filter
     * @param iFilename
     *            Index of the current character in the filename
     * @return Whether the given filter control * matches the filename from the
     *         given indexes or not
     */
    private boolean handleStar(int iFilter, int iFilename) {
        // Three tries: '*' matches nothing, exactly one character, or one character while staying
        // on the '*' for more. Backtracking keeps no memo, so each extra star multiplies the work.
        return handle(iFilter + 1, iFilename, false)
                || handle(iFilter + 1, iFilename + 1, false)
                || handle(iFilter, iFilename + 1, true);
    }

    /**
     * Handles a question mark ('?') character in the wildcard filter for the
     * filename filter. Tests the rest of the filter against the current
     * filename position or the next filename position.
     * 
     * @param iFilter
     *            Index of the current character in the filter
     * @param iFilename
     *            Index of the current character in the filename
     * @return Whether the given filter control ? matches the filename from the
     *         given indexes or not
     */
    private boolean
            handleQMark(int iFilter, int iFilename) {
        // '?' matches one character or none, so "file?.txt" accepts both "file.txt" and
        // "file1.txt".
        return handle(iFilter + 1, iFilename, false)
                || handle(iFilter + 1, iFilename + 1, false);
    }

    /**
     * Returns true if the filename is done (has reached it's end) at the
     * given position, false otherwise.
     * 
     * @param index
     *            The position in the filename to test
     * @return >= filename length
     */
    private boolean isFilenameDone(int index) {
        // Indexes past the end also count as done, because the '*' and '?' branches can step one
        // beyond the length.
        return (index >= m_name.length());
    }

    //---------//
    // Members //
    //---------//
    
    /** A reference to a file factory. */
    private IFileFactory  m_fileFactory = null;

    /** Whether the dir filter and file filter are the same filter, which
     *  saves checking whether a name is a directory. */
    private boolean m_isSameFilter = false;
    
    /** The filter to use on directories (the ones which match it will pass
     *  through this filter, the ones that don't shouldn't pass through the
     *  filter). */
    private String m_dirFilter = null;
    
    /** The filter to use on files (the ones which match it will pass through
     *  this filter, the ones that don't shouldn't pass through the filter). */
    private String m_fileFilter = null;
    
    /** The filter to use for this filter test. */
    private String m_filter = null;

    /** The filename to test. */
    private String m_name = null;
}
