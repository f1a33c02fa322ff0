package com.melsaro.optane.core.file.db;

import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.file.IFileFactory;

/**
 * This interface is a an extension to IFileFactory and provides DB specific
 * interface for accessing the DB tables / fil system.
 * 
 */
public interface IDBFileFactory extends IFileFactory 
{
	/** 
	 * Get the name of the DB table or DBView that the DBFile class is referring to. 
	 * @return the name of the DB table
	 */
	public String getFileTableName();

	//=========================================================================================================================
	/**
	 * Returns the DB context assigned to the given file factory.
	 *
	 * @return The DB context associated with the current DB file factory.
	 */
	public CBaseDBContext getDBContext();
 	
} // public interface IDBFileFactory extends IFileFactory
