package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CDatabaseFieldsInfo;
import com.melsaro.optane.core.db.CGeneralDbContext;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.IDbConsts;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.progress.CMessage;
import com.melsaro.optane.core.progress.IMessageTracer;
import com.melsaro.optane.core.webgate.EnResponseType;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 *	<p>
 *	Title:  CDatabaseMetaData
 *	</p>
 *
 *	<p>
 *	Description: Base class for all database types
 *	</p>
 */

public abstract class CDatabaseMetaData
{


	static final String ACCESS_PRIMARY_KEY="primarykey";
	static final String MYSQL_PRIMARY_KEY="primary";


	/**
	 *	Schema name
	 */
	protected String m_dbSchem=null;
	protected String m_dbName=null;

	/**
	 *	Type of database
	 */
	protected String m_dbType=null;

	/**
	 *	Database context
	 */
	protected CGeneralDbContext m_dbContext;
	/**
	 *	Iterator for getting tables descriptors
	 */

	protected Iterator m_databaseMetaDataIterator=null ;

	/**
	 *	Collection of tables descriptors
	 */
	protected TreeMap m_databaseMetaData=null;

	/**
	 *	Current table that is being processed.
	 */
	protected CTableDescriptor m_currentTableDescriptor= null;


	/**
	 *	Purpose: Read database metadata for the given tables.
	 *	@param tablesToConvert
	 *	@param tracer
	 *	@param request
	 *	@param serverContext
	 */
	protected void loadDatabaseMetaData( Set tablesToConvert, IMessageTracer tracer, IRequestMetaData request, CBaseDBContext serverContext) throws CTdException {
		DatabaseMetaData databaseMetaData = null;
		ResultSet columnSelect=null;
		ResultSet indexSelect=null;
		ResultSet primarySelect=null;
		CTdPreparedStatement tdsel=null;
		Iterator ti = tablesToConvert.iterator();
		try{
			// The statement is created only to reach the connection's DatabaseMetaData and is
			// closed in the finally block.
			tdsel = new CTdPreparedStatement( m_dbContext, "SELECT COUNT(*) FROM LOCKS");
			databaseMetaData=tdsel.getDatabaseMetaData();


			while(ti.hasNext()){
				String currentTable=(String)ti.next();
				if( !m_databaseMetaData.containsKey( currentTable)){
					// Only tables already known in the metadata collection are loaded.
					continue;
				}
				CTableDescriptor table=null;
				CLogManager.getLogger(this.getClass().getName() ).flow( this.getClass().getName(), "loadDatabaseMetaData",
						"Reading metadata of table '" + currentTable + "' in database " + m_dbName);
				tracer.addMessage(request, new CMessage(EnResponseType.PROGRESS, "Reading metadata of table '" + currentTable + "' in database " + m_dbName));
				table=(CTableDescriptor)m_databaseMetaData.get(currentTable);

				CLogManager.getLogger(this.getClass().getName() ).flow("CDatabaseMetaData", "loadDatabaseMetaData", "Start reading table " +table.getName());

				//get metadata for columns
				columnSelect = databaseMetaData.getColumns(null,m_dbSchem,table.getName(),null);

				CLogManager.getLogger(this.getClass().getName() ).flow(this.getClass().getName(), "loadDatabaseMetaData", "Retreiving columns of table '" + currentTable + "' in database " + m_dbName);
				tracer.addMessage(request, new CMessage(EnResponseType.PROGRESS, "Retreiving columns of table '" + currentTable + "' in database " + m_dbName));
				CColumnsDescriptor cd=new CColumnsDescriptor();
				CDatabaseFieldsInfo fieldsInfo = m_dbContext.getDatabaseFieldsInfo();

				// The column just passed to addColumn is never written again; each following row
				// is read into a new object.
				CDBColumn column = new CDBColumn();
				while(readColumn(currentTable, column, columnSelect, fieldsInfo))	{
					// The column is placed by its ORDINAL_POSITION, which JDBC numbers from 1, not
					// by read order.
					cd.addColumn( column, column.m_index);
					column = new CDBColumn();
				}


				columnSelect.close();
				// Get index info from database metadata. Try exact match first, and if we get an exception try approximate.
				try{
					CLogManager.getLogger(this.getClass().getName() ).flow(this.getClass().getName(),"loadDatabaseMetaData", "Fetching indexes of table '"+currentTable+"' from database metadata");
					indexSelect = databaseMetaData.getIndexInfo(null,m_dbSchem,table.getName(), false, false);
				}
				catch(Exception e){
					try{
						// Close failures are ignored so the approximate attempt always runs.
						indexSelect.close();
					}
					catch(Exception e1){
						//Nothing to do.
					}
					CLogManager.getLogger(this.getClass().getName() ).warning(this.getClass().getName(),"loadDatabaseMetaData", "Fetching indexes of table '"+currentTable+"' from database metadata, second attemt with aproximate info");
					// The final argument true asks the driver for approximate index data; a
					// failure here ends the whole load.
					indexSelect = databaseMetaData.getIndexInfo(null,m_dbSchem,table.getName(), false, true);
				}
				CLogManager.getLogger(this.getClass().getName() ).flow(this.getClass().getName(), "loadDatabaseMetaData", "Retreiving indexes of table '" + currentTable + "' in database " + m_dbName);
				tracer.addMessage(request, new CMessage(EnResponseType.PROGRESS, "Retreiving indexes of table '" + currentTable + "' in database " + m_dbName));
				CIndexDescriptor id = readIndexes(table.getName(), indexSelect);
				indexSelect.close();

				primarySelect = databaseMetaData.getPrimaryKeys(null,m_dbSchem,table.getName());
				CLogManager.getLogger(this.getClass().getName() ).flow(this.getClass().getName(), "loadDatabaseMetaData", "Retreiving primary key of table '" + currentTable + "' in database " + m_dbName);
				tracer.addMessage(request, new CMessage(EnResponseType.PROGRESS, "Retreiving primary key of table '" + currentTable + "' in database " + m_dbName));
				CIndexDescriptor pk=readPrimaryKey(table.getName(), primarySelect);
				primarySelect.close();
				// update CTableDescriptor
				table.setColumnDesc(cd);
				table.setIndexDesc(id);
				table.setPrimaryDesc(pk);
				// This replaces the original entry only when the table name equals the key it was
				// found under.
				m_databaseMetaData.put(table.getName(), table);
			}
			// The iterator covers every entry of the map in key order, including tables skipped
			// above, and getNextTable depends on it being set here.
			m_databaseMetaDataIterator = m_databaseMetaData.values().iterator();
		}
		catch (Exception e) {
			throw new CTdException("Error in CDatabaseMetaData::loadDatabaseMetaData", e);
		}
		finally {
			// The result sets are closed in the loop too. Errors are ignored so that all four
			// resources are released and the original exception is not hidden.
			if( columnSelect != null  ) {
				try {
					columnSelect.close();
				}
				catch( Exception e){
					//Nothing to do.
				}
			}
			if( indexSelect != null  ) {
				try {
					indexSelect.close();
				}
				catch( Exception e){
					//Nothing to do.
				}
			}
			if( primarySelect != null  ) {
				try {
					primarySelect.close();
				}
				catch( Exception e){
					//Nothing to do.
				}
			}
			if( tdsel != null  ) {
				try {
					tdsel.close();
				}
				catch( Exception e){
					//Nothing to do.
				}
			}
		}
	}

