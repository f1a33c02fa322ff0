/*
 * Callbacks for a file-tree walk: each file, folder entry, folder exit.
 */
package com.melsaro.topaz.cmdb.server.dal.util.filesystem.traverse;

public interface FilesHandler
{
	public void handleFile(String path);
	public void handleEnterFolder(String path);
	public void handleExitFolder(String path);
}
