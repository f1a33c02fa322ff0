package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CSingleWriterMultiReaderGuard;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.directory.CAbsDbObserverDirectoryItem;
import com.melsaro.optane.core.directory.CAbsDirectory;
import com.melsaro.optane.core.directory.CAbsDirectoryItemKey;
import com.melsaro.optane.core.directory.CDbDirectoryItemKey;
import com.melsaro.optane.core.logging.CLogManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents meta data info on data base fields. Instances are
 * keyed by a {@link com.melsaro.optane.core.directory.CDbDirectoryItemKey} built
 * from the {@link com.melsaro.optane.core.db.CBaseDBContext} and are kept as
 * items in {@link com.melsaro.optane.core.directory.CAbsDirectory}.
 * <P>
 * CDatabaseFieldsInfo also provides two inner classes:
 * <li>CSingleFieldInfo - represents meta data info on specific field</li>
 * <li>CSingleTableInfo - represents meta data on specific table</li>
 * <P>
 * It also determines whether the collation of an MSSQL database is case sensitive.
 * <P>
 * @see com.melsaro.optane.core.db.CBaseDBContext
 */
public class CDatabaseFieldsInfo extends CAbsDbObserverDirectoryItem{
	/**
	 * The MAX_NUMBER_PRESISION is the default length of numeric value. It's
	 * useful by column type such as NUMBER, or NUMBER(5,2), where the precision 
	 * is not defined, thus the default value is used.
	 */
	final static int MAX_NUMBER_PRESISION = 38;

	protected Map			m_hmFieldsInfo			= null;
	protected Map			m_hmTablesInfo			= null;
	protected CSingleWriterMultiReaderGuard m_SynchGuard = null;
	
	/*
	* Determines if collation of database is case sensitive
	*/ 
	private boolean m_comparisonCaseSensitive	= true;
	
	/**
	 * @throws CTdException
	 */
	public CDatabaseFieldsInfo(CBaseDBContext dbContext,
							   Map emptyQueriesMap,
							   CAbsDirectory dir) throws CTdException {
		super(dbContext, dir);
		
		m_hmFieldsInfo = new HashMap();
		m_hmTablesInfo = new HashMap();
		m_SynchGuard = new CSingleWriterMultiReaderGuard();
		try {
			obtainInfo(dbContext,emptyQueriesMap);
		} catch (CTdException e) {
			// The item that is never built stops observing the pool.
			super.preRemoveDirectoryItem();
			throw e;
		}
	}

	/**
	 * This method retrieves unique key which maps this directory item
	 * @return unique directory item key
	 */
	public CAbsDirectoryItemKey getDirectoryItemKey() {
		return new CDbDirectoryItemKey(m_dbContext);
	}	
	
