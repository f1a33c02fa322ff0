/*
 * Reads table metadata and row data from a JDBC database for the convertor. load must run first:
 * it builds the database context from properties, checks that the required ones are present, can
 * report tables missing from the project, sets the fetch size, loads the driver class and then
 * builds metadata for every table named in the table-structure directory. Data is read in parts
 * numbered by seq: part 0 opens a prepared statement and result set, and the CAbsResult decides
 * whether they stay open for later parts. Only one statement and result set exist at a time, held
 * in shared fields and closed by close or on error.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.db.CAbsTablesStructDirectory;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CDatabaseFieldsInfo;
import com.melsaro.optane.core.db.CGeneralDbContext;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.IDbConsts;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.progress.IMessageTracer;

import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class CDBReader extends CDatabaseMetaData implements IDBReader {
	
	/** Name of the property that enables checking the project for absent tables
	 */
	public static final String CHECK_TABLE_ATTRIBUTE = "checktables";
	/*
	 * Get rows for 1 fetch
	 */
	private int m_rows;

	/**
	 * Set by load; supplies both the list of tables to read and the database field info.
	 */
	private CAbsTablesStructDirectory m_tableStruct = null;

	/**
	 * Prepared statement for selecting data from the table
	 */
	private CTdPreparedStatement m_tdpStmt = null;

	/**
	 * Result set of the current read, shared by successive readData calls for one table until
	 * closed.
	 */
	private ResultSet m_dataRes = null;

	public CDBReader() {
		super();
	}

	/**
	 * Fails with a CTdException when dbDriver or dbName is missing, and with a wrapped
	 * IllegalArgumentException when user, password, dbUrl or dbType is missing.
	 */
	public void load(Properties props, CAbsTablesStructDirectory tableStructDir, IApplicationContext appContext, IMessageTracer tracer, IRequestMetaData metadata, CBaseDBContext dbContext) throws CTdException {
		CLogManager.getLogger(getClass().getName()).flow("CDBReader", "load", "Loading CDBReader properties");
		try {
			m_dbContext = new CGeneralDbContext(props);

			String dbDriver = props.getProperty("dbDriver");

			if (dbDriver == null) {
				throw new CTdException("No driver specified");
			}
			m_dbName = props.getProperty("dbName");
			if (m_dbName == null) {
				throw new CTdException("No database specified");
			}
			m_dbSchem = props.getProperty("dbSchem", null);
            // The schema is lowercased unless absent or the literal text null in any case, which
            // is kept as is.
            if (m_dbSchem != null && !m_dbSchem.equalsIgnoreCase("null")) {
                m_dbSchem = m_dbSchem.toLowerCase();
            }

			String user = props.getProperty("user", null);
			if (user == null) {
				throw new IllegalArgumentException("User not soecified");
			}
			String password = props.getProperty("password", null);
			if (password == null) {
				throw new IllegalArgumentException("Password not soecified");
			}
			String dbUrl = props.getProperty("dbUrl", null);
			if (dbUrl == null) {
				throw new IllegalArgumentException("Database url not soecified");
			}
	
			m_dbType = props.getProperty("dbType", null);
	
			if (m_dbType == null) {
				throw new IllegalArgumentException("Database type not soecified");
			}
	
			if (m_dbType.equalsIgnoreCase("mssql") || m_dbType.equalsIgnoreCase("access")) { //$NON-NLS-1$
				if (!dbUrl.endsWith("/")) dbUrl += "/";
				dbUrl += m_dbName;
			}

			m_tableStruct = tableStructDir;

			CDatabaseFieldsInfo databaseInfo = m_tableStruct.getDatabaseFieldsInfo(m_dbContext);
			m_dbContext.setDatabaseFieldsInfo(databaseInfo);
			
			// checking project for existing all base tables if it is specified into properties
			if (CTdGeneralFunctions.strToBoolean(props.getProperty(CHECK_TABLE_ATTRIBUTE, "N"))) {
				// The check runs only when the checktables property converts to true, since the
				// default is N.
				String absentTables = checkProjectTableSet();
				if (absentTables.length() > 0) {
					String msg = "Several tables absent in the project '" + m_dbContext + "' :\n " + absentTables + ";\n Please upgrade source project";
					throw new CTdException(msg);
				}
			}

			// Fetch size for every query; defaults to 1000, and a non-numeric value fails the
			// load.
			m_rows = Integer.parseInt(props.getProperty("rows", "1000"));
			
			CLogManager.getLogger(getClass().getName()).flow("CDBReader", "load", "DB Driver loaded " + dbDriver);
			CLogManager.getLogger(getClass().getName()).flow("CDBReader", "load", "DB URL " + dbUrl);
			
			Class.forName(dbDriver);
			
			// Metadata is loaded last, after the context and its field info are set up.
			loadMetaData(m_tableStruct.getEmptyQueriesMap().keySet(), tracer, metadata, dbContext);
		} catch (Exception e) {
			// Any failure, including the CTdExceptions thrown above, is wrapped in one Can't load
			// database exception after the statement is closed.
			close();
			throw new CTdException("Can't load database", e);
		}
	}

	public void close() {
		// Exceptions are swallowed, so close can be called when no statement was ever opened.
		try { m_tdpStmt.close(); } catch(Exception ex) {}
	}
	

	private void loadMetaData(Set tables, IMessageTracer tracer, IRequestMetaData metadata, CBaseDBContext dbContext) throws CTdException {
		Iterator tableIterator = tables.iterator();
		// A fresh map replaces any earlier metadata; each table starts as a TABLE descriptor in
		// the configured schema, and loadDatabaseMetaData then fills it in.
		m_databaseMetaData = new TreeMap(new CTableDescriptorComparator());

		while (tableIterator.hasNext()) {
			String tableName = (String) tableIterator.next();
			CTableDescriptor tableDesc = new CTableDescriptor();
			tableDesc.setName(tableName);
			tableDesc.setType("TABLE");	
            tableDesc.setSchem(m_dbSchem);
			m_databaseMetaData.put(tableName, tableDesc);
		}

		loadDatabaseMetaData(tables, tracer, metadata, dbContext);
	}

    /** This method checks that all tables known to the table structure directory are available in the project.
     * @return string with tables names that are absent
     */
    protected String checkProjectTableSet() throws CTdException {
        StringBuffer absenttables = new StringBuffer();
        CDatabaseFieldsInfo fieldsInfo = m_dbContext.getDatabaseFieldsInfo(); 
 
        Set projectTables = fieldsInfo.getTables();
        Set tdTables = m_tableStruct.getEmptyQueriesMap().keySet();
        
        Iterator iter = tdTables.iterator();

        while (iter.hasNext()) {
            String table = (String) iter.next();

            // Only tables missing from the project are reported and extra project tables are
            // ignored, e.g. directory A, B and project A give table B is absent!!! with a newline;
            // an empty result means none are missing.
            if (!projectTables.contains(table)) {
                absenttables.append("table ").append(table).append(" is absent!!!\n");
            }
        }
        
        return absenttables.toString();
    }

    public CTableDescriptor getNextTable() throws CTdException {
		return super.getNextTable();
	}
	public CColumnsDescriptor readColumns() throws CTdException {
		return getColumnsOfTable();
	}
	public CColumnsDescriptor readColumns(String tableName) throws CTdException {
		return getColumnsOfTable(getTable(tableName));
	}
	/**
	 * Uses the columns of the current table from the inherited cursor; filter is appended right
	 * after the table name, so it must bring its own leading space.
	 */
	public boolean readData(CTableDescriptor td, CAbsResult result, int seq, String filter) throws CTdException {
		try {
			if (seq == 0) {
				CColumnsDescriptor columnsDesc = getColumnsOfTable();
				result.init(td.getSchem(), td.getName(), columnsDesc);
	
				// E.g. schema dbo, table T and filter " WHERE x=1" give SELECT * FROM dbo.T WHERE
				// x=1; with no schema there is no prefix.
				String sqlCommand = "SELECT * FROM " + ((td.getSchem() == null)?"":td.getSchem()+".") + td.getName() + filter;
				// Any statement left from an earlier read is closed before a new one replaces it.
				try { if (m_tdpStmt != null) m_tdpStmt.close(); } catch(Exception ex) {}
				m_tdpStmt = new CTdPreparedStatement(m_dbContext, sqlCommand);
				// The timeout is MAX_QUERY_TIMEOUT_SEC seconds, or seven days.
				m_tdpStmt.setQueryTimeout(IDbConsts.MAX_QUERY_TIMEOUT_SEC);
				m_tdpStmt.setFetchSize(m_rows);
				m_dataRes = m_tdpStmt.executeQuery();
			}
			// When the result keeps the open result set it returns false, leaving statement and
			// result set open for later calls; otherwise both are closed here and true is
			// returned.
			if (!result.readData(m_rows, m_dataRes, seq))
				return false;
			
			m_dataRes.close();
			m_tdpStmt.close();
		} catch(Exception e) {
			close();
			throw new CTdException("Cann't read data of table " + td.getName(), e);
		}
		return true;
	}
	/**
	 * Selects only the described columns, with the filter from getFilter and the table's order by
	 * clause, binding last-insert parameters when present.
	 */
	public boolean readData(CTableDescriptor tableDesc, CColumnsDescriptor columndesc, CAbsResult result, int seq)
			throws CTdException {
		try {
			if (seq == 0) {
				StringBuffer sql = new StringBuffer(1024);
				sql.append("SELECT ");
				int size = columndesc.m_data.size();
				for (int i = 0; i < size; i++) {
					sql.append(columndesc.getColumn(i).m_columnName).append(",");
				}
				// The trailing comma becomes a space, e.g. columns A and B give SELECT A,B from T.
				sql.setCharAt(sql.length() - 1, ' ');
				sql.append("from ").append(tableDesc.getName()).append(getFilter(tableDesc)).append(
						getOrderByClause(tableDesc));
				CLogManager.getLogger(getClass().getName()).flow("CDBReader", "readData", sql.toString());

				result.init(columndesc);
				
				try { if (m_tdpStmt != null) m_tdpStmt.close(); } catch(Exception ex) {}
				m_tdpStmt = new CTdPreparedStatement(m_dbContext, sql.toString());
				m_tdpStmt.setQueryTimeout(IDbConsts.MAX_QUERY_TIMEOUT_SEC);
				m_tdpStmt.setFetchSize(m_rows);
				if (tableDesc.getLastInsertedParams() != null) { 
				    m_tdpStmt.setParams(m_dbContext, tableDesc.getLastInsertedParams());
				}
                m_dataRes = m_tdpStmt.executeQuery();
			} 
			if (!result.readData(m_rows, m_dataRes, seq))
				return false;
			
			m_dataRes.close();
			m_tdpStmt.close();
		} catch (Exception e) {
			close();
			throw new CTdException("Cann't read data of table " + tableDesc.getName(), e);
		}
		return true;
	}
    /**
     * With no last-insert clause the table filter gets a leading space; otherwise the clause is
     * joined by WHERE or AND, e.g. empty filter and ID>5 give " WHERE ID>5", and " WHERE X=1"
     * gives " WHERE X=1 AND ID>5".
     */
    private String getFilter(CTableDescriptor tableDescriptor) throws CTdException {
        String lastInsert = tableDescriptor.getLastInsertWhereClause();
        if (lastInsert == null || lastInsert.length() == 0) 
            return " " + tableDescriptor.getFilter();
        
        StringBuffer filter = null;
        try {
            filter = new StringBuffer();
            filter.append(tableDescriptor.getFilter());
            if (filter.length()==0)
                filter.append(" WHERE ").append(lastInsert);   
            else
                filter.append(" AND ").append(lastInsert);
            
            
            return filter.toString();
        } catch (Exception e) {
            throw new CTdException("Failed to get filter for table '" + tableDescriptor.getName() + "'", e);
        }
    }
	public CIndexDescriptor readIndexes() throws CTdException {
		return getIndexes();
	}
	public CIndexDescriptor readPrimaryKey() throws CTdException {
		return getPrimaryKey();
	}
	/**
	 * The table must already be in the loaded metadata, since the lookup result is used directly;
	 * true means the loaded descriptor is not a subset of the given one.
	 */
	public boolean shouldCheckDuplicates(CTableDescriptor desc) {
		return !((CTableDescriptor) m_databaseMetaData.get(desc.getName())).isSubSetOf(desc);
	}
	public CTableDescriptor getTable(String tableName) throws CTdException {
		// Returns null for a name not loaded by load.
		return (CTableDescriptor) m_databaseMetaData.get(tableName);
	}
}
