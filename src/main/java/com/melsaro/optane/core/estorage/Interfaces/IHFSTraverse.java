package com.melsaro.optane.core.estorage.Interfaces;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.file.CFileInfo;

public interface IHFSTraverse
{
	CFileInfo visitCurrent(); // may return null
	boolean hasChildren();

	/** explore mode only */
	void goRoot() throws CTdException; 
	/**
	 * The boolean tells whether the move took place.
	 */
	boolean goFirstChild() throws CTdException;
	boolean goNextSibling() throws CTdException; 
	/** explore mode only */
	void goParent();
}
