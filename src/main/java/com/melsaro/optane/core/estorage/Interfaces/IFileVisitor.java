package com.melsaro.optane.core.estorage.Interfaces;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.file.CFileInfo;

public interface IFileVisitor
{
	// since the folders are explored recursively the last call to enterFolder will be
	// the last call to leaveFolder i.e. the calls are nested properly and thus one doesn't 
	// have to save the full path name of the folder in the list of calls 
	void enterFolder(CFileInfo fiFolder, IHFSExplorerCallback cb) throws CTdException; // the folder is allready visited (i.e. visitFolder has been called already)
	void leaveFolder(CFileInfo fiFolder, IHFSExplorerCallback cb) throws CTdException; // the folder is allready visited (i.e. visitFolder has been called already)
	void visitFile(CFileInfo fiFile, IHFSExplorerCallback cb) throws CTdException;
	/**
	 * For a given folder this comes before enterFolder, so enter and leave calls can rely on the
	 * folder already being seen.
	 */
	void visitFolder(CFileInfo fiFolder, IHFSExplorerCallback cb) throws CTdException;
}
