/*
 * Holds one parsed explore filter: a path, a wildcard, a list of excluded names and flag bits.
 * initialize fills it through CFileExploreFilterParser. normalValidateLocal then checks the path
 * on the file system under a root, classifies the filter with a FILTER_ code and rewrites the path
 * into the root's relative form, defaulting an empty wildcard to "*.*". The string form also comes
 * from CFileExploreFilterParser.
 */
package com.melsaro.optane.core.estorage.file;

import com.melsaro.optane.core.CRepositoryUtils;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.Interfaces.IAbsoluteFilePath;
import com.melsaro.optane.core.estorage.Interfaces.IFileExploreFilter;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CFileExploreFilter implements IFileExploreFilter
{
	static final int FILTER_EMPTY = 0;
	static final int FILTER_ERROR = 1;
	static final int FILTER_OK = 2;
	static final int FILTER_PLAIN = 3;
	static final int FILTER_UNCERTAIN = 4;
	/**
	 * Returned by normalValidateLocal when no relative form of the path to the root exists;
	 * callers turn it into a CTdException.
	 */
	static final int FILTER_INVALID = 5; // to throw

	String m_strPath = null;
	String m_strWildCard = null;
	ArrayList m_vecExcluded = new ArrayList(); // strings
	int m_flags = 0;

	/**
	 * Returns the position where parsing stopped; callers pass it back as iFilterStart to read the
	 * next filter from the same string.
	 */
	public int initialize(String strFilter, int iFilterStart) throws CTdException
	{
		m_flags = 0; // just in case it is used second time
		return CFileExploreFilterParser.parseNormalFilter(strFilter, iFilterStart, this); 
	}

	/**
	 * Classifies the filter as follows. A missing path gives FILTER_EMPTY and a path that is a
	 * file gives FILTER_ERROR. A path that already has F_WILDCARD or no wildcard gives FILTER_OK.
	 * Otherwise path\wildcard is probed: a folder is merged into the path (FILTER_OK), a file
	 * gives FILTER_PLAIN and anything else gives FILTER_UNCERTAIN. Any class becomes
	 * FILTER_INVALID when no relative form to the root can be found.
	 */
	public int normalValidateLocal(IFileFactory ff, IAbsoluteFilePath afpRoot) throws CTdException
	{
		String strPathWildCard = null;
		int nFilterInfo = FILTER_EMPTY;
		IFile file = ff.newFile(
			CRepositoryUtils.universalToRepositoryPath(ff, afpRoot.toString()), 
			CRepositoryUtils.universalToRepositoryPath(ff, m_strPath));
		// The do/while(false) lets each check break out to the shared relative-path step below.
		do
		{
			if (!file.exists())
			{
				nFilterInfo = FILTER_EMPTY; // this filter is dummy
				break;
			}
			if (!file.isDirectory())
			{
				nFilterInfo = FILTER_ERROR; // trying to filter files, not folders
				break;
			}
			if ((m_flags & F_WILDCARD) != 0 || m_strWildCard.length() == 0)
			{
				nFilterInfo = FILTER_OK;
				break;
			}
			// try to expand what is supposed to be the path so we could do m_strPath ="somepath\wildcard"
			// by converting to m_strPath = "somepath" and m_flags|=F_WILDCARD, m_strWildCard = "wildcard"
			nFilterInfo = FILTER_UNCERTAIN;
			file = ff.newFile(file.getAbsolutePath(), 
				CRepositoryUtils.universalToRepositoryPath(ff, m_strWildCard));
			if (file.exists())
			{
				nFilterInfo = FILTER_PLAIN;
				if (file.isDirectory())
				{
					nFilterInfo = FILTER_OK;
					// For example, path "data" and wildcard "logs", where data\logs is a folder,
					// become a path with logs appended by the parser and an empty wildcard, which
					// later turns into "*.*".
					m_strPath = CFileExploreFilterParser.appendWildCardToPath(m_strPath, m_strWildCard);
					m_strWildCard = "";
				}
			}
		} while (false);
		String strRelative;
		// Here the wildcard is empty, already flagged as a wildcard, or names an existing file, so
		// only the path itself needs the relative form.
		if (nFilterInfo == FILTER_PLAIN || (m_flags & F_WILDCARD) != 0 || m_strWildCard.length() == 0)
		{
			CFilePath fpPath = new CFilePath();
			fpPath.set(m_strPath);
			fpPath.fixQTPFilterPathBug();
			strRelative = afpRoot.getTrivialRelativeAsString(fpPath);
			if (strRelative != null)
			{
				m_strPath = strRelative; // get the relative form if possible
			}
			else
				return FILTER_INVALID;
		}
		else // always try to convert to relative form relative to the exploration base path
		{
			CFilePath fpPath = new CFilePath();
			fpPath.set(m_strPath);
			fpPath.fixQTPFilterPathBug();
			strRelative = afpRoot.getTrivialRelativeAsString(fpPath);
			// If the path alone has no relative form, the path with the wildcard appended is
			// tried; on success the wildcard is folded into the path and cleared.
			if (strRelative == null)
			{
				strPathWildCard = CFileExploreFilterParser.appendWildCardToPath(m_strPath, m_strWildCard);
				fpPath.set(strPathWildCard);
				fpPath.fixQTPFilterPathBug();
				strRelative = afpRoot.getTrivialRelativeAsString(fpPath);
				if (strRelative == null)
				{
					return FILTER_INVALID;
				}
				m_strWildCard = "";
			}
			m_strPath = strRelative;
		}
		// An empty wildcard means the whole folder, so it becomes "*.*" with both F_WILDCARD and
		// F_RECURSIVE set.
		if (m_strWildCard.length() == 0)
		{
			m_strWildCard = "*.*";
			m_flags |= F_WILDCARD | F_RECURSIVE;
		}
		// An empty relative path, meaning the root itself, is written as ".\\".
		if (m_strPath.length() == 0)
		{
			m_strPath = ".\\";
		}
		return nFilterInfo;
	}

	public int getFlags()
	{
		return m_flags;
	}
	
	public String getPath()
	{
		return m_strPath;
	}
	
	public String getWildCard()
	{
		return m_strWildCard;
	}
	
	/**
	 * Replaces the flags outright instead of adding bits, so flags set earlier are kept only if
	 * they are also in the flags argument.
	 */
	public void setWildCard(String strWildCard, int flags)
	{
		m_strWildCard = strWildCard;
		m_flags = flags;
	}	

	/** appends the current wildcard to the path as a folder and sets the new wildcard */
	public void resolveWildCardAsFolder(String strWildCard, int flags)
	{
		m_strPath = CFileExploreFilterParser.appendWildCardToPath(m_strPath, m_strWildCard);
		m_strWildCard = strWildCard;
		m_flags = flags;
	}	
	
	/**
	 * Compares whole names ignoring case; no wildcard matching is done against the excluded
	 * entries.
	 */
	public boolean isExcluded(String strFileName)
	{
		for (Iterator it = m_vecExcluded.iterator(); it.hasNext(); )
		{
			String strExcluded = (String) it.next();
			if (strFileName.equalsIgnoreCase(strExcluded))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the field itself, so changes a caller makes to the list change this filter.
	 */
	public List getExcluded()
	{
		return m_vecExcluded;
	}
	
	public String toString(boolean bForceNewStyle)
	{
		return CFileExploreFilterParser.unparseNormalFilter(this, bForceNewStyle);
	}
	
	public String toString()
	{
		return CFileExploreFilterParser.unparseNormalFilter(this, true);
	}
}
