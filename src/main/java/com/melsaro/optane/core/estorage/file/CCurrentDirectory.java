/*
 * Tracks a current directory as one growing string plus a stack of pushed lengths, so each push
 * can be undone by truncating the string. setInitial clears the stack and copies the path and its
 * system base length from another IAbsoluteFilePath. trivialPushd appends a folder and records how
 * many characters it added. trivialPopd sums the most recent n records, checks that the cut lands
 * just after a backslash, truncates by that sum and drops those records.
 */
package com.melsaro.optane.core.estorage.file;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.CGlobal;
import com.melsaro.optane.core.estorage.Interfaces.IAbsoluteFilePath;

import java.util.ArrayList;

public class CCurrentDirectory implements IAbsoluteFilePath
{
	public static final int ALL = -1;
	private static final String DEFAULT_CURRENT_DIRECTORY = "C:\\TEMP\\";
	/**
	 * Matches the length of the default drive prefix "C:\\", the part before the first folder.
	 */
	private static final int DEFAULT_SYSTEM_BASE_LENGTH = 3;
	private StringBuffer m_sbCurDir = new StringBuffer(DEFAULT_CURRENT_DIRECTORY);
	private int m_nSystemBaseLen = DEFAULT_SYSTEM_BASE_LENGTH;
	/**
	 * Each entry is the number of characters one push appended, or zero for a push that changed
	 * nothing.
	 */
	private ArrayList m_stackDirs = new ArrayList(); // Integers
	
	public void setInitial(IAbsoluteFilePath afpInitial)
	{
		m_stackDirs.clear();
		// Replaces the content in place, so the same buffer is reused and the old path is
		// discarded together with the stack.
		m_sbCurDir.replace(0, m_sbCurDir.length(), afpInitial.toString());
		m_nSystemBaseLen = afpInitial.getSystemBaseLen();
	}

	/** strFolder may be empty or ".\\"; a trailing '\\' is appended if missing */
	public void trivialPushd(String strFolder)
	{
		int len = strFolder.length();
		if (len != 0 && !strFolder.equals(".\\"))
		{
			m_sbCurDir.append(strFolder);
			if (strFolder.charAt(len - 1) != '\\')
			{
				m_sbCurDir.append('\\');
				++len;
			}
			// Records the appended length including any backslash added here; for example, pushing
			// "sub" appends "sub\\" and records 4, so a later pop cuts exactly 4 characters.
			m_stackDirs.add(new Integer(len));
		}
		else
		{
			// An empty or ".\\" folder still pushes a zero entry, so each push pairs with one pop
			// even though the string is unchanged.
			m_stackDirs.add(new Integer(0));
		}
	}

	public void trivialPopd(int n) throws CTdException
	{
		int nPoppedLen = 0;
		boolean bPop = false;
		int iLast = m_stackDirs.size() - 1;
		// Walks back over at most n entries, newest first; if n exceeds the depth, every entry is
		// summed.
		for (; iLast >= 0 && n > 0; --iLast, --n)
		{
			nPoppedLen += ((Integer) m_stackDirs.get(iLast)).intValue();
			bPop = true;
		}
		// Pops that add up to zero, such as only no-op pushes, skip the check and the truncation
		// but are still removed from the stack below.
		if (nPoppedLen > 0)
		{
			// Validation runs before truncation, so an exception leaves both the string and the
			// stack untouched.
			assertValid(nPoppedLen);
			m_sbCurDir.setLength(m_sbCurDir.length() - nPoppedLen);
		}
		if (bPop)
		{
			// After the first loop, iLast indexes the newest surviving entry, so every entry above
			// it is removed.
			for (int i = m_stackDirs.size() - 1; i > iLast; --i)
			{
				m_stackDirs.remove(i);
			}
		}
	}
	
	public int getDepth()
	{
		return m_stackDirs.size();
	}

	public String toString()
	{
		return m_sbCurDir.toString();
	}
	
	public int getSystemBaseLen()
	{
		return m_nSystemBaseLen;
	}
	
	public String getTrivialRelativeAsString(CFilePath fp)
	{
		// Returns fp's own string form as is, so every path is accepted in its given form.
		return fp.toString();
	}

	private void assertValid(int nPoppedLen) throws CTdException
	{
		int nCurLen = m_sbCurDir.length();
		// The character just before the cut must be a backslash; for example, with
		// "C:\\TEMP\\sub\\" (12 characters) and 4 popped, index 7 is the backslash after TEMP.
		if (nCurLen >= nPoppedLen && m_sbCurDir.charAt(nCurLen - nPoppedLen - 1) == '\\')
		{
			return;
		}
		throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{"The current directory '", m_sbCurDir, "' is invalid (", Integer.toString(nPoppedLen), ")"}));
	}
}
