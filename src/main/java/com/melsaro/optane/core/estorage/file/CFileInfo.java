package com.melsaro.optane.core.estorage.file;

import com.melsaro.optane.core.CRepositoryUtils;
import com.melsaro.optane.core.estorage.CGlobal;
import com.melsaro.optane.core.estorage.Interfaces.IAbsoluteFilePath;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.IFileFactory;

/**
* <code>CFileInfo</code> holds information about a single file (or about a
* single directory). This includes the file size, last write time, flags
* and error information.
 */

public final class CFileInfo {
    /**
     * Represents an empty instance of CFileInfo.
     */
    public static final int FI_NONE = 0;

	/**
	 * Represents a directory.
	 */
	public static final int FI_FOLDER = 0x0001;

	/**
	 * File is read only.
	 */
	public static final int FI_READ_ONLY = 0x0002;

	/**
	 * File matches user defined file filter.
	 */
	public static final int FI_FILTER_MATCH = 0x0004;

	/**
	 * File is synchronous. 
	 */
	public static final int FI_SYNCH = 0x0008;

	/**
	 * File has a suffix that is marked as not-suffix.
	 */
	public static final int FI_NOT_SUFFIX = 0x0010;

	/**
	 * File object represents the requested root folder.
	 */
	public static final int FI_ROOT_FOLDER = 0x0020;	

	/**
	 * File has skips override. Never kept for folders.
	 */
	public static final int FI_NO_OVERRIDE = 0x0040;	
	

    /** Store whether the path associated with this object is for a directory, read-only
     *  or other flags regarding the filter entry object. */
	private int m_flags = FI_NONE;
	
	/** If there was an error when filling file information this field contains the error 
	 * code. */
	private int m_nErrCode = 0;
	
	/**If there was an error when filling file information this field contains the error 
	 * message.  */
	private String m_strErrMsg = null;
	
	/** Index of the filter associated with this file. */
	private int m_iFilter = 0;
	
	/** Initializes the file info from the file at the given relative path under afp, if that
	 *  file exists. */
    public CFileInfo(IFileFactory fileFactory, int iFilterIndex, IAbsoluteFilePath afp,
            String strTrivialRelPath, int additicalFlags) {
        // The relative path is resolved under afp. Both parts are converted to repository form
        // first.
        IFile file = fileFactory.newFile(
                CRepositoryUtils.universalToRepositoryPath(fileFactory, afp.toString()),
                CRepositoryUtils.universalToRepositoryPath(fileFactory, strTrivialRelPath));

        // When the file does not exist, nothing is initialized: flags stay FI_NONE, the name stays
        // null, and the filter index and size stay 0.
        if (file.exists()) {
            init(iFilterIndex, strTrivialRelPath, file, additicalFlags);
        }
	}

    /**
	 * Init the file info using the given values.
	 */
     public CFileInfo(int iFilterIndex, String strName, int flags, long size, int lwt, long pos) {
		init(iFilterIndex, strName, flags, size, lwt, pos);
	}

    /**
     * init the file info using the info in the given file and append additional flags
     * @param fileTestCases The file to get the information from
     * @param additicalFlags 
     */
     public CFileInfo(int iFilterIndex, IFile fileTestCases, int additicalFlags) {
        init(iFilterIndex, fileTestCases.getName(), fileTestCases, additicalFlags);
    }
     
    /////////////////////////////////////////////////////////////////////////
    //
    //  Name:       init()
    //  Synopsis:  Initialize the filter info
    //  Arguments: Objects and attributes representing a directory item.
    // 
    /////////////////////////////////////////////////////////////////////////
    public void init(int iFilterIndex, String strName, int flags, long size, int lwt, long pos) {
		m_iFilter = iFilterIndex;
		m_strName = strName;
		m_flags = flags;
		m_size = size;
		m_lwt	 = lwt;
		m_pos = pos;
		m_nErrCode = 0;
		m_strErrMsg = null;
		
		// FI_NO_OVERRIDE is never kept together with FI_FOLDER, whatever flags the caller passes.
		if ((m_flags & FI_NO_OVERRIDE) != 0 && (m_flags & FI_FOLDER) != 0) {
			m_flags &= ~FI_NO_OVERRIDE;
		}
	}
    
