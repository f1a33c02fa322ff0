package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.IKey;
import com.melsaro.optane.core.debug.ITdDebugMode;
import com.melsaro.optane.core.exception.CTdExceptions;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.logging.EnLogLevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * 
 * The CTdPreparedStatement objects contain precompiled SQL statements that can be executed N times.
 * Note that all the set methods are set methods that do not specify the parameter name, that means,
 * use ? as markers.<br><p>
 * Example:
 * <PRE>
 * stmt = new CTdPreparedStatement(dbContext, "SELECT * FROM Employees"
 *     + " where fld_i_orgid=? and fld_txt_name=? and fld_txt_surname=?");
 * stmt.setInt(123);
 * stmt.setString("Abraham");
 * stmt.setString("Lincoln");
 * rs = stmt.executeQuery();
 * </PRE>
 * <p>The above example in the last row, will bind the fld_i_orgid to 123, the fld_txt_name to "Abraham"
 * and the fld_txt_surname to "Lincoln"</p>
 * 
 *
 */
public class CTdPreparedStatement implements PreparedStatement
{
	/**
	 * The underlying standard PreparedStatement
	 */
	protected PreparedStatement m_PreparedStatement = null;
	/**
	 * The total amount of added parameters.
	 */
	protected int		m_nSetParamsCounter = 0;
	/**
	 * The underlying connection
	 */
	protected Connection m_theConnection = null;
	
	/**
	 * The associated result set.
	 */
	protected CTdResultSet 	m_rs = null;
	/**
	 * The database context, containing the database schema definition and the underlying connection
	 */
	protected CBaseDBContext m_dbContext = null;
	
	/**
	 * The current SQL statement, containing the params place holders '?'
	 */
	protected String 		m_SQL = null;
	/**
	 * The collection containing all the set params. In debug mode only the params are saved.
	 */
	protected ArrayList 	m_alParams = null;
	
	/**
	 * When false, the execute methods skip the debug SQL log. Parameters are still collected for
	 * the other log uses.
	 */
	private boolean m_shouldLogExecution = true;
	/**
	 * Used to debug the statement creation stack trace
	 */
	protected Exception		m_stackTraceExc = null;
	
	/** The limit of CLOB data to be included in the log */
	private static final int CLOB_TO_LOG_LIMIT = 50;
	
