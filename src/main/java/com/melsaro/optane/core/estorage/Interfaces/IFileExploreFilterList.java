/*
 * Gives indexed, read-only access to a list of explore filters and its string form.
 */
package com.melsaro.optane.core.estorage.Interfaces;

public interface IFileExploreFilterList
{
	int getCount();
	IFileExploreFilter getFilter(int i);
	String toString(boolean bForceNewStyle);
}