	/**
	 * Obtains info on the tables in database that are depicted in provided map of 
	 * table name and "dummy" SQL select statements. If nothing could be read,
	 * the previously obtained info is restored.
	 *
	 * @param dbContext 
	 * @param emptyQueriesMap map where key is upper case table name and value "dummy" SQL select
	 * 		  statements for specific table. For example, this map can look like: 
	 *        TABLENAME1 - select top 1 * from table1 where 0=1; 
	 *        ...
	 * @throws CTdException
	 */
	protected void obtainInfo(CBaseDBContext dbContext,
						      Map emptyQueriesMap) throws CTdException {

		// A null or empty map returns before the guard is taken, so the info already held is left
		// exactly as it was.
		if (emptyQueriesMap == null || emptyQueriesMap.size() == 0)
		{
			return;			
		}
		
		// Snapshot of the current info, so the finally block can put it back if this reload reads
		// nothing at all.
		HashMap swapFieldsInfo = new HashMap();
		HashMap swapTablesInfo = new HashMap();		

		String tableName = null;
		Connection con = null;
		ResultSet tables = null;		
		try
		{
			// The write lock is held until doneWriting in the finally block, so readers never see
			// the maps half rebuilt.
			m_SynchGuard.waitToWrite();
			CLogManager
					.getLogger(this.getClass().getName())
					.flow(
							this.getClass().getName(),
							"obtainInfo",
							"Reading database fields meta data info for schema "
									+ dbContext.getDbSchemaName());
			// Copy first and only then clear, so a table that is gone from the database does not
			// linger after a successful reload.
			swapFieldsInfo.putAll(m_hmFieldsInfo);
			swapTablesInfo.putAll(m_hmTablesInfo);
			m_hmFieldsInfo.clear();
			m_hmTablesInfo.clear();

			// The connection is obtained while the write lock is held, so readers wait for the
			// whole reload, including the connection wait.
			con = CConnectionManager.getInstance().getConnection(dbContext, 20000L);
			
			// For other database types the case-sensitivity flag keeps its current value, which
			// starts as true.
			if (dbContext.getDbType() == IDbConsts.IDBType.MSSQL){
				//for MSSQL only
				determineIsDatabaseCaseSensitive(con,dbContext.getDbSchemaName());
			}
			
			// retrieve list of tables in database
			tables = con.getMetaData().getTables(
					dbContext.getDbType() == IDbConsts.IDBType.MSSQL ? dbContext.getDbSchemaName() : null,
					dbContext.getDbType() == IDbConsts.IDBType.ORACLE ? dbContext.getDbSchemaName().toUpperCase() : null,
					null,
					new String[] { "TABLE" });
			
			// A table is read only if its upper-cased name is a key of emptyQueriesMap, so the map
			// keys must be upper case.
			while (tables.next()) {
				tableName = tables.getString("TABLE_NAME");
				
				// retrieve appropriative query for this table
				String sql = (String) emptyQueriesMap.get(tableName.toUpperCase());
				
				if (sql == null)
				{
					continue;
				}
				
				// fillStructArray logs its own failures, so one bad table does not stop the
				// others; that table is simply absent from the maps.
				fillStructArray(tableName, sql, con, dbContext.getDbType());
			}
		}

		catch (Exception e) {
			// tableName is the last table reached, or null if the failure came before the loop.
			throw new CTdException("Failed to fill table struct for table "
					+ tableName + " in database " + dbContext.toString(), e);
		}
		finally {
			// Runs on success and on failure. The old info comes back only when either map ended
			// empty; if even one table was read, it replaces all previous info.
			if (m_hmFieldsInfo.size() == 0
					|| m_hmTablesInfo.size() == 0) {
				m_hmFieldsInfo.clear();
				m_hmFieldsInfo.putAll(swapFieldsInfo);
				m_hmTablesInfo.clear();
				m_hmTablesInfo.putAll(swapTablesInfo);
			}
			// Released in finally so that a failed reload cannot leave readers and writers
			// blocked.
			m_SynchGuard.doneWriting();
			
			if (tables != null)
			{
				try {
					tables.close();
				} catch (SQLException e1) {
				}
			}

			try
			{
				if (con != null)
				{
					//free connection
					CConnectionManager.getInstance().freeConnection(dbContext, con);
				}				
			}
			catch (CTdDbException e)
			{
				//ignore it
			}
			
		}
	}
	
	/**
	 * This method determines if database collation is case sensitive or not 
	 * @param conn database connection
	 * @param databaseName database name
	 */
	private void determineIsDatabaseCaseSensitive(Connection conn,
												  String databaseName){
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try{
			st = conn.prepareStatement("SELECT databasepropertyex(?, 'collation')");
			st.setString(1, databaseName);
			rs = st.executeQuery();
			if (rs.next()){
				String collation = rs.getString(1);
				// Any collation name without "_ci_" counts as case sensitive. For example,
				// "SQL_Latin1_General_CP1_CI_AS" gives false. If no row comes back, the flag is
				// left unchanged.
				setComparisonCaseSensitive((collation.toLowerCase().indexOf("_ci_") == -1));
			}
		}catch(Exception e){
			// The failure is only logged, the flag keeps its value, and obtainInfo goes on reading
			// tables.
			CLogManager
			.getLogger(this.getClass().getName())
			.warning(
					this.getClass().getName(),
					"determineIsDatabaseCaseSensitive",
					"Failed to determine if schema '" + 
						databaseName + 
						"' is case sensitive",
					e);
		}
		finally{
			try{
				if (rs != null)
					rs.close() ;
			}
			catch(SQLException e){}
			try{
				if (st != null)
					st.close() ;
			}
			catch(SQLException e){}
		}
	}

