/*
 * Builds SQL DDL and runs it through CTdPreparedStatement to create tables, primary keys and
 * indexes, to empty tables, and to set up a three-column helper table for borrowing. Subclasses
 * supply the dialect details: column lists, types, URLs and drop and alter statements.
 * createTable, createPrimaryKey and createIndex all build their statement in the one shared buffer
 * m_sql and clear it in finally, so these calls must not overlap on one instance. Most failures
 * are wrapped in CTdException; index creation instead collects messages, retries a failed unique
 * index as non-unique and reports everything at the end.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CDatabaseFieldsInfo;
import com.melsaro.optane.core.db.CGeneralDbContext;
import com.melsaro.optane.core.db.CQueryParams;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.logging.CLogManager;

import java.sql.Types;
import java.util.Iterator;
import java.util.TreeMap;

public abstract class CAbsDBCreator implements CDBConstants.IBorrowConstInterface
{
	/**
	 * Shared statement buffer; each builder appends to it and clears it in finally, so the next
	 * statement starts from empty text.
	 */
	protected StringBuffer m_sql = new StringBuffer(1000);

	protected abstract void loadDB(String driver, String url, String user, String password)
		throws CTdException;

	protected abstract boolean isSchemaExist(String driver, String url, String user, String schemaName)
		throws CTdException;

	protected abstract String createDB(String driver, String url, String dbaUser, String dbaPassword, String schemaName, String userName, String userPassword, String tablespace, String tempTablespace, boolean overwrite)
		throws CTdException;

	protected void createTable(String tableSchem, String tableName, CColumnsDescriptor cd, CBaseDBContext dbContext)
		throws CTdException
	{
		CTdPreparedStatement tdpStmt = null;
		CLogManager.getLogger(getClass().getName()).flow("CAbsDBCreator", "createTable", (new StringBuffer("CREATING TABLE ")).append(tableName).toString());
		try
		{
			m_sql.append("CREATE TABLE ");
			if (tableSchem != null)
				m_sql.append(tableSchem).append(".");
			m_sql.append(tableName);
			// No other code adds a column list, so the table definition is only what
			// printFieldsInCreateTable appends to m_sql; for example, table T in schema S starts
			// as CREATE TABLE S.T, followed by that text.
			printFieldsInCreateTable(cd);
			CLogManager.getLogger(getClass().getName()).flow("CAbsDBCreator", "Create table", m_sql.toString());
			tdpStmt = new CTdPreparedStatement(dbContext, m_sql.toString());
			tdpStmt.executeUpdate();
		}
		catch (Exception e)
		{
			throw new CTdException((new StringBuffer("Cann't create table '")).append(tableName).append("' ").toString(), e);
		}
		finally
		{
			m_sql.setLength(0);
			if (tdpStmt != null)
				try
				{
					tdpStmt.close();
				}
				catch (Exception e)
				{
				}
		}
	}

	protected void createPrimaryKey(String tableSchem, String tableName, CIndexDescriptor pkd, CBaseDBContext dbContext)
		throws CTdException
	{
		CLogManager.getLogger(getClass().getName()).flow("CAbsDBCreator", "createPrimaryKey", (new StringBuffer("CREATING PRIMARY KEYS FOR TABLE ")).append(tableName).toString());
		CTdPreparedStatement tdpStmt = null;
		try
		{
			// The constraint name is the first key of pkd.m_keys; an empty map throws here, and
			// the error surfaces as the wrapped CTdException.
			String pkName = (String)pkd.m_keys.keySet().iterator().next();
			m_sql.append("ALTER TABLE ");
			if (tableSchem != null)
				m_sql.append(tableSchem).append(".");
			m_sql.append(tableName).append(" ADD CONSTRAINT ");
			m_sql.append(pkName).append(" PRIMARY KEY ");
			// Example: schema S, table T, key T_PK gives ALTER TABLE S.T ADD CONSTRAINT T_PK
			// PRIMARY KEY  (cols), with the column list taken from getPkDescription for the
			// context's database type.
			m_sql.append(" (").append(pkd.getPkDescription(pkName, dbContext.getDbType())).append(")");
			CLogManager.getLogger(getClass().getName()).flow("CAbsDBCreator", "createPrimaryKey", m_sql.toString());
			tdpStmt = new CTdPreparedStatement(dbContext, m_sql.toString());
			tdpStmt.executeUpdate();
		}
		catch (Exception e)
		{
			throw new CTdException("Cann't create primary key ", e);
		}
		finally
		{
			m_sql.setLength(0);
			if (tdpStmt != null)
				try
				{
					tdpStmt.close();
				}
				catch (Exception e)
				{
				}
		}
	}

	protected void createIndexes(String tableSchem, String tableName, CIndexDescriptor id, CBaseDBContext dbContext)
		throws CTdException
	{
		CLogManager.getLogger(getClass().getName()).flow("CAbsDBCreator", "createIndexes", (new StringBuffer("CREATING INDEXES FOR TABLE ")).append(tableName).toString());
		// Every index in id.m_keys is attempted even after earlier ones fail; their messages are
		// joined and thrown once at the end, so one failure never stops later indexes.
		Iterator iter = id.m_keys.keySet().iterator();
		String errorMessage = "";
		while (iter.hasNext()) 
		{
			String indexName = (String)iter.next();
			errorMessage = (new StringBuffer(String.valueOf(errorMessage))).append(createIndex(indexName, tableSchem, tableName, id, dbContext, false)).toString();
		}
		if (errorMessage.length() > 0)
			throw new CTdException((new StringBuffer("\nFailed to create some indexes on table '")).append(tableName).append("' on database '").append(dbContext.getDbSchemaName()).append("' \n : ").append(errorMessage).toString());
		else
			return;
	}

	/**
	 * Returns an empty string on success or the collected failure text, and never throws. With
	 * repeatWithNotUniuque false a unique index gets UNIQUE; if that fails, it calls itself once
	 * with true to build the same index without UNIQUE, and the returned text holds the first
	 * failure plus any from the retry.
	 */
	private String createIndex(String indexName, String tableSchem, String tableName, CIndexDescriptor index, CBaseDBContext dbContext, boolean repeatWithNotUniuque)
	{
		CLogManager.getLogger(getClass().getName()).flow("CAbsDBCreator", "createIndex", (new StringBuffer("Creating index '")).append(indexName).append("' on table '").append(tableName).append("' database '").append(dbContext.getDbSchemaName()).append("'").toString());
		String errorMessage = "";
		CTdPreparedStatement tdpStmt = null;
		try
		{
			m_sql.append("CREATE");
			if (index.isIndexUnique(indexName) && !repeatWithNotUniuque)
				m_sql.append(" UNIQUE");
			m_sql.append(" INDEX ");
			if (tableSchem != null)
				m_sql.append(tableSchem).append(".");
			m_sql.append(indexName).append(" ON ");
			if (tableSchem != null)
				m_sql.append(tableSchem).append(".");
			// Example: unique index I1 on S.T gives CREATE UNIQUE INDEX S.I1 ON S.T(cols); the
			// schema prefixes both the index and the table.
			m_sql.append(tableName).append("(").append(index.getIndexDescription(indexName, dbContext.getDbType())).append(")");
			if (m_sql.length() > 0)
			{
				CLogManager.getLogger(getClass().getName()).flow("CAbsDBCreator", "createIndex", m_sql.toString());
				tdpStmt = new CTdPreparedStatement(dbContext, m_sql.toString());
				tdpStmt.setQueryTimeout(0x93a80);
				tdpStmt.executeUpdate();
				tdpStmt.close();
				m_sql.setLength(0);
			}
		}
		catch (Exception e)
		{
			// Cleared before the retry below, because the recursive call appends to the same
			// m_sql.
			m_sql.setLength(0);
			if (!repeatWithNotUniuque && index.isIndexUnique(indexName))
			{
				CLogManager.getLogger(getClass().getName()).warning("CAbsDBCreator", "createIndex", (new StringBuffer("\nFailed to create unique index '")).append(indexName).append("' on table '").append(tableName).append("' database '").append(dbContext.getDbSchemaName()).append("' \nWill try to create as non unique\n").toString(), e);
				errorMessage = (new StringBuffer(String.valueOf(errorMessage))).append("\nFailed to create unique index '").append(indexName).append("' on table '").append(tableName).append("' database '").append(dbContext.getDbSchemaName()).append("' \nWill try to create as non unique\n").append(e.getMessage()).toString();
				errorMessage = (new StringBuffer(String.valueOf(errorMessage))).append(createIndex(indexName, tableSchem, tableName, index, dbContext, true)).toString();
				return errorMessage;
			} else
			{
				CLogManager.getLogger(getClass().getName()).warning("CAbsDBCreator", "createIndex", (new StringBuffer("\nFailed to create index '")).append(indexName).append("' on table '").append(tableName).append("' database '").append(dbContext.getDbSchemaName()).append("' \n").toString(), e);
				errorMessage = (new StringBuffer(String.valueOf(errorMessage))).append("\nFailed to create index '").append(indexName).append("' on table '").append(tableName).append("' database '").append(dbContext.getDbSchemaName()).append("' \n").append(e.getMessage()).toString();
				return errorMessage;
			}
		}
		finally
		{
			m_sql.setLength(0);
			if (tdpStmt != null)
				try
				{
					tdpStmt.close();
				}
				catch (Exception e)
				{
				}
		}
		return errorMessage;
	}

	protected abstract void printFieldsInCreateTable(CColumnsDescriptor cd)
		throws CTdException;

	protected abstract String printType(short typeCode, String typeName, int size, int scale)
		throws CTdException;

	/**
	 * Defaults to false and is not read in this class.
	 */
	protected boolean clobSupported()
	{
		return false;
	}

	/**
	 * Example: a VARCHAR column with default abc gives  DEFAULT 'abc', and an INTEGER column with
	 * default 0 gives  DEFAULT 0; a null or empty default gives an empty string, so no DEFAULT
	 * clause is written.
	 */
	protected String processAps(CDBColumn col)
	{
		StringBuffer buff = new StringBuffer();
		if (col.m_defValue != null && col.m_defValue.length() > 0)
		{
			boolean aps = shouldPrintAps(col.m_TypeCode);
			buff.append(" DEFAULT ");
			if (aps)
				buff.append("'");
			buff.append(convertFormat(col));
			if (aps)
				buff.append("'");
		}
		return buff.toString();
	}

	/**
	 * Hook for subclasses to reformat the default value; here it is returned as is, inside any
	 * quotes processAps adds.
	 */
	protected String convertFormat(CDBColumn col)
	{
		return col.m_defValue;
	}

	/**
	 * Always emits an explicit NULL or NOT NULL, so the column never falls back on the database's
	 * default nullability.
	 */
	protected String processNullable(CDBColumn col)
	{
		StringBuffer buff = new StringBuffer();
		if (!col.m_nullable)
			buff.append(" NOT NULL");
		else
			buff.append(" NULL");
		return buff.toString();
	}

	/**
	 * Produces the name, default clause and nullability but no type. Example: column ID with
	 * default 0, not nullable, gives  ID  DEFAULT 0 NOT NULL, with two spaces before DEFAULT.
	 */
	protected String printColumn(CDBColumn column)
	{
		StringBuffer bf = new StringBuffer((new StringBuffer(" ")).append(column.m_columnName).append(" ").toString());
		bf.append(processAps(column));
		bf.append(processNullable(column));
		return bf.toString();
	}

	protected abstract String printColumn(CColumnsDescriptor cd, int index, boolean last)
		throws CTdException;

	// character and date/time SQL type codes get quoted default values
	protected boolean shouldPrintAps(short code)
	{
		switch (code)
		{
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return true;
		}
		return false;
	}

	protected abstract String getConnectionUrl(String server, String port);

	/**
	 * Deletes every row, since the DELETE has no WHERE clause; a null schem leaves the table name
	 * unqualified.
	 */
	protected void makeTableEmpty(String schem, String tableName, CBaseDBContext dbContext)
		throws CTdException
	{
		CTdPreparedStatement tdpStmt = null;
		try
		{
			String sql = (new StringBuffer("delete from ")).append(schem == null ? "" : (new StringBuffer(String.valueOf(schem))).append(".").toString()).append(tableName).toString();
			tdpStmt = new CTdPreparedStatement(dbContext, sql);
			tdpStmt.executeUpdate();
		}
		catch (Exception e)
		{
			throw new CTdException("Error while checking if table is empty", e);
		}
		finally
		{
			if (tdpStmt != null)
				try
				{
					tdpStmt.close();
				}
				catch (Exception e)
				{
				}
		}
	}

	/**
	 * Creates the helper table tableName with getSQLForBorrowTable and a primary key on its first
	 * field, then registers the same column layout in a new CDatabaseFieldsInfo set on dbContext.
	 * It then inserts one row per entry of tablesToCopy: the key into the first field, its value
	 * into the second and an empty string into the third. fieldNames needs at least three names,
	 * because the insert binds three values.
	 */
	public void preBorrow(CGeneralDbContext dbContext, TreeMap tablesToCopy, String tableName, String fieldNames[])
		throws CTdException
	{
		CTdPreparedStatement tdpStmt = null;
		CQueryParams params = null;
		try
		{
			tdpStmt = new CTdPreparedStatement(dbContext, getSQLForBorrowTable(tableName, fieldNames));
			tdpStmt.executeUpdate();
			// The same statement object runs the primary key DDL right after the table exists.
			tdpStmt.executeUpdate(getPrimaryKeyForBorrowTable(dbContext.getDbSchemaName(), tableName, fieldNames[0]));
			tdpStmt.close();
			CDatabaseFieldsInfo res = new CDatabaseFieldsInfo(dbContext, null, null);
			updateDbContext(tableName, res, fieldNames);
			dbContext.setDatabaseFieldsInfo(res);
			tdpStmt = new CTdPreparedStatement(dbContext, (new StringBuffer("INSERT INTO ")).append(tableName).append(" VALUES(?,?,?)").toString());
			params = new CQueryParams();
			String table;
			String filter;
			// executeUpdate is the loop's update step, so it runs after each entry's parameters
			// are bound; TreeMap keys arrive in sorted order, and an empty map inserts no rows.
			for (Iterator iter = tablesToCopy.keySet().iterator(); iter.hasNext(); tdpStmt.executeUpdate())
			{
				params.clear();
				tdpStmt.clearParameters();
				table = (String)iter.next();
				filter = (String)tablesToCopy.get(table);
				params.addParam(fieldNames[0], table);
				params.addParam(fieldNames[1], filter);
				params.addParam(fieldNames[2], "");
				tdpStmt.setParams(dbContext, params);
			}
		}
		catch (Exception e)
		{
			throw new CTdException("Failed prepare project before borrow", e);
		}
		finally
		{
			if (tdpStmt != null)
				try
				{
					tdpStmt.close();
				}
				catch (Exception e)
				{
				}
		}
	}

	public void postBorrow(CBaseDBContext dbContext, String schema)
	{
	}

	/**
	 * Example: table B with fields K, F, X gives CREATE TABLE B (K VARCHAR(100) NOT NULL,F
	 * VARCHAR(800),X VARCHAR(800)); only the first field is NOT NULL, as it becomes the primary
	 * key column.
	 */
	protected String getSQLForBorrowTable(String tableName, String fieldNames[])
	{
		String sql = (new StringBuffer("CREATE TABLE ")).append(tableName).append(" (").toString();
		for (int i = 0; i < fieldNames.length; i++)
			if (i > 0)
				sql = (new StringBuffer(String.valueOf(sql))).append(",").append(fieldNames[i]).append(" VARCHAR(800)").toString();
			else
				sql = (new StringBuffer(String.valueOf(sql))).append(fieldNames[i]).append(" VARCHAR(100) NOT NULL").toString();

		sql = (new StringBuffer(String.valueOf(sql))).append(")").toString();
		return sql;
	}

	/**
	 * Must match getSQLForBorrowTable column by column: type code 12 is java.sql.Types.VARCHAR,
	 * size is 100 for the first field and 800 for the rest, and the flag i != 0 is false only for
	 * the first field, matching its NOT NULL.
	 */
	protected void updateDbContext(String tableName, CDatabaseFieldsInfo dbInfo, String fieldsNames[])
		throws CTdException
	{
		for (int i = 0; i < fieldsNames.length; i++)
			dbInfo.addSingleFieldInfo(tableName, fieldsNames[i], 12, i != 0, "VARCHAR", i > 0 ? 800 : 100);

	}

	protected String getPrimaryKeyForBorrowTable(String dbName, String tableName, String fieldName)
	{
		// Example: table B, field K gives ALTER TABLE B ADD CONSTRAINT B_PK PRIMARY KEY (K); the
		// constraint name is always the table name plus _PK.
		return (new StringBuffer("ALTER TABLE ")).append(tableName).append(" ADD CONSTRAINT ").append(tableName).append("_PK").append(" PRIMARY KEY (").append(fieldName).append(")").toString();
	}

	protected abstract String getDropIndexSQL(String schema, String tableName, String indexName);

	protected abstract String getDropPrimaryKeySQL(String schema, String tableName, String pkName);

	protected abstract String getAlterColumnSQL(String columnDefinition);
}
