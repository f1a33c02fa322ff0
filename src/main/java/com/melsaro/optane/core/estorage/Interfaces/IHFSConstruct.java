/*
 * Receives folder entries, folder leaves and file infos in sequence; getTotalSize reports a long
 * and getAndReset returns a String, possibly throwing CTdException.
 */
package com.melsaro.optane.core.estorage.Interfaces;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.file.CFileInfo;

public interface IHFSConstruct
{
	void enterFolder(CFileInfo fi) throws CTdException;
	void leaveFolder() throws CTdException;
	void addFileInfo(CFileInfo fi) throws CTdException;
	long getTotalSize();
	String getAndReset() throws CTdException;
}