	/**
	 * Purpose: This function reads to column object parameter all the info regarding the column from database metadata.
	 * @param tableName
	 * @param column
	 * @param columnSelect
	 * @param fieldsInfo
	 * @return false when no more columns are available
	 * @throws CTdException
	 */
	private boolean readColumn(String tableName, CDBColumn column,
			ResultSet columnSelect, CDatabaseFieldsInfo fieldsInfo)throws CTdException {

		try{
			if(!columnSelect.next()){
				return false;
			}
			column.m_columnName=columnSelect.getString("COLUMN_NAME");
			column.m_sTypeName = fieldsInfo.getFieldTypeName(column.m_columnName,tableName);
			column.m_TypeCode=(short)fieldsInfo.getFieldType(column.m_columnName,tableName);
			column.m_sTypeCode=column.m_TypeCode + "";
            column.m_size=fieldsInfo.getFieldSize(column.m_columnName,tableName);
            // Large DECIMAL columns are handled as FLOAT
            if (column.m_TypeCode == 3 && column.m_size >= 53) {
                // Type codes follow java.sql.Types: 3 is DECIMAL and 6 is FLOAT. A size of 53
                // becomes FLOAT, code "6", while a size of 52 stays DECIMAL, code "3".
                column.m_sTypeName = "FLOAT";
                column.m_TypeCode = 6;
                // The string form must be rebuilt after the numeric code changes.
                column.m_sTypeCode = column.m_TypeCode + "";
            }
            // getInt yields 0 when DECIMAL_DIGITS is SQL NULL.
            column.m_decimal =columnSelect.getInt("DECIMAL_DIGITS");
            column.m_nullable=fieldsInfo.getFieldIsNullable(column.m_columnName,tableName);
			column.m_defValue=columnSelect.getString("COLUMN_DEF");
			column.m_index=columnSelect.getInt("ORDINAL_POSITION");
			return true;
		}
		catch (Exception e) {
			// The subclass releases its resources before the failure is rethrown.
			close();
			throw new CTdException("Error in CDatabaseMetaData::readColumn", e);
		}
	}


