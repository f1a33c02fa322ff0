/*
 * Declares three operations that link an IFileRec to a CFileInfo: one builds a CFileInfo from the
 * record, and two take the record and an existing CFileInfo, one also with an entry string.
 */
package com.melsaro.optane.core.estorage.Interfaces;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.file.CFileInfo;
import com.melsaro.optane.core.frec.IFileRec;

public interface IFRecFileInfoBridge
{
	CFileInfo frecMakeFileInfo(IFileRec fr) throws CTdException;
	void frecMakeEntered(IFileRec fr, CFileInfo fi, String strEntry) throws CTdException;
	void frecMakeVisited(IFileRec fr, CFileInfo fi) throws CTdException;
}
