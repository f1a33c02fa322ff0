/*
 * Three yes/no checks, each given a CFileInfo and the explorer callback: may a file be visited,
 * may a folder be visited, may a folder be explored.
 */
package com.melsaro.optane.core.estorage.Interfaces;

import com.melsaro.optane.core.estorage.file.CFileInfo;

public interface IFileVisitorFilter
{
	boolean canVisitFile(CFileInfo fiFile, IHFSExplorerCallback cb);
	boolean canVisitFolder(CFileInfo fiFolder, IHFSExplorerCallback cb);
	boolean canExploreFolder(CFileInfo fiFolder, IHFSExplorerCallback cb);
}