	public CTdPreparedStatement(CBaseDBContext dbContext, String sqlCommand, int type, int concurrency) throws SQLException, CTdDbException, CTdException
	{
		m_dbContext = dbContext;
		m_SQL = sqlCommand;
		CConnectionManager conMan = CConnectionManager.getInstance();
		m_theConnection = conMan.getConnection(m_dbContext, IDbConsts.DEFAULT_GET_CONNECTION_TIMEOUT);
		// A null from the connection manager is turned into CTdDbException naming the thread and
		// the schema.
		if (m_theConnection == null)
		{
			throw new CTdDbException("Thread '" + Thread.currentThread().getName() +
									"' could not obtain a database connection to schema '" + 
									m_dbContext.getDbSchemaProperties().getDBName() + "'");
		}
		try
		{
			m_PreparedStatement = m_theConnection.prepareStatement(sqlCommand, type, concurrency);
			// Set the query timeout to 20 minutes
			m_PreparedStatement.setQueryTimeout(60*20);
		}
		catch (SQLException e)
		{
			conMan.freeConnection(m_dbContext, m_theConnection);
			m_theConnection = null;
			throw e;
		}
		
		// The params list is only kept when the log level requires it
		if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.NONE))
		{
			m_alParams = new ArrayList();
		}
		
		// Records the creating call stack. close() prints it when a result set was left open, and
		// the pool debug log prints it as well.
		m_stackTraceExc = new Exception();
	}
	
	/**
	 * Creates a new CTdPreparedStatement object from a database context and a parameterized SQL command,
	 *    with logging of the executed SQL enabled. 
	 */
	public CTdPreparedStatement(CBaseDBContext dbContext, String sqlCommand) throws SQLException, CTdDbException, CTdException
	{
		this(dbContext, sqlCommand, true);	
	}
	
	/**
	 * Creates a new CTdStatement object from a database context, a parameterized SQL command
	 *    and a boolean, telling us whether we should log the SQL or not. 
	 */
	public CTdPreparedStatement(CBaseDBContext dbContext, String sqlCommand, boolean shouldLogExecution) throws SQLException, CTdDbException, CTdException
	{
		m_dbContext = dbContext;
		m_SQL = sqlCommand;
		m_shouldLogExecution = shouldLogExecution;
		CConnectionManager conMan = CConnectionManager.getInstance();
		m_theConnection = conMan.getConnection(m_dbContext, IDbConsts.DEFAULT_GET_CONNECTION_TIMEOUT);
		if (m_theConnection == null)
		{
			throw new CTdDbException("Thread '" + Thread.currentThread().getName() +
									"' could not obtain a database connection to schema '" + 
									m_dbContext.getDbSchemaProperties().getDBName() + "'");
		}
		try
		{
			m_PreparedStatement = m_theConnection.prepareStatement(sqlCommand);
			// Set the query timeout to 20 minutes
			m_PreparedStatement.setQueryTimeout(60*20);
		}
		catch (SQLException e)
		{
			conMan.freeConnection(m_dbContext, m_theConnection);
			m_theConnection = null;
			throw e;
		}
		// The params list is only kept when the log level requires it
		if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.NONE))
		{
			m_alParams = new ArrayList();
		}
		
		m_stackTraceExc = new Exception();
	}
		
	/**
	 * Constructs an instance of PreparedStatement without any prepared sql command .
	 * 
	 * @param dbContext the context of this statement.
	 * @throws SQLException thrown when the database encounters an error.
	 * @throws CTdDbException thrown when no database connection can be obtained.
	 * @throws CTdException thrown when a general error occurs.
	 */
	public CTdPreparedStatement(CBaseDBContext dbContext) throws SQLException, CTdDbException, CTdException
	{
		// No statement is prepared here, so m_PreparedStatement and m_SQL stay null.
		m_dbContext = dbContext;
		CConnectionManager conMan = CConnectionManager.getInstance();
		m_theConnection = conMan.getConnection(m_dbContext, IDbConsts.DEFAULT_GET_CONNECTION_TIMEOUT);
		if (m_theConnection == null)
		{
			throw new CTdDbException("Thread '" + Thread.currentThread().getName() +
									"' could not obtain a database connection to schema '" + 
									m_dbContext.getDbSchemaProperties().getDBName() + "'");
		}

		// The params list is only kept when the log level requires it
		if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
		{
			m_alParams = new ArrayList();
		}
		
		m_stackTraceExc = new Exception();
	}
	
	
	/**
	 * <p>
	 * The finalizer, which cleans up.
	 * </p>
	 *
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() throws Throwable
	{
		// A non-null connection here means close was never called. Closing now returns the
		// connection to the pool, and the warning logs the statement and its params.
		if (m_theConnection != null)
		{
			CLogManager.getLogger(getClass().getName()).warning(getClass().getName(), "finalize",
	  					getDebugInfoString("CLOSING STATEMENT IN FINALIZER! It's holding db connection " + m_theConnection));
			close();
		}
		
		super.finalize();
	}

  /**
	 * Right now Tidhar's version of the prepared statement does not
	 * support parameter names, so if the number of parameter exceeds the number
	 * of '?' in the prepared statement then an exception thrown by the driver
	 * is OK.
	 */
	public void setInt(int x) throws SQLException
	{
		// Incremented before binding, because JDBC indexes are 1-based: the first setter after
		// construction or clearParameters binds index 1. Every ordered setter, including the null
		// branches through setNull(int), follows this rule so the positions stay aligned with the
		// '?' markers.
		m_nSetParamsCounter++;
		m_PreparedStatement.setInt(m_nSetParamsCounter, x);
		
		// The params list is only kept when the log level requires it
  		if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
  		{
  			m_alParams.add(new Integer(x));
  		}
	}	
	
	public void setFloat(float x) throws SQLException
	{
		m_nSetParamsCounter++;
		m_PreparedStatement.setFloat(m_nSetParamsCounter, x);
		
		// The params list is only kept when the log level requires it
  		if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
  		{
  			m_alParams.add(new Float(x));
  		}
	}	
	
	public void setDouble(double x) throws SQLException
	{
		m_nSetParamsCounter++;
		m_PreparedStatement.setDouble(m_nSetParamsCounter, x);
		
		// The params list is only kept when the log level requires it
  		if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
  		{
  			m_alParams.add(new Double(x));
  		}
	}	
		
	public void setLong(long x) throws SQLException
	{
		m_nSetParamsCounter++;
		m_PreparedStatement.setLong(m_nSetParamsCounter, x);
		
		// The params list is only kept when the log level requires it
  		if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
  		{
  			m_alParams.add(new Long(x));
  		}
	}	
			
	public void setByte(byte x) throws SQLException
	{
		m_nSetParamsCounter++;
		m_PreparedStatement.setByte(m_nSetParamsCounter, x);
		
		// The params list is only kept when the log level requires it
  		if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
  		{
  			m_alParams.add(new Byte(x));
  		}
	}	
	
	public void setString(String x) throws SQLException
	{
		// Handle nulls...
		if(x != null) {
			m_nSetParamsCounter++;
			m_PreparedStatement.setString(m_nSetParamsCounter, x);
			
			// The params list is only kept when the log level requires it
			if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
			{
				m_alParams.add(x);
			}
		} else {
			// A null still consumes one position through setNull, so later parameters keep their
			// places.
			setNull(Types.VARCHAR);
		}
	}
		
	public void setBytes(byte[] x) throws SQLException
	{
		// Handle nulls...
		if(x != null) {
			m_nSetParamsCounter++;
			m_PreparedStatement.setBytes(m_nSetParamsCounter, x);
			
			// The params list is only kept when the log level requires it
			if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
			{
				m_alParams.add(x);
			}
		} else {
			setNull(Types.VARBINARY);
		}
	}
		
	public void setBinaryStream(InputStream x, int length) throws SQLException
	{
		// Handle nulls...
		if(x != null) {
			m_nSetParamsCounter++;
			m_PreparedStatement.setBinaryStream(m_nSetParamsCounter, x, length);
			
			// The params list is only kept when the log level requires it
			if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
			{
				m_alParams.add(x);
			}
		} else {
			setNull(Types.VARBINARY);
		}
	}	
	
	public void setDate(Date x) throws SQLException
	{
		// Handle nulls...
		if(x != null) {
			m_nSetParamsCounter++;
			m_PreparedStatement.setDate(m_nSetParamsCounter, x);
			
			// The params list is only kept when the log level requires it
			if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
			{
				m_alParams.add(x);
			}
		} else {
			setNull(Types.DATE);
		}
	}
	
	public void setTimestamp(Timestamp x) throws SQLException
	{
		// Handle nulls...
		if(x != null) {
			m_nSetParamsCounter++;
			m_PreparedStatement.setTimestamp(m_nSetParamsCounter, x);
			
			// The params list is only kept when the log level requires it
			if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
			{
				m_alParams.add(x);
			}
		} else {
			setNull(Types.TIMESTAMP);
		}
	}
	
	public void setBinaryStream(byte[] bytes, String fieldName) throws SQLException
	{
		try
		{
			CDatabaseFieldsInfo dbFieldsInfo = (m_dbContext.getDbSchemaProperties()).getDatabaseFieldsInfo();
			
			// Get the field type to see if we should insert a Blob data type
			int nFieldType = (dbFieldsInfo == null) ? 0 : dbFieldsInfo.getFieldType(fieldName);
	
			if (nFieldType == Types.BLOB)
			{
				Blob blob = new CSimpleBlobImpl(bytes);
				setBlob(blob);
			}
			else
			{
				if (bytes != null)
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
					m_nSetParamsCounter++;
					m_PreparedStatement.setBinaryStream(m_nSetParamsCounter, bais, bytes.length);
					// Closing a ByteArrayInputStream has no effect, so the driver can still read
					// the bytes when the statement executes.
					bais.close();
					
					if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
					{
						m_alParams.add("# binary stream #");
					}
				} else {
					setNull(Types.BINARY);
				}
			}
		} catch (Exception e) {
			// Only the message is carried over into the SQLException; the original exception is
			// not attached as a cause.
			throw new SQLException("Failed to set binary stream for field '" + fieldName + "' : " + e.getMessage());
		}
	}	
		
	public void setAsciiStream(InputStream x, int length) throws SQLException
	{
		// Handle nulls...
		if(x != null) {
			m_nSetParamsCounter++;
			m_PreparedStatement.setAsciiStream(m_nSetParamsCounter, x, length);
			
			// The params list is only kept when the log level requires it
			if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
			{
				m_alParams.add("# ascii stream #");
			}
		} else {
			setNull(Types.CLOB);
		}
	}
		
	public void setCharacterStream(Reader x, int length) throws SQLException
	{
		// Handle nulls...
		if(x != null) {
			m_nSetParamsCounter++;
			m_PreparedStatement.setCharacterStream(m_nSetParamsCounter, x, length);
			
			// The params list is only kept when the log level requires it
			if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
			{
				m_alParams.add("# character stream #");
			}
		} else {
			setNull(Types.CLOB);
		}
	}
		
	public void setClob(Clob x) throws SQLException
	{
		// Handle nulls...
		if(x != null) {
			m_nSetParamsCounter++;
			m_PreparedStatement.setClob(m_nSetParamsCounter, x);
			
			// The params list is only kept when the log level requires it
			if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
			{
				// Reads back at most CLOB_TO_LOG_LIMIT characters, 1-based, for the log. A
				// 200-character clob logs its first 50 characters, and a 10-character clob logs
				// all 10.
				long nActualLength = x.length();
				nActualLength = Math.min(CLOB_TO_LOG_LIMIT, nActualLength);// log at most CLOB_TO_LOG_LIMIT chars of the clob data. If clob is shorter then log the actual clob length. 
				String strClob = x.getSubString(1, (int) nActualLength);

				m_alParams.add("### Clob! Begins with : " + strClob + " ###");
			}
		} else {
			setNull(Types.CLOB);
		}
	}
	
	/**
	 * Sets a Blob parameter; a null value is set as a BLOB null.
	 */
	public void setBlob(Blob x) throws SQLException
	{
		// Handle nulls...
		if(x != null) {
			m_nSetParamsCounter++;
			m_PreparedStatement.setBlob(m_nSetParamsCounter, x);
			
			// The params list is only kept when the log level requires it
			if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
			{
				m_alParams.add("### Blob! ###");
			}
		} else {
			setNull(Types.BLOB);
		}
	}
	
	/**
	 * Sets an object parameter; null values are rejected.
	 */
	public void setObject(Object x) throws SQLException
	{
		// Handle nulls...
		if(x != null) {
			m_nSetParamsCounter++;
			m_PreparedStatement.setObject(m_nSetParamsCounter, x);
			
			// The params list is only kept when the log level requires it
			if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
			{
				m_alParams.add(x);
			}				
		} else {
			// Unlike the other setters, a null is rejected, because no SQL type is known to bind
			// it with. The counter is not advanced in that case.
			throw new SQLException("Cannot set null object as parameter");
		}
	}

	/**
	 * Sets a null value into the prepared statement.
	 * 
	 * @param sqlType the null value's SQL type.
	 * @see java.sql.PreparedStatement#setNull(int)
	 */
	public void setNull(int sqlType) throws SQLException
	{
		m_nSetParamsCounter++;
		m_PreparedStatement.setNull(m_nSetParamsCounter, sqlType);

		// The params list is only kept when the log level requires it
  		if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
  		{
  			m_alParams.add("NULL");
  		}			
	}

	/**
	 * Sets a null value into the prepared statement.
	 * <br>Do not use if you know the sqlType, because we need to know ourselves which are the time fields.
	 * 
	 * @param classOfNullValue the null value's class.
	 * @see java.sql.PreparedStatement#setNull(int)
	 */
	public void setNull(Class classOfNullValue) throws CTdDbException, SQLException
	{
		String className = classOfNullValue.getName();

		// Names are compared, so Date here means java.sql.Date. A java.util.Date class, or any
		// class not listed, throws CTdDbException.
		if (className.equalsIgnoreCase(String.class.getName()))
		{
			setNull(Types.VARCHAR);
		}
		else if (className.equalsIgnoreCase(Date.class.getName()))
		{
			setNull(Types.DATE);
		}
		else if (className.equalsIgnoreCase(Timestamp.class.getName()))
		{
			setNull(Types.TIMESTAMP);
		}
		else if (className.equalsIgnoreCase(Integer.class.getName()))
		{
			setNull(Types.INTEGER);
		}
		else
		{
			throw new CTdDbException("Cannot set NULL parameter value for class '" + className + "'");
		}
	}
	
	/**
	 * Executes the SQL query in this PreparedStatement object and returns the 
	 * ResultSet object generated by the query.
	 * @see java.sql.PreparedStatement#executeQuery()
	 */
	public ResultSet executeQuery() throws SQLException
	{
		if (m_shouldLogExecution 
				&& CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.DBG))
		{
			CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "executeQuery [" + 
														m_dbContext.getDbSchemaName() + "] on dbcon " + m_theConnection, getSqlAsString());
		}

		// Only one result set is kept per statement, so the previous one is closed before a new
		// query replaces it.
		if (m_rs != null)
		{
			m_rs.close();
		}

		ResultSet rs = m_PreparedStatement.executeQuery();
		m_rs = new CTdResultSet(rs, this);
		
		// Now all the parameters must be cleared.
		clearParameters();

		return m_rs;
	}
	
	/**
	 * Executes the SQL statement in this PreparedStatement object, which must be an SQL 
	 * INSERT, UPDATE or DELETE statement; or an SQL statement that returns nothing, such 
	 * as a DDL statement
	 * @see java.sql.PreparedStatement#executeUpdate()
	 */
	public int executeUpdate() throws SQLException
	{
		if (m_shouldLogExecution 
				&& CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.DBG))
		{
			CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "executeUpdate [" + 
														m_dbContext.getDbSchemaName() + "] on dbcon " + m_theConnection, getSqlAsString());
		}

		int nRes = m_PreparedStatement.executeUpdate();

		// Now all the parameters must be cleared.
        clearParameters();
        
        return nRes;
	}
	
	public void clearParameters() throws SQLException
	{
		// Resetting to 0 makes the next setter bind JDBC index 1. Every execute method calls this,
		// so a statement can be reused by setting all its parameters again in order.
		m_nSetParamsCounter = 0;
      
		m_PreparedStatement.clearParameters();

		// The params list is only kept when the log level requires it
		if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.ERR))
		{
			m_alParams.clear();
		}		
	}
	      
	public void close() throws SQLException
	{
		try
		{
			if (m_PreparedStatement != null)
			{
				// The result set is closed before its statement, and the warning prints the
				// creation stack captured in the constructor. That stack shows which caller left
				// the result set open.
				if (m_rs != null && !m_rs.isClosed()) {
					CLogManager.getLogger(getClass().getName()).warning(getClass().getName(), "close", "ResultSet not properly closed for sql '" + m_SQL + "' on schema '" + m_dbContext + "'. Statement was created at : " + (m_stackTraceExc == null ? "" : CTdExceptions.getStackTrace(m_stackTraceExc)));
					m_rs.close();
				}
				m_PreparedStatement.close();
			}
			
			if (m_theConnection != null)
			{
				// Returns the pooled connection; this is the only place the statement gives it
				// back.
				CConnectionManager.getInstance().freeConnection(this.m_dbContext, m_theConnection);
			}
			
			if (ITdDebugMode.DEBUG_CPOOL)
			{
				CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "close",
						"Closing statement on db con "+ m_theConnection + 
						" for sql '" + m_SQL + "' on schema '" + m_dbContext + "'. Statement was created at : " + (m_stackTraceExc == null ? "" : CTdExceptions.getStackTrace(m_stackTraceExc)));				
			}
			
			// Cleared last, after the debug log has used it, so that finalize does nothing on a
			// closed statement. If freeConnection throws, the field stays set.
			m_theConnection = null;
		}
		catch (CTdDbException e)
		{
			// CTdDbException from the pool is rethrown as SQLException with its message only.
			throw new SQLException(e.getMessage());
		}
	}	
	
	/**
	 * Gets the whole SQL string, including the parameters and the statement information.
	 *
	 * @param sTitle the title (our info)
	 * @return the statement string
	 */
	private String getDebugInfoString(String sTitle)
	{
		StringBuffer res = new StringBuffer();
		
		res.append(sTitle + ":");
		
		res.append("DB = '" + m_dbContext + "'" + " SQL = '" + m_SQL + "'");
		
		res.append("\nParams :\n");

		// The params list is absent when parameter logging is off
		if (m_alParams != null)
		{
			for (int i = 0; i < m_alParams.size(); i++)
			{
				String sClassName = m_alParams.get(i).getClass().getName();
				res.append((i + 1) + "\t" + sClassName + " = " + m_alParams.get(i).toString() + "\n");
			}
		}

		return res.toString();
	}
	
	/**
	 * <p>
	 * Returns a string instead of fields ('?').
	 * </p>
	 */
	public String getSqlAsString()
	{
		String res = "";

		try
		{
			StringBuffer sb = new StringBuffer();

			// StringTokenizer drops the "?" characters and hands back the text between them, and a
			// value is appended after each text piece in order. For example, "a=? and b=?" with
			// params [1, "x"] gives "a=1 and b='x'". A trailing piece after the last "?" gets no
			// value once the params run out.
			StringTokenizer st = new StringTokenizer(m_SQL, "?");
			int count = 0;
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				sb.append(token);

				if (m_alParams != null)
				{
					if (count < m_alParams.size())
					{
						Object paramObject = m_alParams.get(count);
						String value = (paramObject != null ? paramObject.toString() : "NULL");

						if (paramObject instanceof String)
						{
							value = "'" + value + "'";
						}

						sb.append(value);
					}
					count++;
				}
			}

			res = sb.toString();
		}
		catch (Exception e)
		{
			// Any failure, including a null m_SQL, yields this fixed text instead of an exception,
			// so logging never breaks execution.
			res = "failed to show the sql statement";
		}

		return res;
	}
	
	/**
	 * Sets the statement parameters from the values of the given key,
	 * skipping the key fields whose value is null.
	 */
	public void setParamsByKey(IKey theKey) throws CTdException, SQLException
	{
		int nKeySize = theKey.size();
		int i = 0;

		try
		{
			for (i=0; i < nKeySize; i++)
			{
				Object valueObj = theKey.getKeyFieldValueAt(i);
				// Fields flagged as null are skipped entirely and consume no position. The SQL
				// must therefore carry no '?' for them. A field not flagged null that still holds
				// a null value is treated as a corrupt key.
				if (theKey.isNullValueAt(i) == false)
				{
					if (valueObj == null)
					{
						throw new CTdException("Invalid key structure : null value object");
					}
					privateSetParam(valueObj);
				}
			}
		}
		catch (Exception e)
		{
			// i still holds the index of the field being set when the failure occurred, so the
			// message names that field.
			throw new CTdException("Failed to set query parameter for field '" + 
					theKey.getKeyFieldNameAt(i) + "'", e);
		}
	}
	
	/* 
	* This private method was created in order to reduce the duplicity while setting a param inside this class.
	* a set method for this parameter can be made in this method if necessary
	*/
	private void privateSetParam(Object valueObj)
	throws SQLException
	{
		// Use the base method which sets the object instead of explicit casting to string
		setObject(valueObj);
	}

	private void privateSetParam(int fieldType, String fieldValue)
	throws SQLException, ParseException, IOException, CTdException
	{
		switch(fieldType)
		{
			case Types.TIMESTAMP :
			{
				java.util.Date udate = null;

				String sFormatVerifier = fieldValue;

				/* 2005-06-30 00:00:00 or 2005-06-30 */
				if (sFormatVerifier.length() <= "yyyy-MM-dd".length())
				{
					udate = CTdGeneralFunctions.getDateFormatter().parse(fieldValue);
				}
				else /* HH:mm:ss */
				if (sFormatVerifier.length() <= "yyyy-MM-dd HH:mm:ss".length())
				{
					udate = CTdGeneralFunctions.getFullTimestampFormatter().parse(fieldValue);
				}
				else /* HH:mm:ss.fffffffff */
				{
					udate = Timestamp.valueOf(fieldValue);
				}

				Timestamp timestamp = new Timestamp(udate.getTime());
				setTimestamp(timestamp);
				break;
			}

			case Types.LONGVARBINARY :
			case Types.VARBINARY :
			case Types.LONGVARCHAR :
			{
				// These binary and long-text types are all bound as a character stream over the
				// string's characters.
				Reader reader1 = new StringReader(fieldValue);
				setCharacterStream(reader1, fieldValue.length());
				break;
			}
				
			case Types.CLOB :
			{
				Clob clobObj = new CSimpleClobImpl(fieldValue);
				setClob(clobObj);
				break;
			}

			case Types.DECIMAL :
			case Types.NUMERIC :
			{
				// With no '.', Integer.parseInt is used, and values outside the int range throw
				// NumberFormatException.
				if (fieldValue.indexOf('.') == -1) //type is integer
				{
					int numValue = Integer.parseInt(fieldValue);
					setInt(numValue);
				}
				else //type is float
				{
					// The fraction is dropped; the value is set as an int
					double dValue = Double.parseDouble(fieldValue);
					// The cast truncates toward zero: "12.9" becomes 12 and "-12.9" becomes -12.
					// Values beyond the int range saturate, so 1e10 becomes 2147483647.
					setInt((int)dValue);
				}
				break;
			}

			case Types.BIGINT :
			case Types.INTEGER :
			case Types.TINYINT :
			case Types.SMALLINT :
			{
				// BIGINT is parsed as an int too, so values outside the int range throw
				// NumberFormatException.
				int intValue = Integer.parseInt(fieldValue);
				setInt(intValue);
				break;
			}

			case Types.FLOAT :
			{
				float fValue = Float.parseFloat(fieldValue);
				setFloat(fValue);
				break;
			}

			case Types.DOUBLE :
			{
				double dValue = Double.parseDouble(fieldValue);
				setDouble(dValue);
				break;
			}

			case Types.CHAR :
			case Types.VARCHAR :
			{
				setString(fieldValue);
				break;
			}

			case Types.BIT :
			// BIT has no conversion here and is reported together with the unknown types.
			default :
			{
				throw new CTdException("Field value '" + fieldValue 
						+ "' is of unsupported field type '" + fieldType + "'");
			}
		} //end of switch
	}
	
	/** Sets the prepared statement parameters from the given collection, in order.
	 *  Each value is set as an object; null values are rejected. */
	public void setParams(Collection params) throws CTdException
	{
		// Case no parameters specified.
		if(params == null) return;

		int currentParam = 0;

		try
		{
			for(Iterator iter = params.iterator(); iter.hasNext(); ) {
				privateSetParam(iter.next());
				currentParam++;
			}
		}
		catch(Exception e)
		{
			// currentParam is the 0-based position of the value that failed. A null element fails
			// inside setObject.
			throw new CTdException("Failed to set query parameter number " + currentParam,e);
		}
	}
	
	/**
	 * Sets the parameters of the parameterized query, converting the string values
	 * by the database field types and setting nulls for empty values of nullable fields.
	 */
	public void setParams(CBaseDBContext dbContext, CQueryParams params) throws CTdException
	{
		try
		{
			if(params == null || params.size() == 0) return;

			CDatabaseFieldsInfo dbFieldsInfo = (dbContext.getDbSchemaProperties()).getDatabaseFieldsInfo();

			for (int i = 0; i < params.size(); i++)
			{
				Object objCurrentValue = params.getParamFieldValue(i);
				boolean bValueTypeIsReal = params.getValueTypeIsReal(i);

				// Values flagged as real already have the Java type the column needs, so they go
				// straight to setObject without string conversion.
				if(bValueTypeIsReal) {
							/* Param already matches exactly the type needed for query & statement.
							 * In this case we use the function which gets object & determines type,
							 * instead of using the function which gets fieldname & value in String.
							 * 
							 */ 
					privateSetParam(objCurrentValue);
				} else {
					String sCurrentField = params.getParamFieldName(i);
					int nFieldType = dbFieldsInfo.getFieldType(sCurrentField);

					// Here the field's declared type is used for the null. A null value for a
					// non-nullable field reaches toString below and fails, surfacing as the
					// wrapped CTdException.
					if (objCurrentValue == null && dbFieldsInfo.getFieldIsNullable(sCurrentField))
					{
						setNull(nFieldType);
					}
					else
					{
						String sCurrentValue = objCurrentValue.toString();
						
						// An empty string for a nullable field is bound as a SQL null rather than
						// as an empty value.
						if (sCurrentValue.length() == 0 && dbFieldsInfo.getFieldIsNullable(sCurrentField))
						{
							setNull(nFieldType);
						}
						else
						{
							privateSetParam(nFieldType, sCurrentValue);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			throw new CTdException("Failed to set params in the parametrized query",e);
		}
	}
	
	//----------------------- All this function should not be called -------------------------
	public void setNull(int parameterIndex, int sqlType) throws SQLException
	{
		// All index-based setters throw, so positions come only from m_nSetParamsCounter. Binding
		// an explicit index would not advance the counter, and the next ordered setter would
		// overwrite it.
		throw new SQLException ("Unsupported function");
	}
	
	public void setBoolean(int parameterIndex, boolean x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setByte(int parameterIndex, byte x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setShort(int parameterIndex, short x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setInt(int parameterIndex, int x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setLong(int parameterIndex, long x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setFloat(int parameterIndex, float x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setDouble(int parameterIndex, double x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setString(int parameterIndex, String x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setBytes(int parameterIndex, byte[] x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setDate(int parameterIndex, Date x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setTime(int parameterIndex, Time x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}					
	
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
	{
		throw new SQLException ("Unsupported function");
	}
	
	public ResultSetMetaData getMetaData() throws SQLException
	{
		return m_PreparedStatement.getMetaData();
	}					
									
	public void addBatch() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
	
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
	
	public void setRef(int i, Ref x) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}			
	
	public void setBlob(int i, Blob x) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
	
	public void setClob(int i, Clob x) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
	
	public void setArray(int i, Array x) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
	
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
	
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
									
	public void setObject(int parameterIndex, Object x) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
							
	public boolean execute() throws SQLException
	{
		if (m_shouldLogExecution 
				&& CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.DBG))
		{
			CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "execute [" + 
														m_dbContext.getDbSchemaName() + "] on dbcon " + m_theConnection, getSqlAsString());
		}
				
		boolean res = m_PreparedStatement.execute();

		// Now all the parameters must be cleared.
        clearParameters();
		
        return res;
	}					
	
	public ResultSet executeQuery(String sql) throws SQLException
	{
		if (m_shouldLogExecution 
				&& CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.DBG))
		{
			CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "executeQuery(String) [" + 
														m_dbContext.getDbSchemaName() + "] on dbcon " + m_theConnection, sql);
		}

		// Same rule as executeQuery(): the previous result set is closed before it is replaced.
		if (m_rs != null)
		{
			m_rs.close();
		}
		
		ResultSet rs = m_PreparedStatement.executeQuery(sql);
		m_rs = new CTdResultSet(rs, this);

		// Now all the parameters must be cleared.
        clearParameters();
        
		return m_rs;
	}
	
	public int executeUpdate(String sql) throws SQLException
	{		
		if (m_shouldLogExecution 
				&& CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.DBG))
		{
			CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "executeUpdate(String) [" + 
														m_dbContext.getDbSchemaName() + "] on dbcon " + m_theConnection, sql);
		}
	
		int res = m_PreparedStatement.executeUpdate(sql);

		// Now all the parameters must be cleared.
        clearParameters();

        return res;
	}					
	
	public int getMaxFieldSize() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}					
	
	public void setMaxFieldSize(int max) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}						
	
	public int getMaxRows() throws SQLException
	{
		return m_PreparedStatement.getMaxRows();
	}						
	
	public void setMaxRows(int max) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}						
	
	public void setEscapeProcessing(boolean enable) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}					
			
	public int getQueryTimeout() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
	
	public void setQueryTimeout(int seconds) throws SQLException
	{
		m_PreparedStatement.setQueryTimeout(seconds);	
	}
	
	public void cancel() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}										
	
	public SQLWarning getWarnings() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}										
	
	public void clearWarnings() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
		
	public void setCursorName(String name) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}										
							
	public boolean execute(String sql) throws SQLException
	{
		if (m_shouldLogExecution 
				&& CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.DBG))
		{
			CLogManager.getLogger(getClass().getName()).debug(getClass().getName(), "execute(String) [" + 
														m_dbContext.getDbSchemaName() + "] on dbcon " + m_theConnection, sql);
		}		
    
		boolean res = m_PreparedStatement.execute(sql);

		// Now all the parameters must be cleared.
        clearParameters();

        return res;
	}					
	
	public ResultSet getResultSet() throws SQLException
	{
		// Returns the wrapper from the last query, which may already be closed, or null if no
		// query has run.
		return m_rs;
	}
	
	public int getUpdateCount() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
	
	public boolean getMoreResults() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
	
	public void setFetchDirection(int direction) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}				
	
	public int getFetchDirection() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}				
	
	public void setFetchSize(int rows) throws SQLException
	{
		// The fetch size never exceeds the max rows limit (0 means no limit)
		int maxRows = getMaxRows();
		// A max rows value of 0 means no limit. For example, rows 500 with max rows 100 sets a
		// fetch size of 100, while rows 500 with max rows 0 sets 500.
		if (maxRows == 0)
		{
			maxRows = Integer.MAX_VALUE;
		}
		m_PreparedStatement.setFetchSize (Math.min(rows, maxRows));		
	}							
	
	public int getFetchSize() throws SQLException
	{
		return m_PreparedStatement.getFetchSize();
	}									
	
	public int getResultSetConcurrency() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}					
				
	public int getResultSetType() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}					
	
	public void addBatch(String sql) throws SQLException
	{
		throw new SQLException("Unsupported function");
	}			
	
	public void clearBatch() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}
	
	public int[] executeBatch() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}	
	
	public Connection getConnection() throws SQLException
	{
		throw new SQLException("Unsupported function");
	}

	/**
	 * It is responsibility of the caller who gets the database meta data from the connection,
	 * to get connection for short period of time, since we do not allow FREE this connection until
	 * the statement is CLOSED.
	 */
	public DatabaseMetaData getDatabaseMetaData() throws SQLException
	{
		// The connection stays held by this statement until close(), even while callers use this
		// metadata.
		return m_theConnection.getMetaData();
	}

	/**
	* Executes a straight forward update SQL command - for example "DELETE FROM dba.TableName WHERE FieldLinkID = 1";
	* In this method, the arguments list is null because this is an elementary update SQL statement which does not require
	*  any arguments.
	*  In case some of the details which needed to construct the simple SQL needed some arguments, you need to concatenate the query build
	* from the SQL optional string and the arguments list.
	*/
	public static int executeUpdateSimpleSQL(String sql, CBaseDBContext dbContext) throws CTdException
	{
     	int updatedRecs = 0;
     	CTdPreparedStatement tdpStmt = null;
		try
		{
			tdpStmt = new CTdPreparedStatement(dbContext, sql);
			updatedRecs = tdpStmt.executeUpdate();	 
		}
		catch (Exception e)
		{
			throw new CTdException("Failed to execute SQL: " + sql, e);
		}
		finally
		{
			try
			{
				if (tdpStmt != null)
				{
					// Closing in finally returns the connection to the pool on both success and
					// failure. Close errors are dropped so the original failure is the one
					// reported.
					tdpStmt.close();
				}
			}
			catch (SQLException e)
			{
			}
		}

		return updatedRecs;
	}

	/**
	* Executes a custom SQL update statement.
	* 
	* @param sql The parametrized SQL, e.g. UPDATE table SET name = ? WHERE table = ?
	* @param args The array of arguments for the parametrized sql.
	*/
	public static int executeUpdateSQLWithStringParams(String sql, String[] args,CBaseDBContext dbContext) throws CTdException
	{
     	int updatedRecs = 0;
     	CTdPreparedStatement tdpStmt = null;
		try
		{
			tdpStmt = new CTdPreparedStatement(dbContext, sql);
			if (args != null)
			{
				for(int i=0;i<args.length;i++)
				{
					// A null element is bound as a VARCHAR null and still takes its position.
					tdpStmt.setString(args[i]);	
				}
			}

			updatedRecs = tdpStmt.executeUpdate();	 
		}
		catch (Exception e)
		{
			throw new CTdException("Failed to execute SQL: " + sql, e);
		}
		finally
		{
			try
			{
				if (tdpStmt != null)
				{
					// Same cleanup rule as executeUpdateSimpleSQL: the connection goes back to the
					// pool, and close errors are ignored.
					tdpStmt.close();
				}
			}
			catch (SQLException e)
			{
			}
		}

		return updatedRecs;
	}

	/**
	 * Gets the holdability of the ResultSet.
	 * 	 @return one of the following ResultSet constants:
	 * HOLD_CURSORS_OVER_COMMIT or CLOSE_CURSORS_AT_COMMIT
	 */
	public final int getResultSetHoldability() throws SQLException {
		return m_PreparedStatement.getResultSetHoldability();
	}
	/**
	 * Delegates to getMoreResults() of the underlying statement; the current flag is ignored.
	 */
	public final boolean getMoreResults(int current) throws SQLException {
		return m_PreparedStatement.getMoreResults();
	}
	/* (non-Javadoc)
	 * @see java.sql.Statement#getGeneratedKeys()
	 */
	public final ResultSet getGeneratedKeys() throws SQLException {
		return m_PreparedStatement.getGeneratedKeys();
	}
