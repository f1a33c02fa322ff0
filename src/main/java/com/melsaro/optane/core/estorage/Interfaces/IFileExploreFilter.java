/*
 * Declares one explore filter as a path, a wildcard, excluded names and bit flags, with the F_
 * constants for those flags and a string form.
 */
package com.melsaro.optane.core.estorage.Interfaces;

import java.util.List;

public interface IFileExploreFilter
{
	int F_RECURSIVE = 0x00000001;
	int F_WILDCARD = 0x00000002;
	int F_SYNCH = 0x00000004; // synchronize
	int F_NO_OVERRIDE = 0x00000008; // no override
	/**
	 * Because this value contains the F_RECURSIVE bit, a test of (flags & F_RECURSIVE) != 0 also
	 * passes for strongly recursive filters.
	 */
	int F_STRONG_RECURSIVE = 0x00000011; // F_RECURSIVE | 0x10

	int getFlags();
	String getPath();
	String getWildCard();
	void setWildCard(String strWildCard, int flags);
	void resolveWildCardAsFolder(String strWildCard, int flags);
	boolean isExcluded(String strFileName);
	List getExcluded();
	String toString(boolean bForceNewStyle);
}