	/**
	 * Fill table structure
	 * @param sTableName table name 
	 * @param sqlCommand the sql command 
	 * @param con database connection
	 * @param dbType database type, used to calculate size of type
	 */
	private void fillStructArray(String sTableName,
								 String sqlCommand,
								 Connection con,
								 int dbType) {
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = con.createStatement();
			CLogManager.getLogger(this.getClass().getName()).debug(this
							.getClass().getName(), "fillStructArray", 
							"Executing query : " + sqlCommand);
			/*
			 * Get empty data set, i.e. data set without data but with columns meta data 
			 * information
			 */
			rs = stmt.executeQuery(sqlCommand);
			ResultSetMetaData rsmd = rs.getMetaData();
			int fieldCount = rsmd.getColumnCount();
			// Zero columns is treated as an error; the catch below logs it and the table gets no
			// fields.
			if (fieldCount <= 0){
				throw new CTdException("Cannot get table column properties - empty meta data");	
			}
			
			//go on fields and collect info about them
			for (int i = 1; i <= fieldCount; i++) 
			{
				// Column names are trimmed before they are used as keys.
				String sFieldName = rsmd.getColumnName(i).trim();
				int nFieldType = rsmd.getColumnType(i);
				// For database types other than MSSQL and ORACLE this throws
				// UnsupportedOperationException. The catch below logs it, so the whole table is
				// skipped.
				int nFieldSize = calculateFieldSize(dbType, rsmd, i);
				String sFieldTypeName = rsmd.getColumnTypeName(i);
				boolean isNullable = rsmd.isNullable(i) == ResultSetMetaData.columnNullable;
				
				/*register the field and its usage by this table*/
				addSingleFieldTable(sTableName, 
								   sFieldName, 
								   nFieldType, 
								   nFieldSize, 
								   sFieldTypeName, 
								   isNullable);
			}
		} catch (Exception e) 
		{
			// Fields registered before the failure stay in both maps.
			CLogManager.getLogger(this.getClass().getName()).error(		
					this.getClass().getName(), "fillStructArray",
					"Failed to determine structure of table '" + sTableName + "'",
					e); 
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e1) {
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e1) {
			}
		}
	}

	/**
	 * Look for the field name, create a new one if the field is not found add it otherwise check if the 
	 * field is being use by an other table. 
	 * 
	 * Instances of CSingleFieldInfo has double membership 
	 * 1. global hash map per field name. 
	 * 2. local within a table instance
	 * 
	 * Method updates both global and table-specific instances of CSingleFieldInfo
	 * 
	 * @param tableName the table which uses this field
	 * @param fieldName field name
	 * @param fieldType field type
	 * @param fieldSize field size
	 * @param fieldTypeName field type name
	 * @param isNullable
	 * @throws CTdException 
	 */
	private void addSingleFieldTable(String tableName,
								 	 String fieldName, 
								 	 int fieldType, 
								 	 int fieldSize,
								 	 String fieldTypeName,
								 	 boolean isNullable)
			throws CTdException {
		//check if the table exist 
		CSingleTableInfo table = (CSingleTableInfo) m_hmTablesInfo.get(tableName.toUpperCase());
		
		if (table == null) {
			/*
			 * Table is not defined, so create it and add it to hash table
			 */
			table = new CSingleTableInfo(tableName.toUpperCase());
			// Tables are always keyed by upper-case name; lookups must use the same form.
			m_hmTablesInfo.put(tableName.toUpperCase(), table);
		}
		
		//create new field in hash table
		CSingleFieldInfo newfield = 
				new CSingleFieldInfo(fieldName , fieldType , isNullable, fieldTypeName, fieldSize);
		// The global map keeps the last definition seen for a name. A conflicting earlier
		// definition is only logged, never rejected.
		CSingleFieldInfo field = 
				(CSingleFieldInfo)m_hmFieldsInfo.put(fieldName.toUpperCase() , newfield);
		
		if (field != null) {
			/*
			 *  The same field name
			 *  but it has been already defined, so we check if it's the same field (same metadata)
			 */
			String error = ""; 
			// Only the first mismatch is reported, checked in this order: type, type name, size.
			// Nullability is not compared.
			if (field.m_nFieldType != fieldType)
			{
 				error = "Field '" + fieldName + "' of table '" + 
 						tableName + "' has type " + fieldType + " " +
 						"while same field  have type " + field.m_nFieldType +
 						" in tables ";
			} 
			else if (!field.m_sFieldTypeName.equalsIgnoreCase(fieldTypeName))
			{
			
				error = "Field '" + fieldName + "' of table '" + 
						tableName + "' has type name " + fieldTypeName +  
						" while same field  have type name " + field.m_sFieldTypeName +
						" in tables ";
			}
			else if (field.m_nFieldSize != fieldSize)
			{
				error = "Field '" + fieldName + "' of table '" + 
						tableName + "' has size " + fieldSize  +   
						" while same field  have size " + field.m_nFieldSize + 
						" in tables ";
			}
			
			if (error.length() > 0)
			{
				// The tables listed here come from the entry that has just been replaced.
				error += field.getTablesAsString();
				CLogManager.getLogger(this.getClass().getName()).error(		
						this.getClass().getName(), "addSingleFieldTable",
						error);
			}
		} 
		
		// Throws if this table already has a field of the same name in any case. By then the
		// global map already holds newfield.
		table.addField(newfield);
		newfield.addTable(tableName);
		if (field != null) {
			// copy all tables which the field is used by other tables
			newfield.copyTables(field);
		}
	}

	/**
	 * Calculate the size of column according to its type.
	 *
	 * @param dbType
	 *            database type
	 * @param rsmd
	 * @param columnIndex
	 * @return size of column
	 * @throws SQLException 
	 */
	private int calculateFieldSize(int dbType, ResultSetMetaData rsmd, int columnIndex) throws SQLException {
		// only ORACLE and MSSQL are supported
		if (dbType == IDbConsts.IDBType.ORACLE || dbType == IDbConsts.IDBType.MSSQL)
		{
			// Numeric types are sized by precision; every other type is sized by display size.
			switch(rsmd.getColumnType(columnIndex)) 
			{
				case Types.DECIMAL:
				case Types.NUMERIC:
				case Types.BIGINT:
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.TINYINT:
					int size = rsmd.getPrecision(columnIndex);
					// Example: a NUMBER column declared without precision reports 0 and is stored
					// as 38.
					if (size == 0) {
						/*
						 * In case that this is columnType NUMBER (xx) 
						 * and the precision was not given, ResultSetMetaData will return 0. 
						 * In this case the default MAX_NUMBER_PRESISION will be set.
						 */
						size = MAX_NUMBER_PRESISION;
					}
					return size;

				default:
					return rsmd.getColumnDisplaySize(columnIndex);
			}
			
		}
		else{
			throw new UnsupportedOperationException("Unsupported db type " + dbType);	
		}
	}

	/**
	 * Retrieves Collection of all fields of table.
	 * @param tableName table name. 
	 * @return Collection of fields names
	 */
	public Collection getFieldsOfTable(String tableName) {
		try
		{
			m_SynchGuard.waitToRead();
			
			// The name is used as given, without upper-casing, while the keys are upper case; pass
			// the name in upper case. The result is a new list of upper-case field names.
			CSingleTableInfo table = (CSingleTableInfo)m_hmTablesInfo.get(tableName);
			if (table == null)
			{
				return null;
			}
			else
			{
				return table.getFields();	
			}
		}
		finally{
			m_SynchGuard.doneReading();
		}
	}

	/**
	 * returns a field info for the given field name and table name . 
	 * if no table name is given the method will find and return the  
	 * field according to field name only.
	 * otherwise the field is looked up within the given table.
	 * @param sFieldName field name
	 * @param tableName table name 
	 * @return 	CSingleFieldInfo field info
	 */
	private CSingleFieldInfo getFieldInfo(String sFieldName, String tableName) {
		// Without a table name, the lookup uses the global entry, which is the last definition
		// registered under that field name.
		if (tableName == null)
		{
			return (CSingleFieldInfo)m_hmFieldsInfo.get(sFieldName.toUpperCase()) ;	
		}
		else
		{
			//if we have the table name .. 
			CSingleTableInfo table = (CSingleTableInfo)m_hmTablesInfo.get(tableName.toUpperCase());
			if (table != null)
			{
				return table.getField(sFieldName);	
			}
			else
			{
				return null;	
			}	
		}
	}
	
	public int getFieldType(String sFieldName)
	{
		return getFieldType(sFieldName,null);
	}

	/**
	 * Retrieve type of field
	 * 
	 * @param sFieldName field name
	 * @param tableName this field only in order to find the proper field info structure 
	 * @return int - one of java.sql.Types, or -1000 if field is unknown
	 */
	public int getFieldType(String sFieldName,String tableName) {
		try
		{
			m_SynchGuard.waitToRead();
			
			// Retrieve appropriative field element from the hash map
			CSingleFieldInfo elem = getFieldInfo(sFieldName, tableName);
			if (elem == null) {
				// -1000 is also the default type of a CSingleFieldInfo.
				return -1000;
			}
	
			return elem.m_nFieldType;
		}
		finally{
			m_SynchGuard.doneReading();
		}
	}

	public String getFieldTypeName(String sFieldName){
		return getFieldTypeName(sFieldName,null);
	}

	/**
	 * Gets field type name
	 * 
	 * @param sFieldName field name 
	 * @param tableName this field only in order to find the proper field info structure 
	 * @return field type name
	 */
	public String getFieldTypeName(String sFieldName, String tableName) {
		try
		{
			m_SynchGuard.waitToRead();
			// Retrieve appropriative field element from the hash map
			CSingleFieldInfo elem = getFieldInfo(sFieldName, tableName);
			if (elem == null) {
				return null;
			}
	
			return elem.m_sFieldTypeName;	
		}
		finally{
			m_SynchGuard.doneReading();
		}
	}


	/**
	 * Retrieve all tables of field as String array
	 * @param sFieldName 
	 * @return String[] - array of tables 
	 */
	public String[] getTablesOfField(String sFieldName) {
		try
		{
			m_SynchGuard.waitToRead();
			
			// Retrieve appropriative field element from the hash map
			CSingleFieldInfo elem = (CSingleFieldInfo) m_hmFieldsInfo.get(sFieldName.toUpperCase());
			if (elem == null) {
				return null;
			}
	
			return elem.getTableNames();	
		}
		finally{
			m_SynchGuard.doneReading();
		}
	}

	/**
	 * retrieve all the tables 
	 * @return Set 
	 */
	public Set getTables() {
		// This is the live key set of the map, so later reloads change what it shows.
		return m_hmTablesInfo.keySet();
	}

	public boolean getFieldIsNullable(String sFieldName){
		return getFieldIsNullable(sFieldName,null);
	}

	/**
	 * Checks if this field is nullable or not.
	 * @param sFieldName field name
	 * @param tableName this field only in order to find the proper field info structure 
	 * @return true if field is nullable
	 */
	public boolean getFieldIsNullable(String sFieldName, String tableName) {
		try
		{
			m_SynchGuard.waitToRead();
			
			// Retrieve appropriative field element from the hash map
			CSingleFieldInfo elem = getFieldInfo(sFieldName, tableName);
			if (elem == null) {
				// An unknown field is reported as not nullable.
				return false;
			}
		
			return elem.m_isNullable;	
		}
		finally{
			m_SynchGuard.doneReading();
		}
	}

	public int getFieldSize(String sFieldName) {
		return getFieldSize(sFieldName,null);
	}
	
	/**
	 * Retrieve size of field
	 * @param sFieldName field name
	 * @param tableName this field only in order to find the proper field info structure 
	 * @return int - size of field, Integer.MIN_VALUE in case of invalid field
	 */
	public int getFieldSize(String sFieldName, String tableName) {
		try
		{
			m_SynchGuard.waitToRead();
			// Retrieve appropriative field element from the hash map
			CSingleFieldInfo elem = getFieldInfo(sFieldName, tableName);
			if (elem == null) {
				return Integer.MIN_VALUE;
			}
	
			return elem.m_nFieldSize;	
		}
		finally{
			m_SynchGuard.doneReading();
		}
	}

	/**
	 * retrieves an iterator on all fields . 
	 * @return java.util.Iterator
	 */
	public Iterator getFieldsNameIterator() {
		// This iterates the live key set; a concurrent reload changes it.
		return m_hmFieldsInfo.keySet().iterator();
	}
 	

	/**
	 * print this table fields to string.
	 * @return string representation of all fields
	 */
	public String toString(){
		String res = "Fields in database " + m_dbContext + "\n" + "{";
		Iterator iter = getFieldsNameIterator();
		CSingleFieldInfo field = null;
		while(iter.hasNext()){
			// Each field prints as name:typeName:type:size.
			field = (CSingleFieldInfo)m_hmFieldsInfo.get(iter.next());
			res += "[" + field + "]\n";
		}
		res += "}";
		return res;
	}

	/**
	 * Add single field info to active data base fields information
	 * @param sTableName
	 * @param sFieldName
	 * @param nFieldType
	 * @param isNullable
	 * @param sFieldTypeName
	 * @param nFieldSize
	 * @throws CTdException
	 */
	public void addSingleFieldInfo(String  sTableName,
								   String  sFieldName, 
								   int     nFieldType, 
								   boolean isNullable, 
								   String  sFieldTypeName, 
								   int     nFieldSize) throws CTdException {
		try
		{
			// addSingleFieldTable expects its caller to hold the write lock, which is why this
			// public entry point takes it.
			m_SynchGuard.waitToWrite();	
			addSingleFieldTable(sTableName,sFieldName, nFieldType, nFieldSize, sFieldTypeName, isNullable);
		}
		finally{
			m_SynchGuard.doneWriting();	
		}
		
	}

	/**
	 * Cast retrieved string field value to another object depending on
	 * type of field. Value is of type:
	 * 	 String  - for SQL types of CHAR VARCHAR
	 * 	 Integer - for SQL types of INTEGER BIGINT SMALLINT, and NUMERIC DECIMAL without decimal point
	 * 	 Double  - for SQL types of NUMERIC DECIMAL with decimal point
	 * 
	 * @param  fieldName - name of field
	 * @param  fieldValueStr - string representation of field value
	 * @return object of field
	 * @throws CTdException
	 */
	public Object castToRealType(String fieldName, 
								 String fieldValueStr) throws CTdException{
		try{
			Object valueObj = null;
			// The type comes from the global lookup by field name only, so it is the type of the
			// last table registered with that name.
			int fieldType = getFieldType(fieldName); 
			switch (fieldType) {
				case Types.VARCHAR:
				case Types.CHAR:		valueObj = fieldValueStr;
										break;
										
				case Types.DECIMAL:		
				case Types.NUMERIC:
										// Example: "12" becomes Integer 12 and "12.5" becomes
										// Double 12.5.
										if (fieldValueStr.indexOf('.') == -1){
											/*
											 * In case that the field is NUMBER (xx)
											 * according to metadata info it is of type numeric (MSSQL)/decimal (ORACLE),
											 * thus the value is of type int
											 */
											valueObj = new Integer(fieldValueStr);
										}
										else{
											//this is float
											valueObj = new Double(fieldValueStr);
										}
										break;
										
				case Types.INTEGER:	
				case Types.SMALLINT:		
				// BIGINT values outside the int range fail to parse and surface as CTdException.
				case Types.BIGINT:		valueObj = new Integer(fieldValueStr);
										break;
				
				// An unknown field, reported as type -1000, also ends up here.
				default: 				throw new UnsupportedOperationException("Field '" +
																				fieldName + 
																				"' is of unsupported field type '" +
																				fieldType + "'");
			}
			
			return valueObj;
		}
		catch(Exception e){
			// Every failure, including a null value string, is wrapped in CTdException.
			throw new CTdException("Failed to cast value '" + fieldValueStr + 
								   "' of field '" + fieldName + "'", e);
		}
	}

	/**
	 * Spout out whether collation of database is case sensitive  
	 * @return Returns the isCaseSensitive.
	 */
	public boolean isComparisonCaseSensitive() {
		return m_comparisonCaseSensitive;
	}

	/**
	 * Determine if collation of database is case sensitive.
	 * @param comparisonCaseSensitive
	 *            The isCaseSensitive to set.
	 */
	private void setComparisonCaseSensitive(boolean comparisonCaseSensitive) {
		this.m_comparisonCaseSensitive = comparisonCaseSensitive;
	}

	//------------------------------------------------------------------------//
	// INNER CLASSES SECTION
	//------------------------------------------------------------------------//
	/**
	 * This class represents info on single table instance. 
	 *	  
	 * Public Interface:			
	 * ------------------			
	 *   void addField(CSingleFieldInfo field) - add field to map
	 * 	 CSingleFieldInfo getField(String fieldName) - get field by name 
	 *   Collection getFields() - get fields in this table 
	 * 
	 */
	class CSingleTableInfo{
		String tableName = null;
		Map     tableFields = null;
		
		/**
		 * Constructs table info 
		 * @param table table name
		 */
		protected CSingleTableInfo(String  table){
			tableName = table;
			tableFields = new HashMap();
		}
		
		/**
		 * Add field to table
		 * @param field
		 * @throws CTdException
		 */
		void addField(CSingleFieldInfo field) throws CTdException{
			String fieldName = field.m_sFieldName;
			// The duplicate check ignores case, because keys are stored upper case.
			if (tableFields.containsKey(fieldName.toUpperCase())){
				throw new CTdException("Field '" + field +
									   "' already defined in table '" + 
									   tableName + "'");
			}
			
			tableFields.put(fieldName.toUpperCase(),field);
		}
		
		/**
		 * Retrieves field info instance by name of field. If field 
		 * does not exist, returned value is null. 
		 * @param fieldName name of field
		 * @return field info
		 */
		CSingleFieldInfo getField(String fieldName){
			return (CSingleFieldInfo)tableFields.get(fieldName.toUpperCase());
		}

		
		/**
		 * @return names of fields in this table
		 */
		Collection getFields() {
			// Returns a copy of the upper-case keys, so callers cannot change this table through
			// it.
			List lsFieldsName = new ArrayList(tableFields.size());
			Iterator iter = tableFields.keySet().iterator();
			while(iter.hasNext()){
				lsFieldsName.add(iter.next());
			}
			
			return lsFieldsName;
		}
	}

	/**
	 * Instances of this class represent fields of data base and their properties 
	 * in particular field name, field type, field type name and field size.
	 * Note that instances of this class do not contain information about
	 * field value.
	 */
	class CSingleFieldInfo{
		ArrayList	tablesName				= null;
		String 		m_sFieldName			= null;
		int 		m_nFieldType			= -1000;
		boolean	   	m_isNullable			= false;
		String      m_sFieldTypeName 		= null;
		int	   		m_nFieldSize			= 0;
		
		CSingleFieldInfo(String sFieldName, int nFieldType, boolean isNullable, String sFieldTypeName, int fieldSize) {
			tablesName = new ArrayList();
			m_sFieldName = sFieldName;
			m_nFieldType = nFieldType;
			m_isNullable = isNullable;
			m_sFieldTypeName = sFieldTypeName;
			m_nFieldSize = fieldSize;
		}
		
		/**
		 * add table to list of tables which uses this field
		 * @param tableName
		 */
		 void addTable(String tableName){
			 // Table names are stored upper case and without duplicates, which copyTables relies
			 // on.
			 if (tablesName.contains(tableName.toUpperCase())){
			 	return;
			 }
		 	tablesName.add(tableName.toUpperCase());   
		}
		
		/**
		 * copy list of 'other field' tables to the current field tables 
		 * @param field other field
		 */
		void copyTables(CSingleFieldInfo field) {
			String[] tables = field.getTableNames();
			for (int i = 0 ; i < tables.length ; i++){
				addTable(tables[i]);
			}
		}
		 
		/**
		* Build string representation of field
		* @return string representation of field
		*/
		 public String toString(){
			return m_sFieldName + ":" + m_sFieldTypeName + ":" +
				   m_nFieldType + ":" + m_nFieldSize;
		 }
		 
		 /**
		  * Every name is preceded by a space, e.g. " T1 T2"; the error message above appends this
		  * directly.
		  */
		 public String getTablesAsString() {
		 	StringBuffer tables = new StringBuffer();
			for (int i = 0 ; i < tablesName.size() ; i++){
				tables.append(" " + tablesName.get(i));
			}
			
			return tables.toString();
		}
		 
		 /**
		 * @return names of tables which use this field
		 */
		public String[] getTableNames() {
		 	String[] tables = new String[tablesName.size()];
			for (int i = 0 ; i < tablesName.size() ; i++){
				tables[i] = (String)tablesName.get(i);
			}
			
			return tables;
		}
	}	
	
	
}
