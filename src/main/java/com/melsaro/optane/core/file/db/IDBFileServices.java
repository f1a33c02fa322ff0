package com.melsaro.optane.core.file.db;

import com.melsaro.optane.core.file.IFile;

/**
 * This is an interface that facilitate the DB based structure of the 
 * repository table, providing name and path services used by the DB
 * file classes.
 *
 * 
 */
public interface IDBFileServices
{
	/**
	 * This method returns 'name' as part of a DB SQL.
	 * i.e. Replace any occurrence of ' with '' (i.e. two apostrophes)
	 * @param name the String representing a full-path of a file/folder
	 * @return a string within which any occurrence of ' has been replaced with '' (i.e. two apostrophes) 
	 */
	public String getNameForDB(String name);
	
	//***********************************************
	// Path-related
	//***********************************************
    public int prefixLength(String path);
 
	/**
	 * Implementations resolve '.' and '..' and drop empty segments. CDBFileFactory keeps a leading
	 * '/' and drops a trailing one.
	 */
	public String normalize(String path);

	public String resolve(String parent, String child);

	/**
	 * A relative file path is made absolute by prefixing getDefaultParent().
	 */
	public String resolve(IFile f);

    public boolean isAbsolute(IFile f);
	
	public String getDefaultParent();

} // public interface IDBFileServices
