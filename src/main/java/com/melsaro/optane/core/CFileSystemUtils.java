package com.melsaro.optane.core;

import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.exception.CFileSystemException;
import com.melsaro.optane.core.logging.ILogger;
import com.melsaro.optane.core.progress.CMessage;
import com.melsaro.optane.core.progress.IMessageTracer;
import com.melsaro.optane.core.utils.CExecResult;
import com.melsaro.optane.core.utils.CExecutioner;
import com.melsaro.optane.core.webgate.EnResponseType;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class CFileSystemUtils 
{
	private static final String URL_SET[] = {	"http:",
												 "https:",
												 "ftp:",
		                                         "gopher:",
												 "mailto:",
												 "news:",
												 "nntp:",
												 "telnet:",
												 "wais:",
												 "file:",
												 "prospero:"};

	protected CFileSystemUtils() 
	{
	}
	
	private static boolean existInList(String sFileName, Collection colFilesList)
	{
		if (colFilesList == null)
		{
			return false;
		}
		if (colFilesList.contains(sFileName))
		{
			return true;
		}
		return false;
	}
	
	private static int getExcludeFilesCount(File[] arrPathFiles, Collection colExcludeFiles)
	{
		int nCount = 0;
		for (int i = 0; i < arrPathFiles.length; i++)
		{
			if (existInList(arrPathFiles[i].getName(), colExcludeFiles))
			{
				nCount++;
			}
		}
		return nCount;
	}
	
	private static boolean weakCompareFoldersLength(File[]arrPath1Files, File[] arrPath2Files, Collection colExcludeFiles)
	{
		int nPath1Count = 0;
		int nPath2Count = 0;
		if (colExcludeFiles == null)
		{
			nPath1Count = arrPath1Files.length;
			nPath2Count = arrPath2Files.length;
		}
		else
		{
			int nPath1ExcludeCount = getExcludeFilesCount(arrPath1Files, colExcludeFiles);
			int nPath2ExcludeCount = getExcludeFilesCount(arrPath2Files, colExcludeFiles);
			
			// Example: 5 entries with 1 excluded and 4 entries with none excluded both count as 4
			// and compare equal.
			nPath1Count = arrPath1Files.length - nPath1ExcludeCount;
			nPath2Count = arrPath2Files.length - nPath2ExcludeCount;			 	
		}
		if (nPath1Count != nPath2Count)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * The following function compares between two given folders. The comparison is weak in the sense that 
	 * it compares only the file names and file lengths instead of making a real difference comparison 
	 * @param path1
	 * @param path2
	 * @param colExcludeFiles (List of String)
	 * @return the first differing path found under path2, or null if the paths are equal
	 * @throws CFileSystemException 
	 */
	public static File weakComparePathsContents(File path1, File path2, Collection colExcludeFiles) throws CFileSystemException
    {
		// Only path1's name is tested, before the existence checks, so an excluded path1 yields
		// null even if it or path2 is missing.
		if (existInList(path1.getName(), colExcludeFiles))
		{
			return null;
		}
		
		checkPathExists(path1);
		checkPathExists(path2);
		
		//The paths should be both files or both folders. It is not possible that one path will be a file and other will be a folder
		if (path1.isFile() && path2.isFile())
		{
			return compareFiles(path1, path2);
		}
		else if (path1.isDirectory() && path2.isDirectory())
		{
	       File[] arrPath1Files = path1.listFiles();
	       File[] arrPath2Files = path2.listFiles();                   
	                   
	       // The count check must come first. The paired walk stops when either array runs out and
	       // would not notice an extra entry on one side.
	       if (!weakCompareFoldersLength(arrPath1Files, arrPath2Files, colExcludeFiles))
	       {
	    	   return path2;
	       }
	                   
           int nFiles1Count = arrPath1Files.length;
           int nFiles2Count = arrPath2Files.length;                   
                   
	       //If program execution reached here, the folders have the same number of non-excluded entries
           //Compare each item in path1 array vs. path2 array
           int nCount1 = 0;
	 	   int nCount2 = 0;
	 	   boolean bExcludeFound;
	 	   // Entries are paired by position with two cursors that skip excluded names
	 	   // independently. The comparison therefore relies on both listings coming back in the
	 	   // same order; a name mismatch at a position returns the path2 entry.
	 	   while ((nCount1 < nFiles1Count) && (nCount2 < nFiles2Count))
	 	   {
	 		   bExcludeFound = false;
	 		   if (existInList(arrPath1Files[nCount1].getName(), colExcludeFiles))
	 		   {
	 			   nCount1++;
	 			   bExcludeFound = true;
	 		   }
		       if (existInList(arrPath2Files[nCount2].getName(), colExcludeFiles))
		       {
		    	   nCount2++;
		    	   bExcludeFound = true;
		       }
		       
		       // After a skip both cursors are rechecked before comparing. If only one side was
		       // excluded, the other cursor stays put so that it can pair with the next entry.
		       if (bExcludeFound)
		       {
		    	   continue;
		       }		        			 
		       if (!arrPath1Files[nCount1].getName().equals(arrPath2Files[nCount2].getName()))
		       {
		    	   return arrPath2Files[nCount2];
		       }
		       else
		       {
		    	   File curPath1 = arrPath1Files[nCount1];
		    	   File curPath2 = arrPath2Files[nCount2];
		    	                				    	    
				   //The paths should be both files or both folders. It is not possible that one path will be a file and other will be a folder
				   if (curPath1.isFile() && curPath2.isFile())
				   {
		    	       File badFile = CFileSystemUtils.compareFiles(curPath1, curPath2);
		    	                    
		    	       if (badFile != null)
		    	       {
		    			   return badFile;
		    	       }
				   }
				   else if (curPath1.isDirectory())
				   {
					   if (curPath2.isDirectory())
					   {
						   File badFile = CFileSystemUtils.weakComparePathsContents(curPath1, 
								   													        curPath2,
								   													        colExcludeFiles);
						   if (badFile != null)
						   {
							   return badFile;
						   }												 
					   }
					   else
					   {
						   //Return this folder path2
						   return curPath2;
					   }
				   }
				   else
				   {
					   throw new CFileSystemException("Cannot determine if '"+curPath1.getAbsolutePath()+"' is a file or a directory");
				   }
		       }			            			 
		       nCount1++;
		       nCount2++;
	 	   }	                       
	       //All compared entries are equal - return null	                    		   
        }
        else
        {
        	throw new CFileSystemException("Cannot compare a file with a directory");
        }
	    return null;		               
    }
	
	/**
	 * The following function compares between two given folders. The comparison is weak in the sense that 
	 * it compares only the file names and file lengths instead of making a real difference comparison 
	 * @param path1
	 * @param path2
	 * @return the first differing path found under path2, or null if the paths are equal
	 * @throws CFileSystemException 
	 */
	public static File comparePathsContents(File path1, File path2) throws CFileSystemException
    {		
		return weakComparePathsContents(path1, path2, null);              
    }
	
	public static File compareFiles(File file1, File file2) throws CFileSystemException
	{
	   checkPathExists(file1);
	   checkPathExists(file2);
	   if (file1.isFile() && file2.isFile())
	   {
		   // Only lengths are compared: two 10-byte files with different bytes count as equal and
		   // return null.
		   if (file1.length() != file2.length())
		   {
			   return file2;
		   }
		   else
		   {
			   return null;
		   }
	   }			
	   else
	   {
		   throw new CFileSystemException("Cannot compare a file with a directory");
	   }
	}
	
	/**
	 * This method check if the path exists and throws CFileSystemException if it does not exists.
	 * 
	 * @param path
	 * @throws CFileSystemException
	 */
	public static void checkPathExists(File path) throws CFileSystemException
	{
		// Null is a caller error and throws the unchecked IllegalArgumentException; a missing path
		// throws CFileSystemException.
		if (path == null)
		{
			throw new IllegalArgumentException("Invalid path");
		}
		if (!path.exists())
		{
			throw new CFileSystemException("Path '"+path+"' does not exist");
		}
	}
	
	/**
	 * The method checks if access permissions are ok and throws exception in case of missing permissions
	 * @param path
	 * @throws CFileSystemException 
	 */
	public static void checkDirPermissions(File path) throws CFileSystemException
	{
		checkPathExists(path);
		if (!path.canRead())
		{
			throw new CFileSystemException("Directory '"+path+"' is not readable");
		}
		if (!path.canWrite())
		{
			throw new CFileSystemException("Directory '"+path+"' is not writeable");
		}		
	}
	
	private static boolean isWindowsOsType() 
	{
	    String osName = System.getProperty("os.name");
		String sOsUpperName = osName.toUpperCase();
		if (sOsUpperName != null)
		{
			// Substring match on the upper-cased os.name, so any name containing "WINDOWS" counts.
			if (sOsUpperName.indexOf("WINDOWS") != -1)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}								
	}
	
	/**
	 * The method sets the given path details as Read/Write
	 * @param osAbsPath
	 * @throws CTdException
	 */
	public static void setFileReadWrite(String osAbsPath) throws CTdException 
	{
		File file = new File(osAbsPath);			
		// Existence is checked before absoluteness, so a missing relative path returns silently
		// instead of throwing.
		if (!file.exists())
		{
			//Do nothing - file is not exist
			return;
		}
		
		//If the path is not absolute - throw an exception
		if (!file.isAbsolute())
		{
		   throw new CTdException("Path '"+osAbsPath+"' is not absolute");
		}
		
		boolean bWindowsOS = isWindowsOsType();
		try 
        {
			String sCmdLine = null;
			String[] cmdArr = null;
			if (bWindowsOS)
			{
				sCmdLine = "cmd.exe /c attrib -R \""+osAbsPath+"\"";
			}
			else
			{
				// The path is passed as one argument, so a space in it does not split it.
				cmdArr = new String[] {"chmod", "ug+w", osAbsPath};
			}
	        final int TIMEOUT_SECONDS = 10;
	        // 10 * 1000 = 10000 ms.
	        CExecResult res = (cmdArr != null) ? CExecutioner.exec(cmdArr, TIMEOUT_SECONDS * 1000)
	        		: CExecutioner.exec(sCmdLine, TIMEOUT_SECONDS * 1000);            
	        			            
	       	// Any output on stderr counts as failure, even with a zero exit code. The exception
	       	// thrown here is caught below and wrapped again.
	       	if (res.getStdErrString().length() > 0)
		   	{   		   		
				throw new CTdException("Failed to set read write file attribute on path:"+osAbsPath+"\r\n"+res.getStdErrString());
		   	}			
	 	}
	 	catch(Exception e)
	 	{
	 		throw new CTdException("Failed to set read write file attribute on path:"+osAbsPath, e);
		}						
	}
	
	/**
	 * The method sets recursively the given path directory to read/write
	 * <b>Note</b> This method is used when the whole folder is under optane Infra data folder and can be deleted
	 * It is not allowed to be used on paths outside optane Infra data folder
	 * @param osAbsPath
	 * @throws CTdException 
	 */
	public static void setPathReadWriteRecursive(String osAbsPath) throws CTdException
	{
		File file = new File(osAbsPath);			
		if (!file.exists())
		{
			//Do nothing - file is not exist
			return;
		}
		
		//If the path is not absolute - throw an exception
		if (!file.isAbsolute())
		{
		   throw new CTdException("Path '"+osAbsPath+"' is not absolute");
		}
		
		boolean bWindowsOS = isWindowsOsType();
		
		try 
        { 
			String sCmdLine = null;
			String[] cmdArr = null;
			
			if (bWindowsOS)
			{				
				// The separator is appended so that "*.*" forms a mask inside the folder; /S
				// applies it to subfolders.
				sCmdLine = "cmd.exe /c attrib -R \""+endWithSeparatorChar(osAbsPath)+"*.*\" /S";
			}
			else
			{
				cmdArr = new String[] {"chmod", "-R", "ug+w", osAbsPath};
			}
			
	        final int TIMEOUT_MINUTES = 30;
	        final int MILLISECONDS = 1000;
	        final int SECONDS = 60;
	        // 30 * 1000 * 60 = 1,800,000 ms, i.e. 30 minutes.
	        CExecResult res = (cmdArr != null) ? CExecutioner.exec(cmdArr, TIMEOUT_MINUTES * MILLISECONDS * SECONDS)
	        		: CExecutioner.exec(sCmdLine, TIMEOUT_MINUTES * MILLISECONDS * SECONDS);            
	        			            
	       	if (res.getStdErrString().length() > 0)
		   	{   		   		
				throw new CTdException("Failed to set read write file attribute on path:"+osAbsPath+"\r\n"+res.getStdErrString());
		   	}			
	 	}
	 	catch(Exception e)
	 	{
	 		throw new CTdException("Failed to set read write file attribute on path:"+osAbsPath, e);
		}						
	}
	
	/**
	 * The method sets recursively the files under the given path to read-only
	 * <b>Note</b> This method is used when the whole folder is under optane Infra data folder and can be deleted
	 * It is not allowed to be used on paths outside optane Infra data folder
	 * @param osAbsPath
	 * @throws CTdException 
	 */
	public static void setPathReadOnlyRecursive(String osAbsPath) throws CTdException
	{
        File file = new File(osAbsPath);
        
        //If the file does not exist - do nothing
        if (!file.exists())
        {
        	return;
        }
        
    	//If the path is not absolute - throw an exception
        if (!file.isAbsolute())
        {
           throw new CTdException("Path '"+osAbsPath+"' is not absolute");
        }
                
        //If this is a directory - handle all files under it
        if (file.isDirectory())
        {
        	//Get all the names of the files present
        	//in the given directory
        	String[] fileNames = file.list();  
        	
        	//Set all files under directory one-by-one
        	for (int i = 0; i < fileNames.length; i++)
        	{
        		File currentFile = new File(osAbsPath, fileNames[i]);
        		setPathReadOnlyRecursive(currentFile.getPath());			        			
        	}
        }
        else
        {
        	// Only files are marked read-only; directories keep their permissions so that their
        	// contents stay reachable.
        	file.setReadOnly();
        }
	}
	
	/**
	 * Delete the given path (file or folder). If the path is a folder it will be deleted with all its subfolders
	 * @param logger object for debug output
	 * @param absPath (path in universal format)
	 * @throws CFileSystemException 
	 */
	public static void deleteFile(ILogger logger, String absPath) throws CFileSystemException
	{
 	   deleteFile(logger, absPath, false);
	}
	
	/**
	 * Delete the given path (file or folder). If the path is a folder it will be deleted with all its subfolders
	 * @param logger object for debug output
	 * @param absPath (path in universal format)
	 * @param bKeepRoot - <b>true</b> means keep the root folder itself (any files/folders under it will be deleted), otherwise false
	 * @throws CFileSystemException 
	 */
	public static void deleteFile(ILogger logger, String absPath, boolean bKeepRoot) throws CFileSystemException
	{
		String osAbsPath = universalToOsPath(absPath);
		if (logger != null)
		{
		   logger.debug("CTdGeneralFunctions", "deleteFile", "Deleting file '"+absPath+"'");
		}
        File file = new File(osAbsPath);
        
        //If the file does not exist - do nothing
        if (!file.exists())
        {
        	return;
        }
        
    	//If the path is not absolute - throw an exception
        if (!file.isAbsolute())
        {
           throw new CFileSystemException("Path '"+osAbsPath+"' is not absolute");
        }
                
        //If this is a directory - need to delete all files under
        if (file.isDirectory())
        {
        	//Get all the names of the files present
        	//in the given directory
        	String[] fileNames = file.list();  
        	
        	//Delete all files under directory one-by-one
        	for (int i = 0; i < fileNames.length; i++)
        	{
        		File currentFile = new File(osAbsPath, fileNames[i]);
        		// Children are always removed completely; bKeepRoot applies only to the top-level
        		// path.
        		deleteFile(logger, currentFile.getPath(), false);			        			
        	}
        }
        if (!bKeepRoot)
        {
            // One retry after 100 ms. The second delete's result is ignored and no exception is
            // raised if the path remains.
            if (!file.delete())
            {
            	try
            	{
            		Thread.sleep(100);
            	}
            	catch(InterruptedException e)
            	{}
            	//Try to delete once again
            	file.delete();
            }
        }
					
	}
	
	
	public static String universalToOsPath(String universalPath) 
	{
		String resultOsPath = universalPath;
		// True whenever the separator is not '/', so the path is returned untouched on every such
		// platform.
		if ((File.separatorChar == '\\') ||
			(File.separatorChar != '/'))
	   	{
	   		//Optane Core runs in Windows environment and the universal name
	   		//can be returned as is
	   	}
	   	else
	   	{
	   		//Optane Core runs on environment with / file separator, while the universal name is with \
	   		if (universalPath.length() > 1)
	   		{
		   		// A leading "\\" (network path) loses one backslash before the swap, so "\\x\y"
		   		// becomes "/x/y". The length check guards charAt(1).
		   		if ((universalPath.charAt(0) == '\\') &&
				    (universalPath.charAt(1) == '\\')) 
				{
					//Two prefix \\ means network path in windows
				   	universalPath = universalPath.substring(1);
				}
	   		}
	   		resultOsPath = universalPath.replace('\\', '/');
	   	}
		return resultOsPath;
	}
	
	public static String extractFileNameFromPath(String fullPath)
	{
		String path = universalToOsPath(fullPath);
		// A path ending in a separator names a folder, so there is no file name; "a/b/c.txt" gives
		// "c.txt".
		if (path.endsWith(File.separator))
		{
			return "";
		}
		int lastSeparator = path.lastIndexOf(File.separator);
		if (lastSeparator == -1)
		{
			//There is no '/' in the string
			return path;
		}
		else
		{
			return path.substring(lastSeparator + 1);
		}
	}
	
	/**
	 * @param fullPath (assuming file path)
	 * @return file folder path or the whole string if no / exists
	 */
	public static String extractFilePath(String fullPath)
	{
		String path = universalToOsPath(fullPath);
		int lastSeparator = path.lastIndexOf(File.separator);
		if (lastSeparator == -1)
		{
			//There is no '/' in the string
			return path;
		}
		else
		{
			// Example: "a/b/c.txt" gives "a/b", and "/c.txt" gives "" because the separator is at
			// index 0.
			return path.substring(0, lastSeparator);
		}
	}
		
	public static String readFileData(ILogger logger, String fullPath) throws CTdException, java.io.FileNotFoundException, java.io.IOException
	{
		String path = universalToOsPath(fullPath);
		if (logger != null)
		{
		   logger.debug("CTdGeneralFunctions", "readFileData", "Reading data from file '"+path+"'");
		}
    	final int BUF_SIZE = 512;
    	char[] cbuf = new char[BUF_SIZE];    	
    	StringBuffer retVal = new StringBuffer();    	    	
    	// Opened outside the try, so a missing file propagates FileNotFoundException with nothing
    	// to close. FileReader decodes using the platform default charset.
    	FileReader in = new FileReader(path);
    	int numRead;
    	try
    	{    	
    		while ( (numRead=in.read(cbuf)) > -1)
    			retVal.append(cbuf, 0, numRead);
    	}
    	finally
    	{
    		in.close();
    	}
		return retVal.toString();
	}
	
	/**
	 * The method writes a string to the given file
	 * @param sAbsOsFullFileName
	 * @param sData
	 * @throws CTdException 
	 */
	public static void writeToFile(String sAbsOsFullFileName, String sData) throws CTdException
	{
		PrintWriter fileWriter = null;
		
		try 
		{
		   // FileOutputStream truncates an existing file. PrintWriter reports write errors only
		   // through checkError, so only opening failures reach the catch.
		   fileWriter = new PrintWriter(new FileOutputStream(sAbsOsFullFileName));			
		   fileWriter.print(sData);
		}		
        catch(Exception e)
        {        	
        	throw new CTdException("could not write to file : "+sAbsOsFullFileName, e);
    	}
        finally
        {
        	if ((fileWriter != null))
        	{
        		fileWriter.close();
        	}
        }		
	}
	
	
	/**
	 * The method creates the given directory
	 * @param path (in universal format)
	 * @return <b>true</b> if the directory exists or was created, otherwise false
	 */
	public static boolean createDir(String path)
	{
		File dir = new File(universalToOsPath(path));
		if (!dir.exists())
		{
		   // mkdirs also creates missing parents. An existing path returns true even when it is a
		   // file.
		   return dir.mkdirs();
		}
		else
		{
			return true;
		}
	}
	
	public static boolean createFile(ILogger logger, String fullPath) throws CTdException
	{
		String path = universalToOsPath(fullPath);
		if (logger != null)
		{
		   logger.debug("CTdGeneralFunctions", "createFile", "Creating file '"+path+"'");
		}
		try 
		{
			File file = new File(path);
			File dir = file.getParentFile();
			if (!dir.exists())
			{
				if (!dir.mkdirs())
				{
					return false;
				}
			}
			// Returns false when the file already exists or when parent creation fails.
			return file.createNewFile();
		}
		catch(Exception e)
		{
			throw new CTdException("Failed to create file '"+path+"'", e);
		}
	}
	
	public static String searchFile(String fileName, String systemProperty)
	{
		return searchFile(fileName, null, systemProperty);
	}
	
	public static String searchFile(String fileName, String dirName, String systemProperty)
	{
		String systemPropDir = dirName;
		// An explicit dirName takes precedence over the system property; user.dir is searched
		// second.
		if(systemPropDir == null)
			systemPropDir = System.getProperty(systemProperty);
		File file = new File(systemPropDir, fileName);
		if(file.exists())
			return file.getAbsolutePath();
		String currentDir = System.getProperty("user.dir");
		file = new File(currentDir + File.separatorChar + fileName);
		if(file.exists())
			return file.getAbsolutePath();
		return null;
	}
		
	
	/**
	 * The method checks if the given path exists or not
	 * @param sPath
	 * @return
	 */
	public static final boolean checkPathExists(String sPath)
	{
		File file = new File(universalToOsPath(sPath));
		return file.exists();		
	}
	
	/**
	 * The method builds the full version of <b>sRelativePath</b> based on sBasePath. If the given <b>sRelativePath</b>
	 * is already a full path, the same full path is returned. Otherwise, the full path is returned according to sBasePath.
	 * @param logger
	 * @param sBasePath
	 * @param sRelativePath (In universal format - will be translated to OS format)
	 * @return
	 * @throws CTdException
	 */
	public static String constructFullOsPath(ILogger logger, String sBasePath, String sRelativePath) throws CTdException
	{
		sBasePath = universalToOsPath(sBasePath);
		sRelativePath = universalToOsPath(sRelativePath);
		
		String res = sBasePath;
		
		if (sRelativePath.length() > 0)
		{
			File relativePath = new File(sRelativePath);
						
			//If this is a relative path, append it to the base path
			if (relativePath.isAbsolute())
			{
				// An absolute second path wins over the base. An empty base with a relative path
				// yields "", and an empty relative path yields the base.
				res = sRelativePath;
			}
			else
			{
				if (sBasePath.length() == 0)
				{
					//If sBasePath is empty, leave the path as is - this is a path which will be handled in upper code level
					res = "";
				}
				else
				{
					File fullPath = new File(sBasePath, sRelativePath);
				    if (!fullPath.isAbsolute())
				    {
				    	if (logger != null)
				    	{
				    		logger.error("CTdGeneralFunctions", "constructFullPath", "Cannot construct full path for base directory '"+sBasePath+"' and relative path '"+sRelativePath+"'");
				    	}
				    	throw new CTdException("Cannot construct full path");
				    }
				    res = fullPath.getAbsolutePath();
				}
			}
		}		
		return res;
	}
	
	public static String extractRelativeOsPath(String sBasePath, String sPath) throws CTdException
	{
		try
		{
			String osBasePath = universalToOsPath(sBasePath);
			String osPath = universalToOsPath(sPath);
			
			//Make sure both strings ends with the directory separator
			if (!osBasePath.endsWith(File.separator))
			{
				osBasePath = osBasePath + File.separator;
			}
			if (!osPath.endsWith(File.separator))
			{
				osPath = osPath + File.separator;
			}
			
			if (File.separatorChar == '\\')
			{
		       //On Windows paths are case-insensitive - transform the strings to lower case
		       osPath = CTdString.toLower(osPath);
		       osBasePath = CTdString.toLower(osBasePath);			
			}
			
			String subStr1, subStr2;
			int ind1 = osPath.indexOf(File.separatorChar);
			int ind2 = osBasePath.indexOf(File.separatorChar);
			// The first components must match, such as a drive prefix, or the empty string before
			// a leading '/'. Otherwise no relative path exists and an exception is thrown.
			if ((ind1 == ind2) &&
				(ind1 != -1) &&
				(ind2 != -1))
			{
				if (!osPath.substring(0, ind1).equalsIgnoreCase(osBasePath.substring(0,ind2)))
				{
					throw new CTdException("Cannot extract relative path of '"+sPath+" based on '"+sBasePath+"'");				    	
				}
				    
				// Strips common leading components while they have the same length and match
				// ignoring case. Both strings end with a separator, so every component is followed
				// by one. Example: base "/a/b/c/" and path "/a/d/e/" stop at "b" vs "d", leaving
				// "b/c/" and "d/e/".
				do
				{
					osPath = osPath.substring(ind1+1, osPath.length());
				    osBasePath = osBasePath.substring(ind2+1, osBasePath.length());
				    ind1 = osPath.indexOf(File.separatorChar);
				    ind2 = osBasePath.indexOf(File.separatorChar);
				    if (((ind1 != ind2)) ||
				    	(ind1 == -1) ||
				        (ind2 == -1))
				    {
				    	break;
				    }
				    subStr1 = osPath.substring(0,ind1);
				    subStr2 = osBasePath.substring(0,ind2);
				    if (!subStr1.equalsIgnoreCase(subStr2))
				    {
				       break;
				    }
				   				
				} while (true);
				
				// The whole base was consumed, so what remains of the path is already relative.
				// Example: base "/a/", path "/a/b/" returns "b/".
				if (ind2 == -1)
				{
					return osPath;
				}				
				String tmpOsPath = "";				
				// Prepends one ".." per remaining base component. Continuing the example, "b/c/"
				// gives "../../", and the result is "../../d/e/". The result always ends with a
				// separator.
				while (true)
				{					
					ind2 = osBasePath.indexOf(File.separatorChar);
					if (ind2 == -1)
					{
						tmpOsPath = tmpOsPath+osPath;
						return tmpOsPath;
					}					
					tmpOsPath = ".."+File.separatorChar+tmpOsPath;
					osBasePath = osBasePath.substring(ind2+1, osBasePath.length());
				}
			}
			else
			{
				throw new CTdException("Cannot extract relative path of '"+sPath+" based on '"+sBasePath+"'");
			}
		}
		catch(Exception e)
		{
			// Every failure, including the CTdException thrown above, reaches the caller wrapped
			// in this one.
			throw new CTdException("Failed to build relative path", e);
		}
	}
	
	public static boolean isHttpUrl(String sPath)
	{
		String lowCasePath = sPath.toLowerCase();
		for (int i = 0; i < URL_SET.length; i++)
		{
			// Matches any scheme in URL_SET, case-insensitively, not only http.
			if (lowCasePath.startsWith(URL_SET[i]))
			{
				return true;
			}
		}
		return false;
	}
	
	public static String osToUniversalName_(String sOsPath)
	{
		if (isHttpUrl(sOsPath))
		{
		   // Both branches return the input unchanged.
		   return sOsPath;
		}
		return sOsPath;
	}
	
	public static boolean isRelativePath(String path)
	{
		String pathToCheck = universalToOsPath(path);
		File file = new File(pathToCheck);
		// URLs are never reported as relative, even though File sees them as non-absolute.
		return (!file.isAbsolute()) && (!isHttpUrl(pathToCheck));		
	}
	
	/**
	 * The method copies a single file from a source full name to destination full name using streams
	 * @param sourceFileName
	 * @param destFileName
	 * @throws CTdException
	 */
	public static void copyFile(String sourceFileName, String destFileName) throws CTdException
	{		
		FileInputStream fin = null;
		FileOutputStream fout = null;
		try
		{
			fin = new FileInputStream(universalToOsPath(sourceFileName));
			fout = new FileOutputStream(universalToOsPath(destFileName));
			CFileSystemUtils.copyIsToOs(fin, fout);
		}
		catch(Exception e)
		{
			throw new CTdException("Failed to copy file '"+sourceFileName+"' to '"+destFileName+"'", e);
		}
		finally
		{
			try
			{
				if (fin != null) { fin.close();	}
				if (fout != null) { fout.close(); }				
			}
			catch(Exception e)
			{
				//Ignore
			}
		}		
	}
	
	public static void copyFile(File sourceFile, File destFile) throws CTdException
	{
		copyFile(sourceFile.getPath(), destFile.getPath());
	}
	
	public static boolean renameFile(String currentFilePath, String newFilePath)
    {
    	File currentFile = new File(universalToOsPath(currentFilePath));
    	File newFile = new File(universalToOsPath(newFilePath));
		
		//if the file to rename to already exists then don't delete the currentfile.. return false
		if(newFile.exists())
		{
			return false;
		} 
		else 
		{
			return currentFile.renameTo(newFile);
	    }
    }
	
    public static String removeEndFileSeparator(String path) 
    {
		if (path == null) 
		{
			return path;
		}

		if (path.length() == 0) 
		{
			return path;
		}

		if (path.endsWith(File.separator)) 
		{
			// Removes one trailing separator only.
			return path.substring(0, path.length() - File.separator.length());
		} 
		else 
		{
			return path;
		}
	}
    
    /**
	 * The method ends the given path with the OS separator (according to OS the solution is running on)
	 * @param path
	 * @return
	 */
	public static String endWithSeparatorChar(String path)
	{
		if (path == null) 
		{
			return path;
		}

		// An empty path stays empty rather than becoming the root separator.
		if (path.length() == 0) 
		{
			return path;
		}

		if (!path.endsWith(File.separator)) 
		{
			return (path + File.separatorChar);
		} 
		else 
		{
			return path;
		}
	}
	
	/**
	 * The method copies directory and sub-directories according to sourceDir subtree to destDir subtree
	 * @param logger
	 * @param sourceDir
	 * @param destDir
	 * @param filter
	 * @param tracer (Can be NULL)
	 * @param metadata (Can be NULL)
	 * @param dbContext (Can be NULL)
	 * @throws CTdException
	 */
	public static void copyDir(ILogger logger, File sourceDir, File destDir, FileFilter filter, IMessageTracer tracer, IRequestMetaData metadata, CBaseDBContext dbContext) throws CTdException
	{
		// createDir makes a missing source folder, so this fails only if creation fails or the
		// path is a file.
		if (!createDir(sourceDir.getAbsolutePath()) || !sourceDir.isDirectory())
		{
			throw new CTdException("Trying to copy unexisting directory " + sourceDir.getAbsolutePath());
		}
		if (!createDir(destDir.getAbsolutePath()) || !destDir.isDirectory())
		{	
			throw new CTdException("Trying to copy files to unexisting directory " + destDir.getAbsolutePath());
		}
		// logger is used without a null check here, unlike the other methods.
		logger.debug(CFileSystemUtils.class.getSimpleName(), "copyDir", "Copying folder '" + sourceDir.getAbsolutePath() + "'");
		
		// Progress is reported only when tracer, metadata and dbContext are all supplied.
		if ((tracer != null) && (metadata != null) && (dbContext != null))
		{
	       tracer.addMessage(metadata, new CMessage(EnResponseType.PROGRESS, "Copying folder '" + sourceDir.getAbsolutePath() + "'"));
		}
		
		File [] listOfFilesInSorceDir = null;			
		if (filter == null)
		{
			listOfFilesInSorceDir = sourceDir.listFiles();
		}
		else
		{
			// The filter also applies to subfolders, so a rejected folder is not descended into.
			listOfFilesInSorceDir = sourceDir.listFiles(filter);
		}

		
		if (listOfFilesInSorceDir == null)
		{
			//Stop copy, return
			return;
		}
		
		//loop through current directory entries
		for (int i = 0; i < listOfFilesInSorceDir.length; i++)
		{
			File currentSourceFile = listOfFilesInSorceDir[i];

			File currentDestinationFile = new File(destDir, listOfFilesInSorceDir[i].getName());
			
			if (currentSourceFile.isDirectory())
			{
				copyDir(logger, currentSourceFile, currentDestinationFile, filter, tracer, metadata, dbContext);
			}
			else
			{
				copyFile(currentSourceFile, currentDestinationFile);
			}
		}	
	}
	
	/**
	 * The method copies directory and sub-directories according to sourceDir subtree to destDir subtree
	 * @param logger
	 * @param sourceDir
	 * @param destDir
	 * @throws CTdException
	 */
	public static void copyDir(ILogger logger, File sourceDir, File destDir) throws CTdException
	{
		if (!sourceDir.exists() || !sourceDir.isDirectory())
		{
			throw new CTdException("Trying to copy unexisting directory " + sourceDir.getPath());
		}
		if (!destDir.exists() || !destDir.isDirectory())
		{	
			throw new CTdException("Trying to copy files to unexisting directory " + destDir.getPath());
		}
		
		String [] listOfFilesInSorceDir = sourceDir.list(new CFilenameFilter("*"));

		if (listOfFilesInSorceDir == null)
		{
			//Stop copy, return
			return;
		}
		
		//loop through current directory entries
		for (int i = 0; i < listOfFilesInSorceDir.length; i++)
		{
			File currentSourceFile = new File(sourceDir, listOfFilesInSorceDir[i]);

			File currentDestinationFile = new File(destDir, listOfFilesInSorceDir[i]);
			
			if (currentSourceFile.isDirectory())
			{
				createDir(currentDestinationFile.getPath());
				copyDir(logger, currentSourceFile, currentDestinationFile);
			}
			else
			{
				// Creates the destination (and missing parents) first; its result is ignored and
				// the copy then overwrites the file.
				createFile(logger, currentDestinationFile.getPath());
				copyFile(currentSourceFile, currentDestinationFile);
			}
		}	
	}
	
	/**
	 * The method converts the given OS path (/x/y) to Universal path (\\x\y)
	 * @param osPath
	 * @return Universal path
	 */
	public static String osToUniversalPath(String osPath)
	{
		String resultUniPath = osPath;
		if ((File.separatorChar == '\\') ||
			(File.separatorChar != '/'))
	   	{
	   		//Optane Core runs in Windows environment and the OS name
	   		//can be returned as is
	   	}
	   	else
	   	{
	   		//Optane Core runs on environment with / file separator, while the Universal name is with \	   		
	   		resultUniPath = osPath.replace('/', '\\');
	   		if (osPath.length() > 0)
			{
	   		    // Mirrors universalToOsPath: "/x/y" becomes "\x\y" and then "\\x\y", which
	   		    // converts back to "/x/y".
	   		    if (osPath.charAt(0) == '/') 
	   		    {
	   		    	//A leading '/' in the OS name 
	   		    	//means the name starts with \\ in Universal format
	   		    	resultUniPath = '\\' + resultUniPath; 
	   		    }
			}
	   	}
		return resultUniPath;
	}
	
	/**
     * The following method provides copy of stream contents. It gets a byte buffer parameter,
     * which allows reusing the same buffer when copying multiple files.
     *	
	 * @param inputStream
	 * @param outputStream
	 * @param chunk - byte buffer
	 * @return number of bytes copied
	 * @throws CTdException
	 */
	public static int copyIsToOs(InputStream inputStream, OutputStream outputStream, byte[] chunk) throws CTdException
	{		
		int count;
		int total = 0;
		try
		{
  	        while ((count = inputStream.read(chunk, 0, chunk.length)) != -1) 
  	        {
  	        	outputStream.write(chunk, 0, count);
  	        	// total is an int, so streams beyond Integer.MAX_VALUE bytes wrap the returned
  	        	// count.
  	        	total += count;
  	        }
		}
		catch(Exception e)
		{
			throw new CTdException("Error on copy from is to os", e);
		}
		return total;
	}
	
	public static int copyIsToOs(InputStream inputStream, OutputStream outputStream) throws CTdException
	{
		final int CHUNK_SIZE = 10 * 1024;
		return copyIsToOs(inputStream, outputStream, CHUNK_SIZE);
	}	
	

	public static int copyIsToOs(InputStream inputStream, OutputStream outputStream, int chunkSize) throws CTdException
	{				
		byte[] chunk = new byte[chunkSize];
		return copyIsToOs(inputStream, outputStream, chunk);
	}
		
	public static void copyIsToOs(InputStream inputStream, 
								  OutputStream outputStream, 
								  int size,
								  byte[] chunk) throws CTdException
	{
		final int CHUNK_SIZE = chunk.length;
		int count = 0;
		int remainSize = size;
	
		try
		{
			//Parameter 'size' is allowed to be 0, in which case nothing is copied
  	        while ((remainSize > 0) &&
  	               ((count = inputStream.read(chunk, 0, (remainSize < CHUNK_SIZE ? remainSize : CHUNK_SIZE))) != -1))  
  	        {
  	        	outputStream.write(chunk, 0, count);
  	        	remainSize -= count;
  	        }
		}
		catch(Exception e)
		{
			throw new CTdException("Error on copy from is to os", e);
		}
	}
	

	public static String getFileOsPath(String dirName, String fileName)
	{
		fileName = universalToOsPath(fileName);
    	File file = new File(fileName);
    	if (file.isAbsolute())
    	{
    		return file.getAbsolutePath();
    	}
    	if (dirName != null )
    	{
    		dirName = universalToOsPath(dirName);
    	}
    	// A null dirName resolves fileName against the working directory. An absolute fileName
    	// ignores dirName.
    	File newFile = new File(dirName, fileName);
    	return newFile.getAbsolutePath();		
	}
	
	public static String inputStreamToString(InputStream inputStream) throws IOException
	{
		if (inputStream == null)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();;
		while(true)
		{
			int i = inputStream.read();
			if (i < 0)
			{
				break;
			}
			// Each byte becomes one char of the same value (0 to 255); no charset decoding is
			// done.
			char c = (char)i;
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * @param sourceParent
	 * @param sZipFileName (without extension)
	 * @param targetParent
	 * @throws CTdException
	 */
	public static void unzipDir(String sourceParent, String sZipFileName, String targetParent) throws CTdException
	{
		InputStream is = null;
		OutputStream os = null;
		ZipFile zipfile = null;
		final int CHUNK_SIZE = 10000;
		byte[] chunk = new byte[CHUNK_SIZE];
		try
		{
			//Open zip file from the sourceParent directory
		    String sFullZipName = getFileOsPath(sourceParent, sZipFileName+".zip"); 
		    File fullZipFile = new File(sFullZipName);

		    if (!fullZipFile.exists())
		    {
		    	throw new CTdException("Zip file not exist:" + sFullZipName);
		    }

		    zipfile = new ZipFile(fullZipFile);
		    File targetDir = new File(getFileOsPath(targetParent, ""));
		    //Run over zip files and enumerate all the files/dirs in it
		    for (Enumeration enumeration = zipfile.entries(); enumeration.hasMoreElements(); ) 
		    {
			    ZipEntry ze = (ZipEntry)enumeration.nextElement();
			    //Extract zip item full name and create this file in the target directory
			    String sTargetFile = getFileOsPath(targetParent, ze.getName());
			    File targetFile = new File(sTargetFile);
			    // Checked before any directory or file is written. Canonical paths resolve ".."
			    // and links, so an entry such as "../x" is rejected instead of landing outside
			    // targetParent.
			    if (!isInsideDir(targetDir, targetFile))
			    {
			    	throw new CTdException("Zip entry is outside of the target directory: " + ze.getName());
			    }
			    //If this is dir item in zip file only create such a folder in target parent dir
			    if (ze.getName().endsWith("/") || ze.getName().endsWith("\\"))
			    {
			    	targetFile.mkdirs();
			    }
			    else
			    {
			    	//All directories on the target file path to this file should exist in case this is more nested hierarchical structure
			    	File parent = targetFile.getParentFile();
			    	parent.mkdirs();
			    	
				    //Copy current zip entry data to target file
				    is = zipfile.getInputStream(ze);
				    os = new FileOutputStream(targetFile);
				    // A size of 0 or -1 (unknown) makes the sized copy write nothing, so the
				    // target file stays empty. The shared chunk buffer is reused for every entry.
				    CFileSystemUtils.copyIsToOs(is, os, (int)ze.getSize(), chunk);
				    is.close();
				    os.close();			    	
			    }				    		    
		    }				    
		}
		catch(Exception e)
		{
			throw new CTdException("Error in unzipping file", e);
		}
		finally
		{
			try
			{
				if (is != null) is.close();
			}
			catch(Exception ee)
			{}
			
			try
			{
				if (os != null) os.close();
			}
			catch(Exception ee)
			{}
			
			try
			{
				if (zipfile != null) zipfile.close();
			}
			catch(Exception ee)
			{}			
		}
	}
	
	private static boolean isInsideDir(File dir, File file) throws IOException
	{
		String sBase = dir.getCanonicalPath();
		String sPath = file.getCanonicalPath();
		// Appending the separator stops a sibling with a common prefix from passing: base "/out"
		// does not accept "/out2/a". The equality case accepts an entry that resolves to the
		// target root itself.
		return sPath.equals(sBase) || sPath.startsWith(endWithSeparatorChar(sBase));
	}
	
	public static long zipListOfFiles(List absoluteFileNames, String targetZipFileName) throws CTdException
	{
		final int BUF_SIZE = 512*1024;
		byte[] buffer = new byte[BUF_SIZE];
		ZipOutputStream zipOutStream = null;
		FileInputStream in = null;

		try
		{			
			String currentFileName;
			Object tempObj;
			File currentFile;
			FileOutputStream fileOutStream = new FileOutputStream(targetZipFileName);
			CheckedOutputStream checkSumOutStream = new CheckedOutputStream(fileOutStream, new CRC32());
			zipOutStream = new ZipOutputStream(checkSumOutStream);

			if (absoluteFileNames == null)  
			{
				throw new CTdException("List of file names is null");
			}
			Iterator fileNamesIter = absoluteFileNames.iterator();

			while(fileNamesIter.hasNext()) 
			{
				tempObj = fileNamesIter.next();
				if ((tempObj == null) ||
				   !(tempObj instanceof String))
				{
					throw new CTdException("Illegal list item");
				}				
				currentFileName = (String)tempObj;
				if (currentFileName.length() <= 0)
				{
					throw new CTdException("Empty file name");
				}				
				currentFile = new File(currentFileName);
				if (!currentFile.exists())
				{
					throw new CTdException("File doesn't exist: '"+currentFileName + "'");
				}		
				in = new FileInputStream(currentFileName);
				// Entries use the base name only. Two files with the same name in different
				// folders make putNextEntry throw, and the error is wrapped as CTdException.
				zipOutStream.putNextEntry(new ZipEntry(currentFile.getName()));
				copyIsToOs(in, zipOutStream, buffer);
				in.close();
				in = null;
				zipOutStream.closeEntry();
			}
			
			zipOutStream.flush();
			zipOutStream.close();

			// The CRC32 covers the compressed zip bytes written to the file, not the input files'
			// contents. It is read after close so every byte written is counted.
			return checkSumOutStream.getChecksum().getValue();
		}
		catch(Exception e)
		{
			throw new CTdException("unable to zip file", e);
		}
		finally
		{
			try
			{
				if (zipOutStream != null) zipOutStream.close();
				if (in != null) in.close();
			}
			catch(Exception ee)
			{}
		}
	}

	public static boolean isNetworkWindowsPath(String osPath)
	{
		if (osPath == null)
		{
			return false;
		}
		// Two leading backslashes mark a Windows network path.
		return osPath.startsWith("\\\\");
	}
	
	/**
	 * Creates a unique temporary directory with no prefix/suffix
	 * @return temporary directory
	 * @throws IOException
	 */
	public static File createTempDir() throws IOException
	{
		return CFileSystemUtils.createTempDir(null, null);
	}


	/**
	 * Creates a unique temporary directory
	 * @param prefix
	 * @param suffix
	 * @return temporary directory
	 * @throws IOException
	 */
	public static File createTempDir(String prefix, String suffix) throws IOException
	{
		final String TEMP_DIR = System.getProperty("java.io.tmpdir"); 
		final int MAX_ATTEMPTS = 25;
    	int attemptNum = 0;
    	File dir = null;    	
    	
    	if (prefix == null)
    	{
    		prefix = "";
    	}
    	if (suffix == null)
    	{
    		suffix = "tmp";
    	}
    	
    	while (attemptNum < MAX_ATTEMPTS)
    	{
    		// Names follow prefix_<millis>_<attempt>.suffix, e.g. "_<millis>_0.tmp" with both
    		// defaults.
    		dir = new File(TEMP_DIR, prefix + "_" + System.currentTimeMillis() + "_" + attemptNum +  "." + suffix);
    		if (dir.mkdirs()) 
    		{
    			return dir;
    		}
    		// mkdirs failing on a name that still does not exist is treated as a permission
    		// problem, with no retry. An existing name is a collision and moves to the next
    		// attempt.
    		if (!dir.exists())
    		{
    			throw new IOException("no permission to create directory " + dir.getAbsolutePath());
    		}
    		attemptNum++;
    	}
    	throw new IOException("failed to create tmp directory named in the form \""+dir.getAbsolutePath() + "\" after " + MAX_ATTEMPTS + " trys");
    }	
}