	/**
	 *@param tableName
	 *@param primaryResultSet
	 *Purpose: This function reads the primary key of the table.
	 *@return CIndexDescriptor, or null if the table has no primary key
	 *@throws CTdException
	 */
	private CIndexDescriptor readPrimaryKey(String tableName, ResultSet primaryResultSet)throws CTdException
	{

		CIndexDescriptor index=null;
		try{
			// No rows leaves the result null, so a table without a primary key gets a null primary
			// descriptor.
			if( primaryResultSet.next()){
				index=new CIndexDescriptor(tableName);
				do{// Seems to pickup multiple primary key fields
					String pkName=primaryResultSet.getString("PK_NAME");
					String columnName=primaryResultSet.getString("COLUMN_NAME");
					CLogManager.getLogger(this.getClass().getName() ).flow(this.getClass().getName(),"readPrimaryKey", "Fetched column '"+columnName+"' of primary key '"+pkName+"' from table '"+tableName+"' ");
					// KEY_SEQ gives the column's 1-based position within a multi-column key.
					index.addIndexColumn(pkName, columnName, primaryResultSet.getShort("KEY_SEQ"),null);
				}while( primaryResultSet.next());
			}
		}
		catch( Exception e ){
			throw new CTdException("Error in CDatabaseMetaData::readPrimery", e);
		}

		return index;
	}

	/**
	 *@param tableName
	 *@param indexesResultSet
	 *Purpose: This function reads the indexes of the table and returns them as an index descriptor.
	 *@throws CTdException
	 */
	private CIndexDescriptor readIndexes(String tableName, ResultSet indexesResultSet)throws CTdException
	{
		CIndexDescriptor indexes = new CIndexDescriptor(tableName);
		CLogManager.getLogger(this.getClass().getName() ).flow(this.getClass().getName(), "readIndexes", "Retreiving info of indexes of table '"+tableName+"' in database "+m_dbName);
		try{
			while( indexesResultSet.next()){
				String indexName = indexesResultSet.getString("INDEX_NAME");
				CLogManager.getLogger(this.getClass().getName() ).flow(this.getClass().getName(),"readIndexes", "Starting process index '"+indexName+"' ");
				// Rows with a null INDEX_NAME, such as table statistic rows, are skipped.
				if(indexName!=null){

					String asc=indexesResultSet.getString("ASC_OR_DESC");
					// A null ASC_OR_DESC means the driver reports no sort order, so it is treated
					// as ascending. Any other value not starting with 'A' becomes DESC, and an
					// empty string fails here.
					if(asc==null)
						asc="ASC";
					else{
						if(asc.charAt(0)=='A')
							asc="ASC";
						else
							asc="DESC";
					}
					// For this database type index names are prefixed with the table name
					if(m_dbType.equalsIgnoreCase(IDbConsts.IDBType.DB_TYPE_NAMES[IDbConsts.IDBType.MYSQL])){
						// Table ORDERS with index IDX1 gives ORDERS_IDX1.
						indexName=tableName+"_"+indexName;
					}
					String columnName=indexesResultSet.getString("COLUMN_NAME");
					indexes.addIndexColumn(indexName,
							indexesResultSet.getShort("TYPE"), columnName,
							asc, !indexesResultSet.getBoolean("NON_UNIQUE"),indexesResultSet.getShort("ORDINAL_POSITION"),null);
					CLogManager.getLogger(this.getClass().getName() ).flow(this.getClass().getName(),"readPrimaryKey", "Fetched column '"+columnName+"' of primary key '"+indexName+"' from table '"+tableName+"' ");

				}
			}
		}
		catch( Exception e){
			throw new CTdException("Error in CDatabaseMetaData::readIndex", e);
		}
		return indexes;
	}


	/**
	 * This reads the table most recently returned by getNextTable and needs that call first.
	 */
	protected CIndexDescriptor getIndexes(){
		return this.m_currentTableDescriptor.getIndex();
	}

	protected CIndexDescriptor getPrimaryKey(){
		return getPrimaryKey( m_currentTableDescriptor);
	}

	/**
	 * Purpose: This method returns the primary key for the specific table descriptor
	 * @param td
	 * @return
	 */
	protected CIndexDescriptor getPrimaryKey(CTableDescriptor td){
		return td.getPrimaryKey();
	}

	protected CColumnsDescriptor getColumnsOfTable(){
		return getColumnsOfTable(m_currentTableDescriptor);
	}

	/**
	 * Purpose: Return the columns descriptor for the specified table
	 * @param td
	 * @return
	 */
	protected CColumnsDescriptor getColumnsOfTable(CTableDescriptor td){
		return td.getColumns();

	}

	/**
	 *@return String  OrderBy Clause
	 *@throws CTdException
	 *Purpose: This function returns the 'order by' clause from the tables primary key.
	 */
	protected String getOrderByClause( CTableDescriptor tableDesc)throws CTdException
	{
		CIndexDescriptor primaryKey=tableDesc.getPrimaryKey();
		// The table's primary key must be non-null; a table loaded without one fails here.
		return " ORDER BY "+ primaryKey.getOrderByClause();
	}

	/**
	 * Only valid after loadDatabaseMetaData has set the iterator. It returns null once all tables
	 * are consumed, and each call changes the table that the no-argument getters read.
	 */
	protected CTableDescriptor getNextTable() throws CTdException {
		if(!m_databaseMetaDataIterator.hasNext()){
			return null;
		}
		m_currentTableDescriptor = (CTableDescriptor)m_databaseMetaDataIterator.next();

		return m_currentTableDescriptor;

	}

	public abstract void close()throws CTdException;


}