	///////////////////////////////////////////////////////////////////////////
	//
	//  Name:       init()
	//  Synopsis:   Initializes the file info from the specified file
	//  Arguments:  file - the file object whose info to get
    //
	///////////////////////////////////////////////////////////////////////////
	private void init(int iFilterIndex, String strName, IFile file, 
	int additicalFlags) {
		int flags = FI_NONE;
		IFileAttributes fa = file.getAttributes();

		if (fa.isDirectory()) {
			flags |= FI_FOLDER;
		} else if (!fa.canWrite()) {
			flags |= FI_READ_ONLY;
		}
		
		// lastModified milliseconds become whole seconds, e.g. 1699 ms gives 1. The position is
		// always 0 here.
		init(iFilterIndex, strName, flags | additicalFlags, fa.length(), (int)(fa.lastModified()/1000), 0);
	}

	/** Error information reported by file scanning. */
	public void setErrorInfo(int nErrCode, String strErrMsg) {
		m_nErrCode = nErrCode; 
		m_strErrMsg = strErrMsg; 
		// A zero code with a non-empty message still counts as an error and is given a failure
		// code.
		if (m_nErrCode == 0 && m_strErrMsg.length() != 0) {
		    m_nErrCode = CGlobal.E_FAIL;
		}
	}

	/**
	 * Same rule as init: FI_NO_OVERRIDE is dropped once FI_FOLDER is set, including when FI_FOLDER
	 * arrives through this call.
	 */
	public void addFlags(int additicalFlags) {
		m_flags |= additicalFlags;
		if ((m_flags & FI_NO_OVERRIDE) != 0 && (m_flags & FI_FOLDER) != 0) {
			m_flags &= ~FI_NO_OVERRIDE;
		}
	}

	public void setSize(long nSize) { m_size = nSize; }

	public String getFileName() { return m_strName; }

	public long getSize() { return m_size; } 
	public long getPos()  { return m_pos; }
	public long getLastWriteTime() { return m_lwt; } 

	public int getFlags() { return m_flags; } 

	public int getErrCode() { return m_nErrCode; } 
	public String getErrMsg() { return m_strErrMsg; }
	
	public int getFilterIndex() { return m_iFilter; }

    /**
     * 
     * @return true if this represents a directory, or false if not 
     */
    public boolean isFolder() { return (m_flags & FI_FOLDER) != 0; }
	
    /**
     * 
     * @return true if this represents a read only file or false if not
     */
    public boolean isReadOnly() { return (m_flags & FI_READ_ONLY) != 0; }
	
    /**
     * 
     * @return true if this represent a filtered file, or false if not
     */
    public boolean isFilterMatch() { return (m_flags & FI_FILTER_MATCH) != 0; }
	
    /**
     * 
     * @return true if this represent a synch file, or false if not
     */
    public boolean isSynch() { return (m_flags & FI_SYNCH) != 0; }
	
    /**
     * 
     * @return true if this represent is 'NotSuffix' file, or false if not
     */
    public boolean isNotSuffix() { return (m_flags & FI_NOT_SUFFIX) != 0; }
    
    /**
     * 
     * @return true if this represent is 'RootFolder' file, or false if not
     */
    public boolean isRootFolder() { return (m_flags & FI_ROOT_FOLDER) != 0; }
    
    /**
     * 
     * @return true if this represent is 'NoOverride' file, or false if not
     */
    public boolean isNoOverride() { return (m_flags & FI_NO_OVERRIDE) != 0; }

    /** Stores the size of the file in bytes. */
    private long m_size = 0;
    private long m_pos = 0;

    /** Stores the last modification time of this file. 
     *  Contains how many seconds have passed since January 1, 1970, 00:00:00. */
    private int  m_lwt = 0;
    
    /* stores the file name string value */
    private String m_strName = null;
}
