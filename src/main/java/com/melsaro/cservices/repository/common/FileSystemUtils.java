package com.melsaro.cservices.repository.common;

import java.io.File;
import java.util.Collection;

public class FileSystemUtils {

	public final static char	DEFAULT_FILE_PATH_SEPARATOR = '/';
	public final static String	DEFAULT_FILE_PATH_SEPARATOR_STR = "" + DEFAULT_FILE_PATH_SEPARATOR;
	
	/**
	 * converts the file-system absolute path (from file-system root) to the list of parent's strings
	 * for example: /path/file/one.txt yields /, /path/ and /path/file/. 
	 * @param   filePath the absolute path from file-system root
	 * @param   pathSeparator the separator that's being used in the file system
	 * @param   folders the list of parents to insert into
	 */
	public static void getParentFolders(String filePath, char pathSeparator, Collection folders)
	{
	    int off = 0;
	    int sep = 0;
	    // Stops when no separator remains, so text after the last separator is never added. The
	    // length check avoids searching past the end of the string.
	    while((off < filePath.length()) && ((sep = filePath.indexOf(pathSeparator, off)) >= 0)) {
			// The entry keeps its trailing separator. Example: "/a/b.txt" adds "/" and then "/a/".
			folders.add(filePath.substring(0, sep+1));
			off = sep + 1;
		}
	}

	/**
	 * translate path to the given path separator and removes leading ./ in path
	 * for example String.replace('\\','/'); replacing all \ to /;
	 * @param    path string of file path
	 * @param    sep path separator to change the path to
	 */
	public static String adjustFilePath(String path, char sep)
	{
		// The separator passed in is the target, and the opposite slash is the one that gets
		// replaced.
		char newSep, oldSep = sep;
		
		// Only the two slash characters are swapped, so any other separator character is treated
		// as if it were backslash.
		newSep = (oldSep == '/') ? '\\' : '/';
		path = path.replace(newSep, oldSep);

		// Strips only one leading "./"; for "././x" the result is "./x". The length check guards
		// charAt on short strings.
		if (path.length() >= 2 && path.charAt(0) == '.' && path.charAt(1) == oldSep)
				path = path.substring(2, path.length());

		return path;		
	}

	public static String adjustFilePath(String path)
	{
		return adjustFilePath(path, DEFAULT_FILE_PATH_SEPARATOR);				
	}
	
	public static String universalToFileSystemPath(String path)
	{
		// On systems that already use '/', the path is returned unchanged.
		char separatorChar = File.separatorChar;
		if(separatorChar == '/')
			return path;
		else
			return path.replace('/', separatorChar);
	} 
}
