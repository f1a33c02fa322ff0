package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.db.CAbsTablesStructDirectory;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CDatabaseFieldsInfo;
import com.melsaro.optane.core.db.CGeneralDbContext;
import com.melsaro.optane.core.db.CQueryParams;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.IDbConsts;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.IFileRec;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.logging.EnLogLevel;
import com.melsaro.optane.core.progress.CMessage;
import com.melsaro.optane.core.progress.IMessageTracer;
import com.melsaro.optane.core.webgate.EnResponseType;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/* -----------------------------------------------------------------------------------
 *   <CLASS>
 *   
 *   <NAME>CDBWriter</NAME>
 * 
 *      <DESCRIPTION>
 *          This class is responsible for all data transultionFacade 
 *          and for creating all the necessary tables and procediures with out database.
 *          The created database must be ready for all necessary data management.
 *      Given a descriptor of empty table and a set of records the class 
 *      must be able to create copy of the table with all its essential properties such as
 *      indexes and primary key columns.
 * </DESCRIPTION> 
 *     
 * </CLASS>
-----------------------------------------------------------------------------------*/
public class CDBWriter extends CDatabaseMetaData 
						 implements IDBWriter,
						 			CDBConstants.IBorrowConstInterface
{
	protected CAbsDBCreator	m_creator 	= null;
	
	protected String m_sqlStr;
	
	private static final int LIMIT_ROWS_IN_STATEMENT = 30000;
	
	/**
	 * Responible to hold and check for duplication in Primary Key
	 */
	private CLastPrimaryKey m_lastPrimaryKey = null;
	public CDBWriter()
	{}
	/**
	 * loads database meta data properties <br>
	 * @param props object holding properties and connection parameters
	 * @param create indicates create database or open existing one
	 * @return name of the database, possibly changed when it was created
	 * @throws CTdException throwed when any error occurres during execution
	*/
  public String	load(final Properties props, final boolean create, final IApplicationContext appContext)
  		throws CTdException
  {
  	CLogManager.getLogger(this.getClass().getName()).flow("CDBReader", "load", "Loading CDBReader properties");
  	try
    {
      // 0. read parameters
      m_dbType = props.getProperty("dbType");
      if (m_dbType == null)
        throw new IllegalArgumentException("Database not specified");
      final String dbDriver = props.getProperty("dbDriver");
      if (dbDriver == null)
        throw new CTdException("No driver specified");
      m_dbName = props.getProperty("dbName");
      if (m_dbName == null)
        throw new CTdException("No database specified");
      String dbUrl = props.getProperty("dbUrl");
      if (dbUrl == null)
        throw new CTdException("Url for database not specified");
      m_dbSchem = props.getProperty("dbSchem", null);
      // The schema is lower-cased unless it is the literal text "null", which is kept as given.
      if (m_dbSchem != null && !m_dbSchem.equalsIgnoreCase("null"))
        m_dbSchem = m_dbSchem.toLowerCase();
      final String dbAdmin = props.getProperty("admin", null);
      if (dbAdmin == null)
        throw new IllegalArgumentException("Admin not specified");
      final String dbAdminPassword = props.getProperty("adminpassword", null);
      if (dbAdminPassword == null)
        throw new IllegalArgumentException("Password of not specified");
      String dbUser = props.getProperty("user", null);
      // Only the type that setCreator maps to CMSSQLDBCreator may leave out the user, which then
      // defaults to "td".
      if (dbUser == null)
      	if (m_dbType.equalsIgnoreCase(IDbConsts.IDBType.DB_TYPE_NAMES[IDbConsts.IDBType.MSSQL]))
        	dbUser = "td";
        else
        	throw new IllegalArgumentException("User not specified");
      final String dbPassword = props.getProperty("password", null);
      if (dbPassword == null)
        throw new IllegalArgumentException("Password not specified");
      String dbTableSpace = props.getProperty("dbTableSpace", null);
      // A tablespace is required only when creating a database of the type that setCreator maps to
      // CORACLEDBCreator.
      if ((dbTableSpace == null || dbTableSpace.length() == 0) && m_dbType.equalsIgnoreCase(IDbConsts.IDBType.DB_TYPE_NAMES[IDbConsts.IDBType.ORACLE]) && create)
        throw new IllegalArgumentException("Tablespace not specified");
      String dbTempTableSpace = props.getProperty("dbTempTableSpace", null);
      // An empty or missing temporary tablespace falls back to the main tablespace.
      if (dbTempTableSpace == null || dbTempTableSpace.length() == 0)
        dbTempTableSpace = dbTableSpace;
      final String collation = props.getProperty("collation", null);
      // 1. set dedicated creator class
      setCreator(m_dbType, collation);
      // 2. create database
      String finalDBName = m_dbName;
      if(create)
      {
        final String dlp = props.getProperty("deletePrevious", "false");
        // Only the value "true", in any case, deletes a previous database. Anything else,
        // including a missing property, keeps it.
        final boolean deletePrevious = dlp.equalsIgnoreCase("true") ;
        finalDBName = m_creator.createDB(dbDriver, dbTableSpace, 
                                         dbTempTableSpace, dbUrl, dbAdmin, 
                                         dbAdminPassword, m_dbName, dbUser, 
                                         dbPassword, deletePrevious);
      }
      else
      {// otherwise, open database
        m_creator.loadDB(dbDriver, dbUrl, dbUser, dbPassword);
      }
      if(!finalDBName.equals(m_dbName))
      {// database name changed => update parameters
        m_dbName = finalDBName;
        // props is updated before the context is built from it below, so CGeneralDbContext sees
        // the final name.
        props.setProperty("dbName", m_dbName);
        // change also user name if oracle
        if(m_dbType.equals("oracle"))
        {
          props.setProperty("user", m_dbName);
          props.setProperty("dbSchem", m_dbName);
          m_dbSchem = m_dbName;
          dbUser = m_dbName;
        } 
      }
           
      // 3. init context for all table related queries
   		m_dbContext = new CGeneralDbContext(props);
    }
    catch(Exception x)
    {
    	if (CLogManager.getLogger(this.getClass().getName()).isLoggable(EnLogLevel.ERR))
  			CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "load", 
                                      "", x);
      // Every failure reaches the caller as CTdException, including a missing setting reported as
      // IllegalArgumentException.
      throw new CTdException("Can't load database", x);
    }
    return m_dbName;
  }

  
  public void loadMetaData(CAbsTablesStructDirectory tablesDir, 
  												 IMessageTracer tracer,
  												 IRequestMetaData metadata,
  												 CBaseDBContext dbContext)
  	throws CTdException
  {
  	ResultSet tablesToCopy = null;
  	CTdPreparedStatement tdpStmt = null;
		try
	  {
		  // use TreeMap and also sort table by name
	  	m_databaseMetaData = new TreeMap<String,CTableDescriptor>(new CTableDescriptorComparator());
	  	tdpStmt = new CTdPreparedStatement(m_dbContext, 
		  	new StringBuffer().append("SELECT * FROM ")
		  		.append("BMDTABLE")
					.append(" ORDER BY ").append(PROJECT_BORROW_META_TABLE_FIELDS[TABLENAME_INDEX])
					.toString());
		  tablesToCopy = tdpStmt.executeQuery();
			while (tablesToCopy.next())
			{// stors meta data table descriptors
				final String tableName = tablesToCopy.getString(PROJECT_BORROW_META_TABLE_FIELDS[TABLENAME_INDEX]);
				if (tableName.equalsIgnoreCase("PROJECT_META_DATA"))
				{// this is meta table ->skip
					continue;
				}
				final CTableDescriptor tableDesc = new CTableDescriptor();
				tableDesc.setName(tableName);
				tableDesc.setFilter(tablesToCopy.getString(PROJECT_BORROW_META_TABLE_FIELDS[FILTER_INDEX]));
				tableDesc.setLastInsert(tablesToCopy.getString(PROJECT_BORROW_META_TABLE_FIELDS[LAST_INSERT_INDEX]));
				m_databaseMetaData.put(tableDesc.getName(), tableDesc);
			}
			final CDatabaseFieldsInfo databaseInfo = tablesDir.getDatabaseFieldsInfo(m_dbContext);
			m_dbContext.setDatabaseFieldsInfo(databaseInfo);
			loadDatabaseMetaData(tablesDir.getEmptyQueriesMap().keySet(), tracer, metadata, dbContext);
			// m_lastPrimaryKey is created only here, so loadMetaData must run before writeData is
			// used for borrowing or with duplicate checks.
			m_lastPrimaryKey = new CLastPrimaryKey();
		}
		catch (Exception ex)
		{
			throw new CTdException("Error in CDBReader::loadDatabaseMetaData", ex);
		}
		finally
		{
			if (tablesToCopy != null)
				try{tablesToCopy.close();}catch(Exception x){}
			if (tdpStmt != null)
				try{tdpStmt.close();}catch(Exception x){}
		}
  }
  
  
  /* ----------------------------------------------------------------------------------- 
     *   <METHOD>
     *      <NAME>close</NAME>
     *      <DESCRIPTION>
     *          Any last changes such as generating last buffered parts of code 
     *          should be done here
     *      </DESCRIPTION>
     * </METHOD>
     * ---------------------------------------------------------------------------------- */
  public void close()
  {
  }
  
  /* ----------------------------------------------------------------------------------- 
     *   <METHOD>
     *      <NAME>getNextTable</NAME>
     *      <DESCRIPTION>
     *          Should return the nex table descriptor
     *      </DESCRIPTION>
     *      <RETURNTYPE>CTableDescriptor</RETURNTYPE>
     * </METHOD>
     * ---------------------------------------------------------------------------------- */
  public CTableDescriptor getNextTable()
     throws CTdException
  {
     return super.getNextTable();
  }
  
  /* ----------------------------------------------------------------------------------- 
     *   <METHOD>
     *      <NAME>getColumns</NAME>
     *      <DESCRIPTION>
     *          Should return a list of descriptors of all columns in a table. 
     *      </DESCRIPTION>
     *      <RETURNTYPE>CColumnsDescriptor</RETURNTYPE>
     * </METHOD>
     * ---------------------------------------------------------------------------------- */
  public CColumnsDescriptor getColumns()
     
  {
     return super.getColumnsOfTable();
  }
  
  /* ----------------------------------------------------------------------------------- 
     *   <METHOD>
     *      <NAME>writeTable</NAME>
     *      <DESCRIPTION>
     *          Should create a table and define its primary key and indices given their descriptions
     *      </DESCRIPTION>
     *      <PARAMETERS>
     *          <PARAMETER CLASS="CTableDescriptor">
     *              tabledesc            descriptor of the table
     *          </PARAMETER>
     *          <PARAMETER CLASS="CColumnsDescriptor">
     *              columndesc            descriptor of all columns of the table
     *          </PARAMETER>
     *          <PARAMETER CLASS="CIndexDescriptor">
     *              primarydesc            descriptor of primary key of the table
     *          </PARAMETER>
     *          <PARAMETER CLASS="CIndexDescriptor">
     *              indexdesc            descriptor of all indices of the table
     *          </PARAMETER>
     *      </PARAMETERS>
     *      <RETURNTYPE>void</RETURNTYPE>
     * </METHOD>
     * ---------------------------------------------------------------------------------- */
  public void writeTable(final CTableDescriptor tabledesc,
                         final CColumnsDescriptor columndesc,
                         final CIndexDescriptor primarydesc,
                         final CIndexDescriptor indexdesc)
     throws CTdException
  {
     try
     {
				m_creator.createTable(m_dbSchem, tabledesc.getName(), columndesc, m_dbContext);
        CLogManager.getLogger(this.getClass().getName()).flow(this.getClass().getName(), "writeTable", new StringBuffer("Creating table '")
			  			  		.append(tabledesc.getName()).append("'").toString());	
       
        
       // A primary key is created only when it has columns.
       if(primarydesc.m_keys.size()>0)
     	   m_creator.createPrimaryKey(m_dbSchem, tabledesc.getName(), primarydesc, m_dbContext);
       // This changes indexdesc. The index matching the primary key is dropped so that it is not
       // created a second time as a plain index.
       indexdesc.removeIndexThatIsPrimaryKey(primarydesc);
       m_creator.createIndexes(m_dbSchem, tabledesc.getName(), indexdesc, m_dbContext);
     }
     catch(final Exception x)
     {
       if (CLogManager.getLogger(this.getClass().getName()).isLoggable(EnLogLevel.ERR))
   			CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "writeTable", 
  																	"", x);	
       
       throw new CTdException(new StringBuffer("Cann't create table ")
								.append(tabledesc.getName()).toString(), x);       
     }
  }
  
  /* ----------------------------------------------------------------------------------- 
     *   <METHOD>
     *      <NAME>writeData</NAME>
     *      <DESCRIPTION>
     *          Thos method should write given number of record from the current input source to the current 
     *          output target.
     *      </DESCRIPTION>
     *      <PARAMETERS>
     *          <PARAMETER CLASS="CTableDescriptor">
     *              td            descriptor of current table to filled with this data
     *          </PARAMETER>
     *          <PARAMETER CLASS="CAbsResult">
     *              result    source of records to be inserted to this table
     *          </PARAMETER>
     *          <PARAMETER CLASS="CColumnsDescriptor">
     *              targetColumns columns of current target table. It is source of information about
     *                            the order of records in the result
     *          </PARAMETER>
     *          <PARAMETER CLASS="CColumnsDescriptor">
     *              fromColumns columns of current source table. It is source of information about
     *                            how to fold data from the result into target columns
     *          </PARAMETER>
     *          <PARAMETER CLASS="int">
     *              recAmount         writen records number so far
     *          </PARAMETER>
     *          <PARAMETER CLASS="int">
     *              seq the sequential number of the recordet to begin from this source result object
     *          </PARAMETER>
     *          <PARAMETER CLASS="IMessageTracer">
     *              tracer     already used for sending messages
     *          </PARAMETER>
     *          <PARAMETER CLASS="IRequestMetaData">
     *              metaData   user action object
     *          </PARAMETER>
					*					<PARAMETER CLASS="CBaseDBContext">
					*						dbContext							action db context
					*					</PARAMETER>
     *      </PARAMETERS>
     *      <RETURNTYPE>int</RETURNTYPE>
     * </METHOD>
     * ---------------------------------------------------------------------------------- */
  public int writeData(	final CTableDescriptor td,
                        	final CAbsResult result,
	                        final CColumnsDescriptor targetColumns,
	                        final CColumnsDescriptor fromColumns,
	                        final int seq,
	                        final int recAmount,
	                        final IMessageTracer tracer,
	                        final IRequestMetaData metaData,
	                        boolean shouldCheckDuplicates,
	                        final CBaseDBContext dbContext)
     throws CTdException
  {
  	// if source result is empty give up trying to fill rows
  	if (result.fieldsNum() == 0)
  		return 0;
  	CTdPreparedStatement 	pst = null;
  	final CQueryParams 				params = new CQueryParams();
  	CTdPreparedStatement rollBackStmt = null;
  	CLogManager.getLogger(this.getClass().getName()).flow(this.getClass().getName(), "writeData"
		  																		, new StringBuffer("Writing data for table '").append(td.getName()).append("'").toString());
  	
  	try
    {
  		if (seq == 0)
  		{
    		if (isInBorrowProcess())
      	{// for first writing data for table make backup action by deleting last inserted record 
      		// and updating last insersion filed in project_meta_data table
      		final String lastInsertedWhereClause = td.getLastInsertWhereClause();
      		// When an earlier copy of this table recorded a last inserted row, that row is deleted
      		// first so that copying again does not insert it twice. A failing delete is ignored.
      		if (lastInsertedWhereClause != null && lastInsertedWhereClause.length() > 0)
      		{// delete rollback record
      			try
      			{
	      			rollBackStmt = new CTdPreparedStatement(m_dbContext, 
	      																							new StringBuffer().append("DELETE FROM ")
	      																							.append(td.getName()).append(" WHERE ")
	      																							.append(lastInsertedWhereClause).toString());
	      			rollBackStmt.setParams(m_dbContext, td.getLastInsertedParams());
	      			rollBackStmt.executeUpdate();
	      			rollBackStmt.close();
      			}
      			catch(Exception sqle)
      			{
      				
      			}
      			finally
      			{
      				if (rollBackStmt != null)
      					try{rollBackStmt.close();}catch(Exception ee){}
      			}
      		}      		
      		// restore backup statement for next update
	    		rollBackStmt = new CTdPreparedStatement(m_dbContext, 
	    																					 new StringBuffer(" UPDATE ").append("BMDTABLE")
	    																					 .append(" SET ")
	    																					 .append(PROJECT_BORROW_META_TABLE_FIELDS[LAST_INSERT_INDEX])
	    																					 .append("=? ")
	    																					  .append(" WHERE ")
		      																			 .append(PROJECT_BORROW_META_TABLE_FIELDS[TABLENAME_INDEX])
		      																			 .append("=?").toString());
	    		// Each table starts with a fresh key map, so the duplicate check never compares
	    		// against the last row of another table.
	    		m_lastPrimaryKey.setNewPrimaryKey(td.getPrimaryKey());
      	}
    
  			// The insert SQL is built only on the call with seq 0 and kept in m_sqlStr, and later
  			// calls for the same table reuse it. A table's writes must therefore start with seq 0.
  			m_sqlStr = result.prepareInsertSql(td, m_dbSchem, m_dbContext.getDbType());
  			CLogManager.getLogger(this.getClass().getName()).flow("CDBWriter", "writeData", m_sqlStr);
  		}
  			
  	  pst = new CTdPreparedStatement(m_dbContext, m_sqlStr);
      int i = 1;
      while(result.nextRow())
      {
      	// The insert statement is closed and prepared again from the same SQL when i reaches
      	// 30000, 60000 and so on. The first statement serves rows 1 to 29999, and each later one
      	// serves at most 30000 rows.
      	if ((i % LIMIT_ROWS_IN_STATEMENT) == 0)
      	{
      		pst.close();
      		pst = new CTdPreparedStatement(m_dbContext, m_sqlStr);
      	}
      	params.clear();
      	pst.clearParameters();
      	
      	resetPrimaryKey(shouldCheckDuplicates);
      
        // The loop stops as soon as the key is found duplicated. The remaining fields are not
        // added, and such a row is not inserted.
        for(int j=0; j < result.fieldsNum() && !isPrimaryKeyDuplicated(shouldCheckDuplicates); j++)
        {
        	String obj = result.getField(j);
          final String columnName = result.getColumnName(j);
          // Target columns are taken by position, so the result's fields must be in target column
          // order. Source columns are looked up by name.
          final CDBColumn currentColumn = targetColumns.getColumn(j);          
          // A null field takes the target column's default value before the size and duplicate
          // checks see it.
          if (obj == null)
          	obj = currentColumn.m_defValue;
        	if (fromColumns != null)
        	{
            final CDBColumn fromColumn = fromColumns.getColumn(columnName);
            if (fromColumn != null)
            	checkDataAgainstColumnSize(currentColumn, fromColumn, obj);
          }
        
          checkDuplicates(shouldCheckDuplicates, columnName, obj);
          params.addParam(columnName, obj);
        }
        if(!isPrimaryKeyDuplicated(shouldCheckDuplicates))
        {        	
	        pst.setParams(m_dbContext, params);
	        boolean insertSuccess = false;
	        try
	        {
	        	pst.executeUpdate();
	        	insertSuccess = true;
	        }
	        catch(Exception sqlError)
	        {
	        	// For TOKENS and BUG_TOKENS a failed insert is only logged and the row is left
	        	// out. For any other table the error ends the whole call.
	        	if (td.getName().equalsIgnoreCase("TOKENS") || td.getName().equalsIgnoreCase("BUG_TOKENS"))
	        		CLogManager.getLogger(this.getClass().getName()).warning(this.getClass().getName(), "writeData"
		  					, new StringBuffer("Failed to copy data '' to table '' : ").append(sqlError.getMessage()).toString());
	        	else
	        		throw sqlError;
	        }
	        if (insertSuccess)
	        {
		        if (isInBorrowProcess())
		        {
		        	// Progress is saved every 100 rows read, counting skipped and failed rows too,
		        	// not after every insert.
		        	if (i % 100 == 0)
		        	{
	            // set last inserted statement 
	          	CLogManager.getLogger(this.getClass().getName()).flow(this.getClass().getName(), "writeData", new StringBuffer()
			        																							.append("Last primary key of ")
			        																							.append(" table '").append(td.getName())
			        																							.append("' that was copied to the '")
			        																							.append("PROJECT_META_DATA")
			        																							.append("' table").toString());
		            // The parameters follow the UPDATE prepared on the seq 0 call, or here on a
		            // later call: first the Frec of primary key values, then the table name.
		            if (rollBackStmt == null)
		            	rollBackStmt = new CTdPreparedStatement(m_dbContext, new StringBuffer(" UPDATE ").append("BMDTABLE")
		            		.append(" SET ").append(PROJECT_BORROW_META_TABLE_FIELDS[LAST_INSERT_INDEX]).append("=? ")
		            		.append(" WHERE ").append(PROJECT_BORROW_META_TABLE_FIELDS[TABLENAME_INDEX]).append("=?").toString());
		            rollBackStmt.clearParameters();
		            rollBackStmt.setString(getInsertedParamsAsFrec(params, td));
		            rollBackStmt.setString(td.getName());
		            rollBackStmt.executeUpdate();
		        	}
		        }
	        }
	        // recAmount plus the 1-based i is the running total including this row. With recAmount
	        // 250, messages are sent at i 50 and 150, for totals of 300 and 400.
	        if(((recAmount + i) % NUM_RECORDS_FOR_PROGRESS) == 0)
	        {
					  tracer.addMessage(metaData, new CMessage(EnResponseType.PROGRESS,
																					   new StringBuffer("Wrote '")
																					   .append(recAmount + i)
																					   .append("' records to table '")
																						 .append(td.getName())
																						 .append("'").toString()));
	        }
        }
        i++;
      }
      if(isInBorrowProcess())
      {
      	if (rollBackStmt != null)
      		try{rollBackStmt.close();}catch(Exception ee){}
        // Removing the table's row from BMDTABLE marks the table as fully copied, so a later run
        // has no last inserted row to delete for it.
        rollBackStmt = new CTdPreparedStatement(m_dbContext, new StringBuffer()
		        																							.append("DELETE FROM ")
		        																							.append("BMDTABLE").append(" WHERE ")
		        																							.append(PROJECT_BORROW_META_TABLE_FIELDS[TABLENAME_INDEX])
		        																							.append(" LIKE ").append("'").append(td.getName()).append("'")
		        																							.toString());
        rollBackStmt.executeUpdate();
      	CLogManager.getLogger(this.getClass().getName()).flow(this.getClass().getName(), "writeData", new StringBuffer()
		                    																				.append("Table '").append(td.getName())
		                    																				.append("' was fully copied").toString());
      }
      
      return i;
  	}
  	catch (Exception x)
  	{
  		throw new CTdException(new StringBuffer("Error in writing to table ").append(td.getName()).toString(), x);
  	}
  	finally
  	{
  		try{if (pst != null) pst.close();}catch(Exception ee){}
  		try{if (rollBackStmt != null) rollBackStmt.close();}catch(Exception ee){}
  	}
  }
  
  private void checkDataAgainstColumnSize(CDBColumn targetProjColumn, CDBColumn fromProjColumn, String data)
  	throws CTdException
  {
  	if (data == null)
  		return;
  	if (!dataCanBeCopied(targetProjColumn.m_TypeCode, 
  						 targetProjColumn.m_size, data.length()))
	{
		throw new CTdException("Failed to add data to the table : datasize exceeds column size");
	}
	// A type mismatch between source and target only logs a warning, and the value is still
	// written.
	if (targetProjColumn.m_TypeCode != fromProjColumn.m_TypeCode)
	{
		CLogManager.getLogger(this.getClass().getName()).warning(this.getClass().getName(), "checkDataAgainstColumnSize"
  					, new StringBuffer().append("Writing data '").append(data)
  										.append("' despite that type of column in target and source projects differs").toString());
  	}
  }
  
  private boolean dataCanBeCopied(short targetType, int targetSize, int dataSize)
  {
  	// Only CHAR and VARCHAR lengths are compared. A 12-character value for a VARCHAR(10) column
  	// fails and aborts the write, while every other type passes.
  	if ((targetType == Types.VARCHAR || targetType == Types.CHAR) && dataSize > targetSize)
      	return false;
  	return true;
  }
  
  protected void resetPrimaryKey(boolean shouldReset)
  {
  	if (shouldReset)
  		m_lastPrimaryKey.reset();
  }
  /**
   * Responsible to check if same values for the same fields are duplicated in primary key<br>
   * used when copying data between two projects to exlude duplications
   * @param shouldCheck whether the check is done at all
   * @param columnName name of the column of the value
   * @param val value of the column
   */
  protected void checkDuplicates(boolean shouldCheck, String columnName, final String val)
  {
  	if (shouldCheck)
  	{	
  		m_lastPrimaryKey.checkFieldForPrimaryKey(columnName, val);
  	}
  }
  
  protected boolean isPrimaryKeyDuplicated(boolean shouldCheck)
  {
  	return shouldCheck && m_lastPrimaryKey.primaryKeyExists();
  }
  
  /**
   * Right now project_meta_data will hold primary key field values, not all
   * actual inserted values
   * @param params inserted parameters
   * @param tableDescriptor descriptor of the table the parameters were inserted to
   * @return primary key fields of the parameters as Frec
   * @throws CTdException
   */
  private String getInsertedParamsAsFrec(CQueryParams params, CTableDescriptor tableDescriptor)
	throws CTdException
{
	try
	{
		IFileRec paramsFrec = new CFileRec();
		paramsFrec.addNewRecord();
		
		CMultiDataDescriptor primary = getPrimaryKey(tableDescriptor).getPrimaryKeyColumnDescriptor();
		
		// Only parameters whose names match a primary key column, ignoring case, are stored. They
		// go into one Frec record in parameter order.
		for (int i = 0; i < params.size(); i++)
		{
			String fieldName = params.getParamFieldName(i);
			String fieldValue = (String)params.getParamFieldValue(i);
			for(int j = 0; j < primary.size(); j++)
			{
				CKeyDescriptor key = (CKeyDescriptor)primary.get(j);
				if (key.m_name.equalsIgnoreCase(fieldName))
				{
					paramsFrec.addItem(fieldName, fieldValue);
					break;
				}
			}
		}
		return paramsFrec.toString();
	}
	catch (Exception e)
	{
		throw new CTdException("Failed to convert params to Frec ", e);
	}
}
	
  private void setCreator(String type, String collation) throws CTdException
  {
    try
    {
			// Only two type names are accepted. Any other type throws, and the error is wrapped as
			// "Unable to create".
			if(type.equalsIgnoreCase(IDbConsts.IDBType.DB_TYPE_NAMES[IDbConsts.IDBType.ORACLE])) 
        m_creator  = new CORACLEDBCreator();
	    else if (type.equalsIgnoreCase(IDbConsts.IDBType.DB_TYPE_NAMES[IDbConsts.IDBType.MSSQL])) 
	    	m_creator  = new CMSSQLDBCreator(collation);
			else throw new CTdException("Unknown driver");
    }
     catch(Exception x)
    {
     	if (CLogManager.getLogger(this.getClass().getName()).isLoggable(EnLogLevel.ERR))
  			CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "setCreator", 
                                          "", x);
      throw new CTdException("Unable to create", x);
    }
  }
	/**
	 * Calls db creator to excute delete statement<br>
	 * Still don't know whether it should be used with caution on fully formed table or not
	 * Till now we may call it before table insertion 
	 */
	public void makeTableEmpty()
		throws CTdException
	{
		try
		{
			m_creator.makeTableEmpty(m_dbSchem, m_currentTableDescriptor.getName(), m_dbContext);
		}
		catch(Exception x)
		{
    	throw new CTdException(new StringBuffer("Error while making table ")
											  	.append(m_currentTableDescriptor.getName())
											  	.append(" empty of CDBWriter").toString(), x);
			
		}
	}
	
	/**
	 * Translates the given descriptor of table from the generic structure CColumnsDescriptor
	 * to more specific context for database specific syntax <br>
	 * Sets it to DbContext field of DbWriter
	 */
	public void prepareContext(final CColumnsDescriptor columns)
		throws CTdException
	{
		// Replaces the field info on the shared m_dbContext, so later statements use these
		// columns.
		final CDatabaseFieldsInfo dbFieldsInfo = columns.toDatabaseFieldsInfo(m_dbContext);
		m_dbContext.setDatabaseFieldsInfo(dbFieldsInfo);
	}
	
	
	public void preBorrow(final Map tablesToCopy)
		throws CTdException
	{
		  // The map must be a TreeMap, since any other Map fails on this cast.
		  m_creator.preBorrow(m_dbContext, (TreeMap)tablesToCopy, 
		  						"BMDTABLE", PROJECT_BORROW_META_TABLE_FIELDS);
	}
	
	public void postBorrow(final String schema)
	{
		m_creator.postBorrow(m_dbContext, schema);		
	}
	
  public boolean isInBorrowProcess()
  {
  	// Borrow mode is on once m_databaseMetaData is set, as loadMetaData does, even when BMDTABLE
  	// has no rows.
  	return m_databaseMetaData != null;
  }
  
  
  /**
   * Responsible to hold and check for duplication in Primary Key
   * if yes the row will not be written to destination table
   *
   */
  class CLastPrimaryKey
  {
  	/**
  	 * Maps lower-cased primary key column names to the values of the last row checked.
  	 */
  	private Map m_primaryKeyValue = null;
  	
  	private int m_numberOfColumnsChecked = 0;
  	
  	private boolean m_exists = true;
  	
  	CLastPrimaryKey()
  	{
  		m_primaryKeyValue = new HashMap();
  	}
  	/**
  	 * Clears the set of mappings of field name in primary key 
  	 * to its value. Now this set of mappings corresponds to primary key of
  	 * new table of passed descriptor
  	 * @param primaryKey new primary key 
  	 */
  	void setNewPrimaryKey(CIndexDescriptor primaryKey)
  	{
  		m_primaryKeyValue.clear();
  		reset();
  		for (int i = 0; i < primaryKey.getColumnsNumber(); i++)
  		{
  			// Every key column starts with a null stored value, so the first row of a table never
  			// matches and is always written.
  			m_primaryKeyValue.put(primaryKey.getColumn(i).toLowerCase(), null);
  		}
  	}
  	
  	public void reset()
  	{
  		// Called before each row so the comparison starts over. m_exists starts true and is
  		// cleared only by a mismatch.
  		m_exists = true;
  		m_numberOfColumnsChecked = 0;
  	}
  	
  	void checkFieldForPrimaryKey(String columnName, String colValue)
  	{
  		// Once the key is decided for this row, any further columns are ignored.
  		if (primaryKeyExists())
  		{
  			return;
  		}
  		String colName = columnName.toLowerCase();
  		if (m_primaryKeyValue.containsKey(colName))
  		{
  			if (colValue == null)
  			{// no value for key column: seems can't be?
  				// A null key value marks the whole key as checked and duplicated, so the row is
  				// skipped. The stored null then makes the next row compare as different in this
  				// column.
  				setKeyChecked(true);
  				m_primaryKeyValue.put(colName, colValue);
  			}
  			else
  			{
	  			String oldColValue = (String)m_primaryKeyValue.put(colName, colValue);
	  			// A key counts as duplicated only when every key column equals the value stored
	  			// from the previous checked row. The comparison is with the last row only, not
	  			// with all rows copied so far. With key (A,B) and a previous row (1,2), a current
	  			// row (1,2) gives true and is skipped, while (1,3) gives false and is written.
	  			m_exists = m_exists && oldColValue != null && oldColValue.equals(colValue);
	  			m_numberOfColumnsChecked++;
  			}
  		}
  	}
  	
  	private void setKeyChecked(boolean res)
  	{
  		m_exists = res;
  		// Counting every key column as checked decides the key at once, with m_exists as the
  		// result.
  		m_numberOfColumnsChecked = m_primaryKeyValue.size();
  	}
    
  	boolean	primaryKeyExists()
  	{
  		return !m_primaryKeyValue.isEmpty() && primaryKeyChecked() && m_exists;
  	}
  	
  	boolean primaryKeyChecked()
  	{
  		return m_numberOfColumnsChecked == m_primaryKeyValue.size();
  	}
  }
}
