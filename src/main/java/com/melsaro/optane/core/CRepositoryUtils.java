/*
 * Static helpers for files and directories in a project repository, which is either on the file
 * system or in a database table, chosen by the IFileFactory each caller passes in. Paths reach the
 * helpers in a universal backslash form, and universalToRepositoryPath turns them into the
 * factory's own separator form before any IFile is built; repositoryToUniversalPath does the
 * reverse. Copy, traverse and delete choose by factory type: when both factories are
 * CDBFileFactory instances, a file copy becomes a single SQL statement inside a transaction, and
 * otherwise it streams bytes through a reusable buffer. The class keeps no state beyond two buffer
 * sizes.
 */
package com.melsaro.optane.core;

import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.CTransactionsManager;
import com.melsaro.optane.core.db.IDbConsts;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.exception.CFileSystemException;
import com.melsaro.optane.core.file.CFileSystemFileFactory;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.file.IFileFilter;
import com.melsaro.optane.core.file.db.CDBFile;
import com.melsaro.optane.core.file.db.CDBFileFactory;
import com.melsaro.optane.core.file.db.IDBFileFieldConsts;
import com.melsaro.optane.core.file.db.mssql.CDBMSSQLFileFactory;
import com.melsaro.optane.core.file.db.oracle.CDBOracleFileFactory;
import com.melsaro.optane.core.logging.ILogger;
import com.melsaro.optane.core.progress.CMessage;
import com.melsaro.optane.core.progress.IMessageTracer;
import com.melsaro.optane.core.sequence.CSequenceManagerFactory;
import com.melsaro.optane.core.sequence.ISequenceManager;
import com.melsaro.optane.core.utils.CExecResult;
import com.melsaro.optane.core.utils.CExecutioner;
import com.melsaro.optane.core.webgate.EnResponseType;
import com.melsaro.optane.remoteapi.directory.IProjectDesc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CRepositoryUtils{
	/**
	 * 10 KB (10240 bytes), used by default for single stream and file copies.
	 */
	private static final int SMALL_BUFFER_SIZE = 10 * 1024;

	/**
	 * 1 MB (1048576 bytes), allocated once per top-level copyDir call and reused for every file in
	 * the tree.
	 */
	private static final int LARGE_BUFFER_SIZE = 1024 * 1024;
	
	/**
	 * The project description decides the backend: a repository in the database gets a database
	 * factory for the project's DB type bound to dbContext, and any other repository gets a new
	 * file system factory.
	 */
	public static final IFileFactory getRepositoryFileFactory(IProjectDesc projectDesc, CBaseDBContext dbContext){
		IFileFactory retFileFactory;
		if(projectDesc.isRepositoryInDb())
			retFileFactory = getDBFileFactory(projectDesc.getDbType(), dbContext);
		else
			retFileFactory = new CFileSystemFileFactory();
		return retFileFactory;
	}
    
	/**
	 * Takes the DB type from the context itself, so the factory always matches the connection it
	 * will use.
	 */
	public static final IFileFactory getDBFileFactory(CBaseDBContext dbContext) throws CTdException {
		return getDBFileFactory(dbContext.getDbType(), dbContext);
	}
	/**
	 * Only MSSQL and ORACLE are supported. Any other value throws.
	 */
	public static final IFileFactory getDBFileFactory(int dbType, CBaseDBContext dbContext){
		// Each call builds a new factory bound to the given context; no factory is cached or
		// shared.
		if (dbType == IDbConsts.IDBType.MSSQL)
	         return new CDBMSSQLFileFactory(dbContext);
		else if (dbType == IDbConsts.IDBType.ORACLE)
		    return new CDBOracleFileFactory(dbContext);
		
		else
  	    	throw new UnsupportedOperationException("Unsupported DB type: " + dbType);
	}
	
	/**
	 * The path is converted to the factory's separator form first, so a universal backslash path
	 * works against any backend.
	 */
	public static final boolean checkPathExists(IFileFactory fileFactory, String sPath)
	{
		IFile file = fileFactory.newFile(universalToRepositoryPath(fileFactory, sPath));
	    return file.exists();
	}
	
	/**
	 * Returns true whenever the path already exists, without checking whether it is a directory;
	 * otherwise returns the result of mkdirs, which also creates any missing parents.
	 */
	public static boolean createDir(IFileFactory fileFactory,String path)
	{
	    IFile dir = fileFactory.newFile(universalToRepositoryPath(fileFactory,path));

	    if (!dir.exists())
	    {
	        return dir.mkdirs();
	    }
	    else
	        return true;
	}
	
    /**
     * A path counts as relative only if the factory does not see it as absolute and it is not an
     * http URL, so a URL is never joined to a base directory by callers that rely on this check.
     */
    public static boolean isRelativePath(IFileFactory fileFactory,String path)
    {
    	String pathToCheck = universalToRepositoryPath(fileFactory,path);
	    IFile file = fileFactory.newFile(pathToCheck);
	    return ((!file.isAbsolute()) && (!CFileSystemUtils.isHttpUrl(pathToCheck)));
    }
    
    /**
     * Only a factory whose separator is '/' changes the path; a backslash factory or any other
     * separator gets the input back. Example: "/srv/share/a" becomes "\srv\share\a", and since it
     * began with '/' one more backslash is prepended, giving two leading backslashes in UNC style.
     */
    public static String repositoryToUniversalPath(IFileFactory fileFactory,String repositoryPath)
    {
    	String resultUniPath = repositoryPath;
    	if (fileFactory.getSeparatorChar() != '\\')
    	{
    		if (fileFactory.getSeparatorChar() == '/')
    		{
        		resultUniPath = repositoryPath.replace('/', '\\');
        		// add extra slash for UNC path
        		if ((repositoryPath.length() > 0) && (repositoryPath.charAt(0) == '/'))
        			resultUniPath = '\\' + resultUniPath;   			
    		}
    	}

    	return resultUniPath;
    }
    
    // If OS is Windows and path starts with "\\", then this is not OS absolute path,
    // but UNC path, so do not remove '\\'
    public static String universalToRepositoryPath(IFileFactory fileFactory,String universalPath)
    {
    	String resultRepositoryPath = universalPath;
    	if (fileFactory.getSeparatorChar() != '\\')
    	{
    		if (fileFactory.getSeparatorChar() == '/')
    		{
    			// Reverses the extra backslash added by repositoryToUniversalPath: two leading
    			// backslashes lose one, so "\\srv\x" (two backslashes) becomes "/srv/x" and the
    			// round trip matches.
    			if ((universalPath.length() > 1) && (universalPath.charAt(0) == '\\') &&
    					(universalPath.charAt(1) == '\\'))
    				universalPath = universalPath.substring(1);
        		resultRepositoryPath = universalPath.replace('\\', '/');
    		}
    	}

    	return resultRepositoryPath;
    }
    
    /**
     * Both parts are converted first. An empty relative part returns the base unchanged, and an
     * absolute relative part replaces the base. Example: base "/opt/app" and relative "conf/a.xml"
     * are joined to "/opt/app/conf/a.xml". If the join is still not absolute, because the base
     * itself was relative, the error is logged when a logger is given and a CTdException is
     * thrown.
     */
    public static String constructFullRepositoryPath(IFileFactory fileFactory,ILogger logger,String sBasePath,String sRelativePath) throws CTdException
    {
    	sBasePath = universalToRepositoryPath(fileFactory,sBasePath);
    	sRelativePath = universalToRepositoryPath(fileFactory,sRelativePath);
    	
        String res = sBasePath;
        if (sRelativePath.length() > 0)
        {
            IFile relativePath = fileFactory.newFile(sRelativePath);
            if (relativePath.isAbsolute())
            {
                res = sRelativePath;
            }
            else
            {
                // An empty base with a relative path yields an empty string rather than an error,
                // so callers must be ready for "".
                if (sBasePath.length() == 0)
                {
                    res = "";
                }
                else
                {
                    IFile fullPath = fileFactory.newFile(sBasePath, sRelativePath);
                    if (!fullPath.isAbsolute())
                    {
                        if (logger != null)
                        	logger.error("CRepositoryUtils","constructFullPath","Cannot construct full path for base directory '" +
                                sBasePath + "' and relative path '" + sRelativePath + "'");
                        throw new CTdException("Cannot construct full path");
                    }
                    else
                        res = fullPath.getAbsolutePath(); // assign here, because File::IsAbsolute is true here
                                                            // only for OS depended absolute path
                }
            }
        }
        return res;
    }
    
	/**
	 * An absolute file name is returned as is and dirName is ignored; otherwise the name is joined
	 * to dirName, which is converted only when not null, and the absolute form of the join is
	 * returned.
	 */
	public static String getFileRepositoryPath(IFileFactory fileFactory,String dirName,String fileName)
	{
	     //The path might be a full path, or a directory and a file name, or just a filename.
		fileName = universalToRepositoryPath(fileFactory,fileName);

     	IFile file = fileFactory.newFile(fileName);
        if (file.isAbsolute())
            return file.getAbsolutePath();  //Full path. Just return.

        if(dirName != null)
        	dirName = universalToRepositoryPath(fileFactory,dirName);
        IFile newFile = fileFactory.newFile(dirName,fileName);
        return newFile.getAbsolutePath();
	}
	
	/**
	 * Both paths are converted and given a trailing separator, then walked one segment at a time
	 * while the segments match. Example with '/': base "/a/b/c" and path "/a/b/d/e" share "a" and
	 * "b"; one base segment "c" remains, so the result is "../d/e/". A path under the base, "/a/b"
	 * and "/a/b/c", gives "c/", and two equal paths give "". Results keep a trailing separator,
	 * and any failure, including a different root, is rethrown as a CTdException.
	 */
	public static String extractRelativeRepositoryPath(IFileFactory fileFactory,String sBasePath, String sPath) throws CTdException
	{
		try
		{
			String osBasePath = universalToRepositoryPath(fileFactory,sBasePath);
			String osPath = universalToRepositoryPath(fileFactory,sPath);

			// both path should end with separator char for progressing path analysis loop
			if(!osBasePath.endsWith(fileFactory.getSeparator()))
				osBasePath = osBasePath + fileFactory.getSeparator();
			if(!osPath.endsWith(fileFactory.getSeparator()))
				osPath = osPath + fileFactory.getSeparator();

			//we HAVE to do it to do a case-insensitive string compare
			if(fileFactory.getSeparatorChar() == '\\')
			{
				// On a backslash factory both strings are lowercased so that matching treats
				// Windows paths case-insensitively; the returned relative path is then lowercase
				// too.
				osPath = CTdString.toLower(osPath);
				osBasePath = CTdString.toLower(osBasePath);
			}

			// The first segment, a drive such as "c:" or the empty segment before a leading '/',
			// must be identical and followed by a separator in both paths, or no relative path
			// exists and an exception is thrown.
			int ind1 = osPath.indexOf(fileFactory.getSeparatorChar());
			int ind2 = osBasePath.indexOf(fileFactory.getSeparatorChar());

			// Check beginning of roots
			if ((ind1 != ind2) || ind1 == -1 || ind2 == -1
					|| !(osPath.substring(0, ind1).equalsIgnoreCase(osBasePath.substring(0, ind2)))) // should be the same
				throw new CTdException("Cannot extract relative path of \'" + sPath + " based on \'" + sBasePath + "\'");

			String subStr1, subStr2;
			// Each pass drops the segment just matched. The loop ends when either string runs out
			// of separators or the next segments differ in length (break), or when equal-length
			// segments differ in text (loop condition).
			do{
				osPath = osPath.substring(ind1+1 , osPath.length());
				osBasePath = osBasePath.substring(ind2+1 , osBasePath.length());

				ind1 = osPath.indexOf(fileFactory.getSeparatorChar());
				ind2 = osBasePath.indexOf(fileFactory.getSeparatorChar());

				if ((ind1 != ind2) || ind1 == -1 || ind2 == -1) // common part ends here
					break;

				subStr1 = osPath.substring(0, ind1);
				subStr2 = osBasePath.substring(0, ind2);
			}while (subStr1.equalsIgnoreCase(subStr2));

			// ind2 of -1 means every base segment was consumed, so what remains of osPath lies
			// below the base and needs no "..".
			if(ind2 == -1)
				return osPath; // browse level downward (path is child of base path)

			// Prepends one ".." plus separator for each base segment left unmatched, then appends
			// the unmatched tail of osPath once the base has no separator left.
			String tmpOsPath = "";
			do{
				ind2 = osBasePath.indexOf(fileFactory.getSeparatorChar());
				if(ind2 == -1)
				{
					tmpOsPath += osPath;
					break;
				}
				tmpOsPath = ".." + fileFactory.getSeparatorChar() + tmpOsPath;
				osBasePath = osBasePath.substring(ind2+1 , osBasePath.length());
			}while(true);
				
			return tmpOsPath;
		}
		catch(Exception e)
		{
			throw new CTdException("Failed to build relative path", e);
		}
	}
	
	/**
	 * Copies the whole stream with a freshly allocated 10 KB buffer and returns the byte count.
	 */
	public static int copyIsToOs(InputStream inputStream,OutputStream outputStream) throws CTdException
	{
		return copyIsToOs(inputStream,outputStream,SMALL_BUFFER_SIZE);
	}
	/**
	 * chunkSize must be positive, since it sizes the read buffer; zero makes each read return 0
	 * and the loop never ends.
	 */
	public static int copyIsToOs(InputStream inputStream,OutputStream outputStream,int chunkSize) throws CTdException
	{
		byte[] chunk = new byte[chunkSize];
		return copyIsToOs(inputStream, outputStream, chunk);
	}
	/**
	 * Reads until end of stream and writes every chunk as read, returning the total bytes copied;
	 * neither stream is closed here, so the caller owns both. Any failure is wrapped in a
	 * CTdException.
	 */
	public static int copyIsToOs(InputStream inputStream,OutputStream outputStream, byte[] chunk) throws CTdException {
		try {
    		int total = 0;
    		int count;
    		while ((count = inputStream.read(chunk, 0, chunk.length)) != -1)
    		{
    			outputStream.write(chunk, 0, count);
    			total += count;
    		}
    		
    		return total;
    	}
    	catch (Exception e)
    	{
    		throw new CTdException("Error on copy from is to os",e);
    	}		
	}
	
	/**
	 * Copies at most size bytes, never asking for more than min(size, buffer length) per read so
	 * no byte past the limit is consumed. End of stream before size bytes stops quietly with no
	 * error, and size of zero or less copies nothing.
	 */
	public static void copyIsToOs(InputStream inputStream,OutputStream outputStream,int size,byte[] chunk) throws CTdException
	{
		int CHUNK_SIZE = chunk.length;
        try
		{
        	int count = 0;
	    	while((size > 0) && (count = inputStream.read(chunk, 0, size < CHUNK_SIZE ? size : CHUNK_SIZE)) != -1)
	    	{
	    		outputStream.write(chunk, 0, count);
	    		size -= count;
	    	}
	    } 
		catch (Exception e)
	    {
			throw new CTdException("Error on copy from is to os",e);
	    }

	}
    
    /**
     * Example with '/': "/a/b/c.txt" gives "c.txt", "/a/b/" gives "" because it names a folder,
     * and "c.txt" with no separator comes back whole.
     */
    public static String extractFileNameFromPath(IFileFactory fileFactory,String fullPath)
    {
    	// get rid of "\\" in path if exists
    	String path = CRepositoryUtils.universalToRepositoryPath(fileFactory,fullPath);

        if (path.endsWith(fileFactory.getSeparator())) // no file name in the path - just a folder name
            return "";
        
	    int lastSeparator = path.lastIndexOf(fileFactory.getSeparator());
	    if (lastSeparator == -1)
	    	return path;
	    else
	    	return path.substring(lastSeparator + 1);
    }
    
	/**
	 * Both factories being database factories means the copy runs as one SQL statement with no
	 * data passing through Java; every other pairing streams the bytes between the two backends.
	 */
	public static void copyFile(IFileFactory sourceFileFactory,IFile sourceFile,IFileFactory destFileFactory,IFile destFile) throws CTdException
    {

    	// If two db file system we use the special DB copy optimization
    	if((sourceFileFactory instanceof CDBFileFactory) && (destFileFactory instanceof CDBFileFactory))
    	{
    		// copy from db to db directly
    		copyDBFile(sourceFileFactory, sourceFile, destFileFactory, destFile);
    	}
    	else{
        	copyFile(sourceFileFactory, sourceFile.getPath(),
        			destFileFactory, destFile.getPath());
    	}
    }

	public static void copyFile(IFileFactory sourceFileFactory,IFile sourceFile,IFileFactory destFileFactory,IFile destFile, byte[] buffer) throws CTdException
    {

    	// If two db file system we use the special DB copy optimization
    	if((sourceFileFactory instanceof CDBFileFactory) && (destFileFactory instanceof CDBFileFactory))
    	{
    		// copy from db to db directly
    		copyDBFile(sourceFileFactory, sourceFile, destFileFactory, destFile);
    	}
    	else{
        	copyFile(sourceFileFactory, sourceFile.getPath(),
        			destFileFactory, destFile.getPath(), buffer);
    	}
    }
    
    /**
     * The database-to-database check repeats here because this overload is also called directly
     * with plain names; the streaming route gets a new 10 KB buffer.
     */
    public static void copyFile(IFileFactory sourceFileFactory,String sourceFileName,IFileFactory destFileFactory,String destFileName) throws CTdException
    {
    	if((sourceFileFactory instanceof CDBFileFactory) && (destFileFactory instanceof CDBFileFactory)){
    		copyDBFile(sourceFileFactory, sourceFileFactory.newFile(sourceFileName),
    				destFileFactory, destFileFactory.newFile(destFileName));
    	}
    	else{
    		byte[] buffer = new byte[SMALL_BUFFER_SIZE];
    		copyFile(sourceFileFactory, sourceFileName
    				, destFileFactory, destFileName
    				,buffer);
    	}
    }
    
    /**
     * Both paths are converted to each factory's form before the streams open. Both streams are
     * closed in finally, and close errors are ignored so they cannot hide the copy exception.
     */
    public static void copyFile(IFileFactory sourceFileFactory,String sourceFileName,IFileFactory destFileFactory,String destFileName, byte[] buffer) throws CTdException
    {
		InputStream fin = null;
		OutputStream fout = null;
		if((sourceFileFactory instanceof CDBFileFactory) && (destFileFactory instanceof CDBFileFactory)){
			copyDBFile(sourceFileFactory, sourceFileFactory.newFile(sourceFileName),
					destFileFactory, destFileFactory.newFile(destFileName));
		}
		else{
			try
	    	{
				fin = sourceFileFactory.newInputStream(CRepositoryUtils.universalToRepositoryPath(sourceFileFactory, sourceFileName));
				fout = destFileFactory.newOutputStream(CRepositoryUtils.universalToRepositoryPath(destFileFactory, destFileName));
	    		copyIsToOs(fin, fout);
	    	}
	    	catch (Exception e) 
	    	{
	    		throw new CTdException("Failed to copy file \'" + sourceFileName + "\' to \'" + destFileName + "\'", e);
	    	}
	    	finally
	    	{
	    		try
	    		{
	    			if (fin != null)
	    				fin.close();
	    			if (fout != null)
	    				fout.close();
	    		}
	    		catch (Exception e) {}
	    	}
		}
    }
    
	/**
	 * A missing parent directory is created first; false comes back when the parent cannot be
	 * created, and otherwise whatever createNewFile reports. Any exception becomes a CTdException
	 * naming the converted path.
	 */
	public static boolean createFile(IFileFactory fileFactory,ILogger logger,String fullPath) throws CTdException
	{
    	// get rid of "\\" in path if exists
    	final String path = universalToRepositoryPath(fileFactory,fullPath);
    	
    	if(logger != null)
        	logger.debug("CRepositoryUtils", "createFile", "Creating file \'" + path +"\'");

    	try {
    		IFile file = fileFactory.newFile(path);
    		
        	IFile dir = file.getParentIFile();
        	//If the directory exists then go ahead and create the file
        	//Otherwise create the directory
        	if( dir.exists() || dir.mkdirs() )
        	{
        		return file.createNewFile();
        	}
        	else
        	{
        		return false;
        	}
		} catch (Exception e) {
    		throw new CTdException("Failed to create file \'" + path + "\'", e); 
		}
    }
    
	/**
	 * Allocates one 1 MB buffer and reuses it for every file copied in the tree.
	 */
	public static void copyDir(ILogger logger,IFileFactory sourceFileFactory,IFile sourceDir,IFileFactory destFileFactory,IFile destDir)throws CTdException
	{
		byte[] buffer = new byte[LARGE_BUFFER_SIZE];
		copyDir(logger,sourceFileFactory,sourceDir,destFileFactory,destDir,buffer);
    }

    
    /**
     * Both directories must already exist. The source tree is flattened by traverseDirectory into
     * absolute names with directories marked by a trailing separator; each name is mapped under
     * the destination by replacing the source prefix, then directories are created and files are
     * copied.
     */
    public static void copyDir(ILogger logger,IFileFactory sourceFileFactory,IFile sourceDir,IFileFactory destFileFactory,IFile destDir, byte[] buffer) throws CTdException
    {
    	    		
    	if(!(sourceDir.exists()) || !(sourceDir.isDirectory())){
    		throw new CTdException("Trying to copy unexisting directory "+sourceDir.getPath());
    	}
    	    		
    	if(!destDir.exists() || !destDir.isDirectory()){
    		throw new CTdException("Trying to copy files to unexisting directory "+destDir.getPath());
    	}
    	
		
			String absPathOfSourceDir = endWithSeparatorChar(sourceFileFactory, sourceDir.getAbsolutePath());
			String absPathOfDestDir = endWithSeparatorChar(destFileFactory, destDir.getAbsolutePath());

				
			String srcFileFactorySeparator = sourceFileFactory.getSeparator();
			// Traversal yields parents before their contents (SQL ORDER BY on the full path for a
			// database, pre-order recursion on the file system), and mkdirs creates any missing
			// parents anyway.
			Collection filesInDir = traverseDirectory(sourceFileFactory,absPathOfSourceDir);
			Iterator iter = filesInDir.iterator();
			
			while (iter.hasNext()) {
				String sourceFileName = (String)iter.next();
				// Relies on every traversed name starting with the absolute source path plus
				// separator, so cutting off that prefix leaves the path relative to the source
				// root.
				String fileRelativePath = sourceFileName.substring(absPathOfSourceDir.length());
				String destFileName = absPathOfDestDir + fileRelativePath;
				// A trailing separator is the directory marker added by traverseDirectory, so the
				// test on it tells folders from files.
				if(sourceFileName.endsWith(srcFileFactorySeparator)){
					// new directory
					IFile dir = destFileFactory.newFile(destFileName);
					dir.mkdirs();
				}
				else{
					// new file to be copied
					copyFile(sourceFileFactory,sourceFileName, destFileFactory,destFileName,buffer);
				}
			}
    }
    
	/**
	 * Same as the previous overload but allocates the shared 1 MB buffer once for the whole
	 * recursive copy.
	 */
	public static void copyDir(ILogger logger,IFileFactory sourceFileFactory,IFile sourceDir,IFileFactory destFileFactory,IFile destDir,IFileFilter filter,IMessageTracer tracer,IRequestMetaData metadata,CBaseDBContext dbContext) throws CTdException
    {
		byte[] buffer = new byte[LARGE_BUFFER_SIZE];
		copyDir(logger,sourceFileFactory,sourceDir,destFileFactory,destDir,filter,tracer,metadata,dbContext,buffer);
    }
    
    /**
     * createDir creates either root when it is missing instead of failing, so an exception is
     * thrown only if creation fails or the path is not a directory. logger must not be null, since
     * it is called without a check. The filter, when given, applies at every level, and
     * subdirectories are copied by recursion with the same buffer.
     */
    public static void copyDir(ILogger logger,IFileFactory sourceFileFactory,IFile sourceDir,IFileFactory destFileFactory,IFile destDir,IFileFilter filter,IMessageTracer tracer,IRequestMetaData metadata,CBaseDBContext dbContext, byte[] buffer) throws CTdException
    {
    	if(!createDir(sourceFileFactory, sourceDir.getAbsolutePath())||!sourceDir.isDirectory()){
    		throw new CTdException("Trying to copy unexisting directory "+sourceDir.getAbsolutePath());
    	}
    	
    	if(!createDir(destFileFactory, destDir.getAbsolutePath())||!destDir.isDirectory()){
    		throw new CTdException("Trying to copy files to unexisting directory "+destDir.getAbsolutePath());
    	}
    	logger.debug("CRepositoryUtils", "copyDir", "Copying folder \'" + sourceDir.getAbsolutePath() +"\'");
    	// A progress message goes out only when tracer, metadata and dbContext are all present;
    	// otherwise only the debug log records the folder.
    	if(tracer != null && metadata != null && dbContext != null){
    		tracer.addMessage(metadata, new CMessage(EnResponseType.PROGRESS, "Copying folder \'"+sourceDir.getAbsolutePath()+"\'"));
    	}
    	
    	IFile[] listOfFilesInSorceDir = null;
    	if ( filter == null )
    		listOfFilesInSorceDir = sourceDir.listIFiles();
    	else
    		listOfFilesInSorceDir = sourceDir.listIFiles(filter);
    	
    	if ( listOfFilesInSorceDir != null )
    	{
    		IFile currentSourceFile = null;
    		IFile currentDestinationFile = null;
    		for(int i=0;i<listOfFilesInSorceDir.length;i++)
    		{
    			currentSourceFile = listOfFilesInSorceDir[i];
    			// Each destination entry keeps the source entry's name under destDir, so the tree
    			// shape is copied level by level.
    			currentDestinationFile = destFileFactory.newFile(destDir,listOfFilesInSorceDir[i].getName());
    			if ( currentSourceFile.isDirectory() )
    			{
    				copyDir(logger,sourceFileFactory,currentSourceFile,destFileFactory,currentDestinationFile,filter,tracer,metadata,dbContext,buffer);
    			}
    			else
    			{
    				copyFile(sourceFileFactory,currentSourceFile,destFileFactory,currentDestinationFile,buffer);
    			}
    		}
    	}
    }

	// make sure that path ends with separator char
	public static String endWithSeparatorChar(IFileFactory fileFactory,String path)
	{
		// null and empty come back unchanged, so an empty path never turns into a bare separator.
		if(path == null || path.length() == 0)
			return path;
		
		// make sure path ends with dir separator
		if(!path.endsWith(fileFactory.getSeparator()))
			return (path + fileFactory.getSeparatorChar());
		return path;
	}

	// This method does not work for DB file system
	public static void setPathReadWriteRecursive(IFileFactory fileFactory,String osAbsPath) throws CTdException
	{
		// Shells out instead of walking the tree: on Windows "attrib -R" with "*.*" and "/S" under
		// the directory, elsewhere "chmod -R ug+w". A missing path returns silently and a relative
		// path throws.
		IFile file = fileFactory.newFile(osAbsPath);
	    if (!file.exists())
	        return;
	    
	    if (!file.isAbsolute())
	        throw new CTdException("Path \'" + osAbsPath + "\' is not absolute");
	    
	    boolean bWindowsOS = CTdGeneralFunctions.isWindows();

	    try
	    {
	        String sCmdLine;

	        if (bWindowsOS)
	            sCmdLine = "cmd.exe /c attrib -R " + endWithSeparatorChar(fileFactory,osAbsPath) + "*.* /S";
	        else
	            sCmdLine = "chmod -R ug+w " + osAbsPath;

	        // 30 minutes as milliseconds is 30 * 60 * 1000 = 1800000; the long literal keeps the
	        // product in long arithmetic.
	        final int TIMEOUT_MINUTES = 30;
	        CExecResult res = CExecutioner.exec(sCmdLine,TIMEOUT_MINUTES * 60 * 1000L);

	        // Any output on stderr counts as failure even if the command finished; this exception
	        // is then caught below and wrapped again with the path.
	        if (res.getStdErrString().length() > 0)
	            throw new CTdException("Failed to set read write file attribute on path:" + osAbsPath + "\r\n" + res.getStdErrString());
	    }
	    catch (Exception e)
	    {
	        throw new CTdException("Failed to set read write file attribute on path:" + osAbsPath,e);
	    }
	}
	/**
	 * Walks the tree and marks every file read-only; directories themselves are not changed.
	 */
	public static void setPathReadOnlyRecursive(IFileFactory fileFactory,String osAbsPath) throws CTdException
	{
		setPathReadOnlyRecursive(fileFactory,osAbsPath,true);
	}
	
	/**
	 * A missing path returns without error and a relative one throws. Directories recurse into
	 * each child through the public overload, and only plain files reach setReadOnly.
	 */
	private static void setPathReadOnlyRecursive(IFileFactory fileFactory,String repositoryAbsPath, boolean readonly) throws CTdException
	{
		IFile file = fileFactory.newFile(repositoryAbsPath);
	    if (!file.exists())
	        return;
	    
	    if (!file.isAbsolute())
	        throw new CTdException("Path \'" + repositoryAbsPath + "\' is not absolute");
	    
	    if (file.isDirectory())
	    {
	    	String[] fileNames = file.list();
	        for(int i=0;i<fileNames.length;i++)
	        {
	        	IFile currentFile = fileFactory.newFile(repositoryAbsPath,fileNames[i]); 
	            setPathReadOnlyRecursive(fileFactory,currentFile.getPath());
	        }
	    }
	    else
	    {
	        file.setReadOnly(readonly);
	    }
	}	

	/**
	 * Deletes the path and, for a directory, everything under it including the directory itself.
	 */
	public static void deleteFile(IFileFactory fileFactory,ILogger logger,String absPath)throws CFileSystemException
    {
    	deleteFile(fileFactory,logger, absPath,false);
    }
    
	/**
	 * bKeepRoot keeps the top directory but always removes its contents, since children recurse
	 * with false. A missing path is a no-op, and a relative path throws before anything is
	 * deleted.
	 */
	public static void deleteFile(IFileFactory fileFactory,ILogger logger,String absPath, boolean bKeepRoot) throws CFileSystemException
    {
    	final String osAbsPath = universalToRepositoryPath(fileFactory,absPath);

    	if(logger != null)
        	logger.debug("CTdGeneralFunctions", "deleteFile", "Deleting file \'" + absPath +"\'");
    	IFile file = fileFactory.newFile(osAbsPath);
    	if (!file.exists())
    		return;
    	
    	if (!file.isAbsolute())
    		throw new CFileSystemException("Path \'" + osAbsPath + "\' is not absolute");
    	
    	if (file.isDirectory()){
    		// A database directory is removed by CDBFile itself in one step, so the child walk and
    		// the final delete below are skipped.
    		if(file instanceof CDBFile){
    			((CDBFile)file).deleteDirectory(bKeepRoot);
    			return;
    		}
    		String[] fileNames = file.list();
    		for(int i=0;i<fileNames.length;i++){
    			IFile currentFile = fileFactory.newFile(osAbsPath,fileNames[i]); 
    			deleteFile(fileFactory,logger, currentFile.getPath(),false);
    		}
    	}
    	
    	// A failed file system delete is retried once after 100 ms; the result of the retry is not
    	// checked, so this method does not report a delete that still fails.
    	if(!bKeepRoot && !file.delete()){
    		if (fileFactory instanceof CFileSystemFileFactory){
                // wait a little and retry the delete once
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException ex)
                {
                }

                file.delete();
    		}
    	}
    }
    
	/**
	 * Reads the whole file as text in 512-character chunks into one string. The reader is opened
	 * before the try, so if opening fails there is nothing to close and the exception goes
	 * straight to the caller.
	 */
	public static String readFileData(IFileFactory fileFactory,ILogger logger,String fullPath) throws CTdException, FileNotFoundException, IOException
	{
	    // get rid of "\\" in path if exists
	    final String path = universalToRepositoryPath(fileFactory,fullPath);

    	if(logger != null)
        	logger.debug("CTdGeneralFunctions", "readFileData", "Reading data from file \'" + path +"\'");

	    int BUF_SIZE = 512;
	    char cbuf[] = new char[BUF_SIZE];
	    StringBuffer retVal = new StringBuffer();

	    InputStreamReader in = fileFactory.newReader(path);

	    try
	    {
	        int numRead;
	        while((numRead = in.read(cbuf)) > -1)
	        {
	            retVal.append(cbuf, 0, numRead);
	        }
	    }
	    finally
	    {
	        in.close();
	    }
	    
	    return retVal.toString();
    	    
	}
	
	/**
	 * Removes only one trailing separator: with '/', "/a/b//" becomes "/a/b/".
	 */
	public static String removeEndFileSeparator(IFileFactory fileFactory,String path) 
	{
	    if (path == null || path.length() == 0)
	        return path;
	    
	    if (path.endsWith(fileFactory.getSeparator()))
	        return path.substring(0, path.length() - fileFactory.getSeparator().length()); // removing the last dir separator
	    
	    return path;
	}
	
	/**
	 * Example with '/': "/a/b/c.txt" gives "/a/b" without a trailing separator; a path with no
	 * separator comes back whole, the same as extractFileNameFromPath would return.
	 */
	public static String extractFilePath(IFileFactory fileFactory,String fullPath)
	{	    
		String path = universalToRepositoryPath(fileFactory,fullPath);		
		
		int lastSeparator = path.lastIndexOf(fileFactory.getSeparator());
		if (lastSeparator == -1)
		    return path;
		else
		    return path.substring(0, lastSeparator);
	}
	
	/**
	 * Refuses to overwrite: an existing target returns false before renameTo is tried.
	 */
	public static boolean renameFile(IFileFactory fileFactory,String currentFilePath,String newFilePath)
	{
		IFile currentFile = fileFactory.newFile(universalToRepositoryPath(fileFactory,currentFilePath)),
			  newFile = fileFactory.newFile(universalToRepositoryPath(fileFactory,newFilePath));
	    
	    if (newFile.exists())
	        return false;  //File already exists.
	    
	    return currentFile.renameTo(newFile);
	}
    
	/**
	 * fullPath goes to the factory unchanged, with no universal-to-repository conversion.
	 * PrintWriter does not throw on write errors, so the writer is closed first to flush, and
	 * checkError then turns any swallowed error into an exception; the second close in finally
	 * does nothing on an already closed writer.
	 */
	public static void writeToFile(IFileFactory fileFactory,String fullPath, String data) throws CTdException
	{   
	    PrintWriter fileWriter = null;
	    try
	    {
	    	fileWriter = new PrintWriter(fileFactory.newOutputStream(fullPath));
	        fileWriter.print(data);
	        fileWriter.close();
	        if (fileWriter.checkError())
	            throw new IOException("error while writing or closing the file");
	    }
	    catch (Exception e)
	    {
	        throw new CTdException("could not write to file : " + fullPath, e);
	    }
	    finally
	    {
	        if (fileWriter != null)
	            fileWriter.close();
	    }
	}
	
	/**
	 * Pre-order walk: each directory is added with a trailing separator before its contents, and
	 * files are added by path. A directory whose listing is null adds nothing.
	 */
	private static void traverseDirectoryRecursively(IFileFactory fileFactory,IFile dir, Collection result)
	{
		IFile[] children;      
	    if ((children = dir.listIFiles()) != null) {
	    	IFile child;
	        for (int i = 0; i < children.length; i++) {
	            child = children[i];
	            
	            if(child.isDirectory()){
	            	// directory - appear only once in each list
		        	result.add(endWithSeparatorChar(fileFactory,child.getPath()));
		        	traverseDirectoryRecursively(fileFactory,child,result);
	            }
	        	else{
	    	        // add to list
		        	result.add(child.getPath());
	        	}
	        }
	    }
	}

	/**
	 * Returns every file and folder path under dirPath, with folders marked by a trailing
	 * separator. A database factory answers with one prefix query sorted by full path; a file
	 * system factory walks the tree. The collection is built fresh on each call and owned by the
	 * caller.
	 */
	public static Collection traverseDirectory(IFileFactory fileFactory,String dirPath) throws CTdException{
		Collection result = new ArrayList(100);
		// manage db
		if (fileFactory instanceof CDBFileFactory)
		{
			// The trailing separator keeps the prefix from matching sibling names, so "/a/b/" does
			// not match "/a/bc".
			String normalizedPath = endWithSeparatorChar(fileFactory, universalToRepositoryPath(fileFactory, dirPath));
			String sql = "SELECT RP_IS_FOLDER, RP_FULL_PATH"
				+ " FROM " + IDBFileFieldConsts.TABLE_NAME 
				+ " WHERE RP_FULL_PATH"
				+ " LIKE cast(? as varchar(4000)) ORDER BY RP_FULL_PATH";

			CTdPreparedStatement stmt = null;
			ResultSet rs = null;
			try{
				stmt = new CTdPreparedStatement(((CDBFileFactory)fileFactory).getDBContext(),sql);
				// search for any sub path - include the directory
				stmt.setString(normalizedPath+'%');
				rs = stmt.executeQuery();
				while(rs.next()){
					String isFolder = rs.getString(1);
					String path = rs.getString(2);
					// RP_IS_FOLDER equal to "Y", in any case, marks a folder, which gets the same
					// trailing separator as on the file system branch so copyDir treats both
					// backends alike.
					if(isFolder.compareToIgnoreCase("Y") == 0)
						path = endWithSeparatorChar(fileFactory, path);
					result.add(path);
				}
			}
			catch(SQLException e){
				throw new CTdException(e);
			}
			finally{
				// free db resources
				if(rs != null){
					try{
						rs.close();
					}
					catch(Exception e){}
				}
				if(stmt != null){
					try{
						stmt.close();
					}
					catch(Exception e){}
				}
			}
		}
		else
		{
			traverseDirectoryRecursively(fileFactory,fileFactory.newFile(dirPath),result);
		}
		return result;
	}    

	/**
	 * Copies one file row to another inside the same database, using the destination factory's
	 * context for all SQL. The whole step runs in a new transaction: the destination row is locked
	 * and read, then either its data is overwritten from the source row or a new row is inserted
	 * from it, and the transaction is committed. Any exception leaves isTransactionOpen true, so
	 * finally rolls back.
	 */
	private static void copyDBFile(IFileFactory sourceFileFactory,IFile sourceFile
			,IFileFactory destFileFactory,IFile destFile) throws CTdException{
		
		CBaseDBContext dbContext = ((CDBFileFactory)destFileFactory).getDBContext();
		String timeSql = CDbGeneralFunctions.dbCurrentTimeSqlAsSubQuery(dbContext.getDbType());

		String lobHints = "";
		String lockHints = "";
		String forUpdateClause = "";
		
		// MSSQL locks the destination row through table hints and Oracle through a FOR UPDATE
		// clause; Oracle also gets hint text after the INSERT or UPDATE keyword. Any other DB type
		// throws before a transaction starts.
		switch (dbContext.getDbType()){
		case IDbConsts.IDBType.MSSQL: {
			lockHints=" WITH (ROWLOCK,UPDLOCK) ";
		    break;
		}
		case IDbConsts.IDBType.ORACLE: {
			lobHints=" /* +append */ ";
			forUpdateClause = " FOR UPDATE";
		    break;
		 }
		default:{
	  	   	throw new CTdException("DB type not supported");
		}
		}
		
		
		boolean isTransactionOpen = false;
		CTdPreparedStatement stmt = null;
		boolean destExists = false;
		int destId = -1;
		boolean destIsFile = false;
		
		try{
			CTransactionsManager.getInstance().startNewTransaction();
			isTransactionOpen = true;
			
			// A negative database id means the source has no row, so nothing is copied.
			int sourceId = ((CDBFile)sourceFile).getDbid();
			if(sourceId < 0){
				throw new CTdException("Source file does not exist: "+sourceFile.getPath());
			}
			
			// does destination exist?
			String selectDestSQL = "SELECT RP_FILE_ID, RP_IS_FOLDER FROM "+IDBFileFieldConsts.TABLE_NAME+lockHints+" WHERE RP_FULL_PATH=?"+forUpdateClause;
			ResultSet rs = null;
			try{
				stmt = new CTdPreparedStatement(dbContext, selectDestSQL);
				stmt.setString(destFile.getPath());
				rs = stmt.executeQuery();
				
				// At most the first matching row is read; a folder row sets destIsFile to false.
				if(rs.next()){
					destExists = true;
					destId = rs.getInt(1);
					destIsFile = !rs.getString(2).equals("Y");
				}
			}
			finally{
				if(rs != null){
					try{
						rs.close();
					}
					catch(Exception e){}
				}
				if(stmt != null){
					try{
						stmt.close();
					}
					catch(Exception e){}
					// stmt is reset so the outer finally does not close this statement a second
					// time.
					stmt = null;
				}
			}
			
			
			try{
				// A destination that is a folder is rejected rather than overwritten.
				if(destExists){
					if(!destIsFile){
						throw new CTdException("Copy destination is not a file");
					}
					// destination file exists we do an update of its contents
					// this will update last modification time as well
					String sql = "UPDATE " + lobHints + " " + IDBFileFieldConsts.TABLE_NAME 
						+ " SET RP_MODIFIED_TIME = " + timeSql + ", RP_SIZE"  
						+ " = (SELECT LENGTH(RP_DATA) FROM " + IDBFileFieldConsts.TABLE_NAME 
						+ " WHERE RP_FILE_ID = ?), RP_DATA" 
						+ " = (SELECT RP_DATA FROM " + IDBFileFieldConsts.TABLE_NAME 
						+ " WHERE RP_FILE_ID = ?)" 
						+ " WHERE RP_FILE_ID = ?";
					// The first two parameters pick the source row for size and data, the third
					// the destination row; anything other than exactly one updated row throws and
					// leads to rollback.
					stmt = new CTdPreparedStatement(dbContext, sql);
					stmt.setInt(sourceId);
					stmt.setInt(sourceId);
					stmt.setInt(destId);
					int rowsUpdated = stmt.executeUpdate();
					if(rowsUpdated != 1){
						throw new CTdException("Failed to copy "+sourceFile.getPath()+" to "+destFile.getPath());
					}
				}
				else{
					// destination file does not exist - create it
					IFile destParent = destFile.getParentIFile();
					// Missing parent folders are created first, since the new row stores the
					// parent's database id.
					destParent.mkdirs();
					// The new file id comes from the "FILE" sequence of the bulk sequence manager
					// for this context.
					ISequenceManager sequenceManager = CSequenceManagerFactory.getBulkSequenceManager(dbContext);
					int fileId = sequenceManager.getNewSequenceValue("FILE");
					int parentId = ((CDBFile)destParent).getDbid();
					// Parameters bind in order: new id, parent id, name, the flag "N", absolute
					// path, and finally the source id in the WHERE clause; the folder flag, size
					// and data are copied from the source row and both time columns get the
					// current database time.
					String sql = "INSERT " + lobHints + " INTO " + IDBFileFieldConsts.TABLE_NAME 
						+ " SELECT ?,?,?,RP_IS_FOLDER,"+timeSql+","+timeSql+",RP_SIZE,?,RP_DATA,?" 
						+ " FROM " + IDBFileFieldConsts.TABLE_NAME
						+ " WHERE RP_FILE_ID = ?";
					
					stmt = new CTdPreparedStatement(dbContext, sql);
					stmt.setInt(fileId);
					stmt.setInt(parentId);
					stmt.setString(destFile.getName());
					stmt.setString("N");
					stmt.setString(destFile.getAbsolutePath());
					stmt.setInt(sourceId);
					int rowsInserted = stmt.executeUpdate();
					if(rowsInserted != 1){
						throw new CTdException("Failed to copy "+sourceFile.getPath()+" to "+destFile.getPath());
					}
				}
			}
			finally{
				// free db resources
				if(stmt != null){
					try{
						stmt.close();
					}
					catch(Exception e){}
				}
			}
			// Commit comes only after the update or insert has reported exactly one row, and
			// clearing the flag stops finally from rolling back.
			CTransactionsManager.getInstance().commitCurrentTransaction();
			isTransactionOpen = false;
		}
		catch (IOException e) {
			throw new CTdException(e);
		}
		catch (SQLException e) {
			throw new CTdException(e);
		}
		finally{
			if(isTransactionOpen)
				CTransactionsManager.getInstance().rollbackCurrentTransaction();
		}
	}
}