/* (non-Javadoc)
	 * @see java.sql.Statement#executeUpdate(java.lang.String, java.lang.String[])
	 */
	public final int executeUpdate(String sql, String[] columnNames) throws SQLException {
		return m_PreparedStatement.executeUpdate(sql, columnNames);
	}
	/* (non-Javadoc)
	 * @see java.sql.Statement#executeUpdate(java.lang.String, int[])
	 */
	public final int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLException("executeUpdate - not implemented");
	}
	/* (non-Javadoc)
	  * @see java.sql.Statement#executeUpdate(java.lang.String, int)
	  */
	public final int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		return m_PreparedStatement.executeUpdate(sql,autoGeneratedKeys);
	}
	/* (non-Javadoc)
	  * @see java.sql.Statement#execute(java.lang.String, int)
	  */
	public final boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		return m_PreparedStatement.execute(sql, autoGeneratedKeys);
	}
	/* (non-Javadoc)
	  * @see java.sql.Statement#execute(java.lang.String, int[])
	  */
	public final boolean execute(String sql, int[] columnIndexes) throws SQLException {
		return m_PreparedStatement.execute(sql, columnIndexes);
	}
	/* (non-Javadoc)
	  * @see java.sql.Statement#execute(java.lang.String, java.lang.String[])
	  */
	public final boolean execute(String sql, String[] columnNames) throws SQLException {
		return m_PreparedStatement.execute(sql, columnNames);
	}
	
	public final void setURL(int parameterIndex, URL x) throws SQLException
	{
		// This one delegates with the caller's index, bypassing m_nSetParamsCounter and
		// m_alParams. Later ordered setters are numbered as if it had never been called.
		m_PreparedStatement.setURL(parameterIndex, x);
	}
	
	public final ParameterMetaData getParameterMetaData() throws SQLException
	{
		return m_PreparedStatement.getParameterMetaData();
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException
	{
		m_PreparedStatement.setAsciiStream(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException
	{
		m_PreparedStatement.setAsciiStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException
	{
		m_PreparedStatement.setBinaryStream(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException
	{
		m_PreparedStatement.setBinaryStream(parameterIndex, x, length);
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader x) throws SQLException
	{
		m_PreparedStatement.setCharacterStream(parameterIndex, x);
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader x, long length) throws SQLException
	{
		m_PreparedStatement.setCharacterStream(parameterIndex, x, length);
	}

	public void setBlob(int parameterIndex, java.io.InputStream x) throws SQLException
	{
		m_PreparedStatement.setBlob(parameterIndex, x);
	}

	public void setBlob(int parameterIndex, java.io.InputStream x, long length) throws SQLException
	{
		m_PreparedStatement.setBlob(parameterIndex, x, length);
	}

	public void setClob(int parameterIndex, java.io.Reader x, long length) throws SQLException
	{
		m_PreparedStatement.setClob(parameterIndex, x, length);
	}

	public void setClob(int parameterIndex, java.io.Reader x) throws SQLException
	{
		m_PreparedStatement.setClob(parameterIndex, x);
	}

	public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException
	{
		m_PreparedStatement.setRowId(parameterIndex, x);
	}

	public void setNString(int parameterIndex, String x) throws SQLException
	{
		m_PreparedStatement.setNString(parameterIndex, x);
	}

	public void setNCharacterStream(int parameterIndex, java.io.Reader x) throws SQLException
	{
		m_PreparedStatement.setNCharacterStream(parameterIndex, x);
	}

	public void setNCharacterStream(int parameterIndex, java.io.Reader x, long length) throws SQLException
	{
		m_PreparedStatement.setNCharacterStream(parameterIndex, x, length);
	}

	public void setNClob(int parameterIndex, java.io.Reader x, long length) throws SQLException
	{
		m_PreparedStatement.setNClob(parameterIndex, x, length);
	}

	public void setNClob(int parameterIndex, java.io.Reader x) throws SQLException
	{
		m_PreparedStatement.setNClob(parameterIndex, x);
	}

	public void setNClob(int parameterIndex, java.sql.NClob x) throws SQLException
	{
		m_PreparedStatement.setNClob(parameterIndex, x);
	}

	public void setSQLXML(int parameterIndex, java.sql.SQLXML x) throws SQLException
	{
		m_PreparedStatement.setSQLXML(parameterIndex, x);
	}

	public void setPoolable(boolean parameterIndex) throws SQLException
	{
		m_PreparedStatement.setPoolable(parameterIndex);
	}

	public boolean isPoolable() throws SQLException
	{
		return m_PreparedStatement.isPoolable();
	}

	public void closeOnCompletion() throws SQLException
	{
		m_PreparedStatement.closeOnCompletion();
	}

	public boolean isCloseOnCompletion() throws SQLException
	{
		return m_PreparedStatement.isCloseOnCompletion();
	}

	public <T> T unwrap(Class<T> type) throws SQLException
	{
		return m_PreparedStatement.unwrap(type);
	}

	public boolean isWrapperFor(Class<?> type) throws SQLException
	{
		return m_PreparedStatement.isWrapperFor(type);
	}

	public boolean isClosed() throws SQLException
	{
		return m_PreparedStatement.isClosed();
	}
}
