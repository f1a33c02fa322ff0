package com.melsaro.topaz.cmdb.server.dal.util.filesystem.traverse;

import java.io.File;

public class FilesTraverse
{
	/**
	 * travers the files tree
	 * start from the given fileName , which can be both a file or a folder
	 * handle each file or folder with the filesHandler instance
	 * 
	 * @param fileName
	 * @param filesHandler
	 */
	public static void traverse(String fileName, FilesHandler filesHandler)
	{
		File file = new File(fileName);
		
		// Anything that is not a directory, including a path that does not exist, is reported as a
		// file.
		if ( !file.isDirectory() )
		{
			filesHandler.handleFile(fileName);
			return;
		}
		
		// Enter comes before all children and exit after them, so a handler can keep a stack of
		// open folders.
		filesHandler.handleEnterFolder(fileName);
		
		String[] allFileNames = file.list();
		
		for(int index = 0 ; index < allFileNames.length ; index++)
		{
			String checkFileName = allFileNames[index];
			// Child paths are joined with '/', so "a" and "b.txt" give "a/b.txt".
			traverse(fileName + "/" + checkFileName, filesHandler);
		}
		
		filesHandler.handleExitFolder(fileName);
	}

}
