package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.directory.CAbsDirectory;
import com.melsaro.optane.core.directory.CAbsDirectoryItemCreateData;
import com.melsaro.optane.core.directory.CAbsDirectoryItemKey;
import com.melsaro.optane.core.directory.CDbDirectoryItemKey;

import java.util.Map;

/**
 * A directory whose items are CDatabaseFieldsInfo objects, one per db context. They are all built
 * from the same map of empty queries.
 */
abstract public class CAbsTablesStructDirectory extends CAbsDirectory
{
	protected Map			 m_EmptyQueriesMap;

	/**
	 * Constructor
	 */
	protected CAbsTablesStructDirectory(String dirName)
	{
		super(dirName);

		// This calls an abstract method from the constructor. Subclass field initializers have not
		// run yet, so buildEmptyQueriesMap must not depend on them.
		m_EmptyQueriesMap = buildEmptyQueriesMap();
		// A null or empty map is rejected here, so later code can rely on at least one query.
		if (m_EmptyQueriesMap == null || m_EmptyQueriesMap.size() == 0)
		{
			throw new IllegalArgumentException("Cannot create directory '" + dirName + "' : invalid queries map");
		}
	}

	/**
	 * Builds the map that contains the 'empty' queries required to build the directory items
	 * 
	 * @return	The map of empty queries for the directory items - map structure : query name --> query (SQL string)
	 */
	abstract protected Map buildEmptyQueriesMap();
	
	/**
	 * Gets the map of empty queries associated with directory items
	 * 
	 * @return	The map of empty queries associated with directory items
	 */
	public final Map getEmptyQueriesMap()
	{
		// Returns the internal map itself, not a copy.
		return m_EmptyQueriesMap;
	}
	
		
	
	/**
	 * Get the number of queries required to build a directory item
	 *
	 * @return The number of queries required to build a directory item
	 */
	public final int getBuildQueriesNumber()
	{
		// One query per map entry. The constructor guarantees this is at least 1.
		return m_EmptyQueriesMap.size();
	}

	/**
	 * Get the table fields info from directory
	 *
	 * @param dbContext the db context
	 * @return CDatabaseFieldsInfo the table fields info
	 */
	public CDatabaseFieldsInfo getDatabaseFieldsInfo(CBaseDBContext dbContext) throws CTdException
	{
		// No create data is passed, so a missing item is built from the context key alone.
		return (CDatabaseFieldsInfo)getDirectoryItem(new CDbDirectoryItemKey(dbContext), null);
	}
	
	/**
	 * Remove the table fields info from directory.
	 *
	 * @param dbContext the db context
	 * @return CDatabaseFieldsInfo the table fields info
	 */
	public CDatabaseFieldsInfo removeDatabaseFieldsInfo(CBaseDBContext dbContext)
	{
		return (CDatabaseFieldsInfo)removeDirectoryItem(new CDbDirectoryItemKey(dbContext));
	}

	
	/**
	 * Creates a directory item from (given) directory item key and (optional) directory item create data
	 * 
	 * @param diKey				The key of the directory item to create
	 * @param diCreatedata		The create data of the directory item to create
	 * @return	The created directory item
	 * @exception com.melsaro.optane.core.CTdException	If an error occurs
	 */
	protected Object createDirectoryItem(CAbsDirectoryItemKey diKey, CAbsDirectoryItemCreateData diCreatedata) throws CTdException
	{
		CDbDirectoryItemKey dtKey = (CDbDirectoryItemKey)diKey;
		// Every item receives this same map instance.
		CDatabaseFieldsInfo result = new CDatabaseFieldsInfo(dtKey.m_dbContext, m_EmptyQueriesMap, this);
		return result;
	}
}
