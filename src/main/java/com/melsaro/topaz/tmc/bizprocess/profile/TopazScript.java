package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.functions.Min;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Category;

/**
 * This class represents a single script.
 * The class contains information regarding this script including script's transactions and 
 * other information like transactions' order.   
 *
 */
public class TopazScript implements Serializable {
	
	/**
	 * The category is transient, so it is null after deserialization; getCategory rebuilds it
	 * before any logging.
	 */
	private transient Category _category = Log4jCategoryFactory.getInstance(topazScriptClass == null ? (topazScriptClass = classForName("com.melsaro.topaz.tmc.bizprocess.profile.TopazScript")) : topazScriptClass );
	/* These fields are bound to Scripts table */
    private int 		_profileID;
    private int  		_scriptID;
    private String 		_scriptName;
    private String 		_crc;
    private Date		_lastUpdate;
    private String 		_description;
    private int			_scriptType;
    private String		_bpRepositoryID;
	
    private StringBuffer 	_scriptData;
    private boolean			_isScriptDataLoaded = false;

    /** dbCtx used to read/write data when accessing DB. */
    private DbContext		_dbCtx = null;
    
    /**
     * Script's transactions.
     */
	private TopazTransaction[] _transactions;
	
	/** Temp file used to accumulate script data during script loading */
	private File _scriptTempFile = null;

	/** Cached class object used to obtain the logging category. */
	static Class topazScriptClass;
	
	/**
	 * Empty constructor.
	 */
	public TopazScript() {
		// Every field gets a non-null default, with lastUpdated set to the current time.
		int		profileID	= 0;
		int		scriptID	= 0;
		String	scriptName	= "";
		String	crcValue	= "";
		Date 	lastUpdated	= new Date(); 
		String	description	= "";
		int		scriptType	= 0;
		this.setScriptValues(profileID, scriptID, scriptName, crcValue, lastUpdated, description, scriptType);
	}

	/**
	 * Creates a new Script object.
	 */
	public TopazScript(
			  int 		profileID
			, int 		scriptID
			, String 	scriptName
			, String 	crcValue 
			, Date 		lastUpdated 
			, String 	description
			, int 		scriptType
			) {
		setScriptValues(profileID, scriptID, scriptName, crcValue, lastUpdated, description, scriptType);
	}

	/**
	 * Creates a new Script object.
	 */
	public TopazScript(
			  int 		profileID
			, int 		scriptID
			, String 	scriptName
			, String 	crcValue 
			, Date 		lastUpdated 
			, String 	description
			, int 		scriptType
			, String	bpRepositoryID
			) {
		setScriptValues(profileID, scriptID, scriptName, crcValue, lastUpdated, description, scriptType, bpRepositoryID);
	}
	

    /**
     * Creates a new Script object and sets its values by calling <a href="#loadScriptInfo">loadScriptInfo</a>.
     */
    public TopazScript(DbContext dbCtx, int profileID, String scriptName, boolean readScriptData) throws SQLException {
    	_dbCtx		= dbCtx;
    	_profileID	= profileID;
    	// The script ID must be set before loadScriptInfo, because the transaction load it may
    	// trigger filters on getScriptID().
    	_scriptID	= ScriptHelper.getScriptId(scriptName, _profileID, dbCtx);
    	loadScriptInfo(profileID, scriptName, readScriptData);
    }


	/**
     * Creates a new Script object and sets its values and transactions' values by calling <a href="#loadScriptInfo">loadScriptInfo</a>.
     */
    public TopazScript(DbContext dbCtx, int profileID, String scriptName, boolean readScriptData, boolean readTransactionsData) throws SQLException {
    	_dbCtx		= dbCtx;
    	_profileID	= profileID;
    	_scriptID	= ScriptHelper.getScriptId(scriptName, _profileID, dbCtx);
    	loadScriptInfo(profileID, scriptName, readScriptData, readTransactionsData);
    }
	
	/**
	 * Creates a new Script object.
	 */
	public TopazScript(ResultSet rs) throws SQLException {
		setScriptValues(rs);
	}

	
    /**
     * Sets this Script object's value.
     */
    public void setScriptValues(
    		  int 		profileID
    		, int 		scriptID
    		, String 	scriptName
    		, String 	crcValue 
    		, Date 		lastUpdated 
    		, String 	description
    		, int 		scriptType
    		) 
	{
		// This overload stores an empty BP repository ID.
		setScriptValues(profileID, scriptID, scriptName, crcValue, lastUpdated, description, scriptType, "");
    }


    /**
     * Sets this Script object's value.
     */
    public void setScriptValues(
    		  int 		profileID
    		, int 		scriptID
    		, String 	scriptName
    		, String 	crcValue 
    		, Date 		lastUpdated 
    		, String 	description
    		, int 		scriptType
    		, String	bpRepositoryID
    		) 
	{
        _profileID 		= profileID;
        _scriptID 		= scriptID;
        _scriptName 	= scriptName;
        _crc 			= crcValue;
    	_lastUpdate		= lastUpdated;
		_description 	= description;
		_scriptType 	= scriptType;
		_bpRepositoryID = bpRepositoryID;
    }


	/**
	 * Sets this Script object's value from a ResultSet.
	 * @throws SQLException 
	 */
	public void setScriptValues(ResultSet rs) throws SQLException  {
        int		profileID 	= rs.getInt("SESSION_ID");
        int 	scriptID 	= rs.getInt("SC_ID");
        String 	scriptName 	= rs.getString("SC_NAME");
        String 	crcValue	= rs.getString("SC_CRC");
    	// getDate keeps only the date part of SC_UPDATETIME.
    	Date 	lastUpdated = rs.getDate("SC_UPDATETIME");
		String 	description	= rs.getString("SC_SCRIPT_DESC");
        int		scriptType	= rs.getInt("SC_SCRIPT_TYPE_ID");
        String	bpRepositoryID	= rs.getString("SC_BP_REPOSITORY_ID");
        setScriptValues(profileID, scriptID, scriptName, crcValue, lastUpdated, description, scriptType, bpRepositoryID);
	}


    /**
     * Loads Script data from the DB.
     * Note: After loading, the data is still valid  
     * @throws NumberFormatException 
     */
    public void loadScriptInfo(int profileID, String scriptName, boolean readScriptData) {
    	loadScriptInfo(profileID, scriptName, readScriptData, false);
    }


    /**
     * Loads Script data and also the script's transactions from the DB.
     * Note: After loading, the data is still valid  
     * @throws NumberFormatException 
     */
    private void loadScriptInfo(int profileID, String scriptName, boolean readScriptData, boolean readTransactionsData) {

    	// The constructors that take a DbContext set it before calling this method. Other
    	// instances need setDbContext first.
    	if (null == _dbCtx) {
			throw new IllegalStateException("DbContext is not initialized");
    	}
    	
		Set fields = new HashSet();
	    HashMap rslt = null;
	    HashMap filter = new HashMap();

		fields.add("SESSION_ID");
		fields.add("SC_ID");
		fields.add("SC_NAME");
		fields.add("SC_CRC");
		fields.add("SC_SCRIPT_TYPE_ID");
		fields.add("SC_BP_REPOSITORY_ID");
		fields.add("SC_UPDATETIME");

		if (readScriptData) {
        	fields.add("SC_DATA");
        }
		
		// Transactions are loaded before the SCRIPTS record is read, so they use the ID found by
		// the constructor, not the SC_ID read below.
		if (readTransactionsData) {
			loadScriptTransactions(_dbCtx);
		}

		filter.put("SESSION_ID", new Integer(profileID));
        filter.put("SC_NAME", scriptName);
                
		rslt = DSUtil.readRecord(_dbCtx, "SCRIPTS", fields, filter);
		
		// When no record matches, the fields keep the values they had before.
		if( rslt != null ) {
    		_profileID	= ((Integer)rslt.get("SESSION_ID")).intValue();
    		// SC_ID is parsed through Double so a numeric value that prints as a decimal still
    		// converts; "12.0" gives 12.
    		_scriptID	= new Double( rslt.get("SC_ID").toString() ).intValue();
    		_scriptName	= (String)rslt.get("SC_NAME");
    		_crc		= (String)rslt.get("SC_CRC");
    		_scriptType	= ((Integer)rslt.get("SC_SCRIPT_TYPE_ID")).intValue();
    		_bpRepositoryID	= (String)rslt.get("SC_BP_REPOSITORY_ID");
    		_lastUpdate	= (Date)rslt.get("SC_UPDATETIME");
    		
			if (readScriptData) {
				_scriptData	= new StringBuffer((String)rslt.get("SC_DATA"));
			}
			// The flag is also set when script data is already held from earlier, even if SC_DATA
			// was not read this time.
			if (null != _scriptData) {
				_isScriptDataLoaded = true;
			}
		}
    }
    
	
	/**
	 * @return The unique SCRIPT_ID in DB of this Script.
	 */
	public int getScriptID() {
		return _scriptID;
	}

	/**
	 * Sets the script ID.
	 */
	public void setScriptID(int scriptID) {
		_scriptID = scriptID;
	}

	/**
	 * Returns the profile ID for which this object was created.
	 */
	public int getProfileID() {
		return _profileID;
	}

	/**
	 * Sets the profile ID for which this object was created.
	 */
	public void setProfileID(int profileID) {
		_profileID = profileID;
	}

	/**
	 * @return the dbContext that was used to load the data associated with this script.
	 */
	public DbContext getDbContext() {
		return _dbCtx;
	}

	/**
	 * @param profileDbCtx the dbContext that was used to load the data associated with this script. 
	 */
	public void setDbContext(DbContext profileDbCtx) {
		_dbCtx = profileDbCtx;
	}

	/**
	 * @return Script's name. 
	 */
	public String getScriptName() {
		return _scriptName;
	}
	
	/**
	 * Sets the script name.
	 */
	public void setScriptName(String name) {
		_scriptName = name;
	}


	/**
	 * @return Script's CRC. 
	 */
	public String getScriptCRC() {
		return _crc;
	}

	/**
	 * Sets the script CRC.
	 */
	public void setScriptCRC(String crcValue) {
		_crc = crcValue;
	}
	
	/**
	 * @return Script's last update date. 
	 */
	public Date getScriptLastUpdate() {
		return _lastUpdate;
	}

	/**
	 * Sets the script's last update date.
	 */
	public void setScriptLastUpdate(Date lastUpdate) {
		_lastUpdate = lastUpdate;
	}
	
	/**
	 * @return Script's description. 
	 */
	public String getScriptDescription() {
		return _description;
	}

	/**
	 * Sets the script's description.
	 */
	public void setScriptDescription(String description) {
		_description = description;
	}


	/**
	 * @return Script's script type. 
	 */
	public int getScriptType() {
		return _scriptType;
	}


	/**
	 * Sets the script's script type.
	 */
	public void setScriptType(int scriptType) {
		_scriptType = scriptType;
	}


	/**
	 * @return Script's BP repository ID. 
	 */
	public String getBpRepositoryID() {
		return _bpRepositoryID;
	}

	/**
	 * Sets the script's BP repository ID.
	 */
	public void setBpRepositoryID(String bpRepositoryID) {
		_bpRepositoryID = bpRepositoryID;
	}


	/**
	 * @return script's related transactions.
	 */
	public TopazTransaction[] getScriptTransactions() {
		return _transactions;
	}

	
	/**
	 * Sets the script related transactions.
	 */
	public void setScriptTransactions(TopazTransaction[] transactions) {
		_transactions = transactions;
	}
	
	
	/**
	 * Saves the script's transactions to the DB.
	 * This function retrieves a DB connection internally and commits before ending.
	 * @param dbCtx db context for saving the proprties
	 * @param transactions the transactions to save
	 * @return the number of transactions successfully saved
	 */
	protected int saveScriptTransactions(DbContext dbCtx, TopazTransaction[] transactions) {
		Connection conn = null;
		int numOfTx = 0;
		
		getCategory();
		try
		{
			conn = DSUtil.getConnectionTransaction(dbCtx);

			// The commit runs only if no exception escapes. Otherwise the connection is rolled
			// back and 0 is returned, because numOfTx is never assigned.
			numOfTx = saveScriptTransactions(dbCtx, conn, transactions);
			conn.commit();
		}
		catch (Exception e)
		{
			_category.debug("Exception during saving the script operation. " + e.getMessage());
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (SQLException sqlEx) {
				_category.error("Can't rollback changes.", sqlEx);
			}
		}
		finally
		{
			try {
				if (conn != null) {
					DSUtil.releaseTransactionConnection(dbCtx, conn);
				}
			} catch (Exception ex) {
				_category.info("Can't release connection.", ex);
			}
		}
		return numOfTx;
	}
	
	
	/**
	 * Saves the script's transactions to the DB.
	 * This function uses the given connection to save transactions. 
	 * Please make sure you commit or rollback DB changes. 
	 * @param dbCtx db context for saving the proprties
	 * @param transactions the transactions to save
	 * @param conn the connection to use for saving.
	 * @return the number of transactions successfully saved
	 */
	protected int saveScriptTransactions(DbContext dbCtx, Connection conn, TopazTransaction[] transactions) throws SQLException {
		
		DeleteQuery deleteQuery = null;
		InsertQuery insertScriptTx = null;
		QueryExecutor exec = null;
		Vector bindParams = null;
		int numOfTransaction = 0;	
		
		getCategory();
		try
		{
			exec = QueryExecutorFactory.create(dbCtx, conn);
			
			// Prepare delete for whole script. 
			deleteQuery = DatabaseQueryFactory.createDelete("SCRIPTTRANSACTION");
			// All existing rows for this script are deleted first, so a save replaces the whole
			// transaction list and repeated saves never add duplicates.
			deleteQuery.addCondition("SESSION_ID", "SCRIPTTRANSACTION", Condition.EQ, _profileID);
			deleteQuery.addCondition("ST_SCRIPTID", "SCRIPTTRANSACTION", Condition.EQ, _scriptID );

			exec.setQuery(deleteQuery);
			exec.execute();
			
			
			insertScriptTx = DatabaseQueryFactory.createInsert("SCRIPTTRANSACTION");
			insertScriptTx.addFieldValue("SESSION_ID", new SQLObject(_profileID));
			insertScriptTx.addFieldValue("ST_SCRIPTID", new SQLObject(_scriptID));
			insertScriptTx.addFieldValue("ST_TRANSID", new BoundParameter("txID"));
			insertScriptTx.addFieldValue("ST_TXORDER", new BoundParameter("txOrder"));

			exec.setQuery(insertScriptTx);
			bindParams = new Vector(3);
			
			for (int i = 0; i < transactions.length; ++i) {
				try {
					transactions[i].saveTransaction(dbCtx);
					
					// Prepare data for bindParams. 
					bindParams.clear();
					// Slot 0 of the bind vector is left null; txID and txOrder are bound from
					// slots 1 and 2.
					bindParams.addElement(null);
					bindParams.addElement(new Integer(transactions[i].getTransactionID()));
					// Orders are 1-based and follow the array position, so index 0 gets order 1
					// and index 2 gets order 3.
					bindParams.addElement(new Integer(i + 1));
					exec.execute(bindParams);
					numOfTransaction++;
				} catch (TopazTransaction.TopazTransactionException e) {
					_category.error("Error saving transaction", e);
				}
			}
		}
		finally
		{
			try {
				if (exec != null) {
					exec.recycle();
				}
			} catch ( Exception e ) {
				_category.error( "Can't recycle QueryExecutor", e );
			}
			if (deleteQuery != null) {
				deleteQuery.recycle();
			}
			if (insertScriptTx != null) {
				insertScriptTx.recycle();
			}
		}
		
		// The whole array is kept, including entries that failed to save.
		_transactions = transactions;
		return numOfTransaction;
	}
	
	
	/**
	 * Loads the transactions for this script from the DB. 
	 */
	protected void loadScriptTransactions(DbContext dbCtx) {
		Vector transVec = new Vector();
		
		 
		SelectQuery select = DatabaseQueryFactory.createSelect(dbCtx.getDbType());
		OrderByClause orderBy = new OrderByClause();
		orderBy.add(new Field("ST_TXORDER", (Table) null), OrderByClause.ASC);
		select.setOrderByClause(orderBy);
		
		TopazTransaction.fillQueryFields(select);
		select.addFunction(new Min(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TXORDER, "ST_TXORDER"));
		
		Join join = new Join(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID, DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TRANSID);
		join.addConstraint(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID);
		select.addJoin(join);
		
		select.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_SCRIPTID, Condition.EQ, getScriptID());
		select.addCondition(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID, Condition.EQ, _profileID);
		
		QueryExecutor executor = QueryExecutorFactory.create(dbCtx, select);
		
		try {
			executor.execute();
			ResultSet rs = executor.getResultSet();
			while(rs.next())
			{
				transVec.add(new TopazTransaction(rs));
			}
		} catch ( SQLException sqlEx ) {
			getCategory();
			_category.error("Can't load script transactions for " + toString() + " SQL: " + select.getSql(), sqlEx);
		} finally {
			try {
				executor.recycle();
			} catch ( Exception e ) {
				new Exception( e.getMessage() );
			}
		}
		
		// On an SQL failure this array holds the rows read before the failure, and may be empty.
		TopazTransaction[] res = new TopazTransaction[transVec.size()];
		transVec.toArray(res);
		
		_transactions = res;
	}
	

	/**
	 * Sets the script data.
	 */
	public void setScriptData(StringBuffer scriptData) {
		_scriptData = scriptData;
		_isScriptDataLoaded = true;
	}

	
	/**
	 * Appends script data to already loaded script data.
	 * @param extra - The script data chunk to append.
	 * @param commit - Should the accumulated  script chunks will be commited to the script data buffer.
	 * @throws IOException 
	 */
	void appendScriptData(String extra, boolean commit) throws IOException {
		
		// Check if we already spilled data to disk...
		if ( null!= _scriptTempFile && _scriptTempFile.exists()) {
			
			_appendToTempFile(extra);
		} else {
			
			// The first spill writes the in-memory buffer plus this chunk to the file, so
			// _scriptData must not be null here. From then on the data lives only in the file
			// until it is committed.
			_appendToTempFile(_scriptData.append(extra).toString());
			_scriptData = null; // Store only on file!
			_isScriptDataLoaded = false;
		}
		
		// Commit field data if needed
		if( commit ) {
			_readFromTempFile();
		}
	}

	
	/**
	 * Appends script chunk to the file which is used to accumulate script data  
	 * @param chunk
	 * @throws IOException 
	 */
	private void _appendToTempFile(String chunk) throws IOException{
		
		getCategory();
		if ( null == _scriptTempFile ) {
			
			// A file left over from an earlier load under the same name is deleted so the appends
			// start from an empty file.
			_scriptTempFile = new File(ScriptHelper.buildScriptDataFilename(_profileID, _scriptName + "_file"));
			if (_scriptTempFile.exists()) {
				_scriptTempFile.delete();
			}
		}
		
		FileOutputStream fos = null;
		try {
			// The true argument opens the file in append mode, so each chunk goes after the ones
			// before it.
			fos = new FileOutputStream(_scriptTempFile.getPath(), true);
			fos.write(chunk.getBytes());
		} catch(IOException e) {
			_category.error("Can't append data to temp file '" + _scriptTempFile.getPath() + "' for " + toString() + ".", e);
			throw e;
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					_category.debug("Can't close temp script file '" + _scriptTempFile.getPath() + "'", e);
				}
			}
		}
	}
	
	
	/**
	 * Loads the script data off the file and deletes the file.
	 * @throws IOException 
	 */
	private void _readFromTempFile() throws IOException {
		
		if (null == _scriptTempFile) {
			return;
		}
		
		FileInputStream fis = new FileInputStream(_scriptTempFile);
		// The file is read in one piece, which assumes its size fits in an int.
		int fileSize = (int) _scriptTempFile.length();
		byte[] buffer = new byte[fileSize];
		
		int readLength = fis.read(buffer);
		fis.close();
		// The file is deleted before the size check, so it is gone even when this method throws.
		_scriptTempFile.delete();
		if (readLength != fileSize) {
			throw new IOException("Reading of temp script file '" + _scriptTempFile.getPath() + " ' failed. Read only " + readLength + " bytes out of " + fileSize + " bytes."); 
		}
		
		// The bytes become the new buffer, replacing whatever _scriptData held before.
		_scriptData = new StringBuffer(new String(buffer));
		_isScriptDataLoaded = true;
	}
	
	
	/**
	 * @return script's data.
	 */
	public StringBuffer getScriptData() {
		
		getCategory();
		// If we don't have the data - try to load it
		if (!_isScriptDataLoaded) {
			try {
				if (_scriptTempFile != null) {
					_readFromTempFile();
				} else {
					loadScriptData();
				}
				
			} catch(IOException e) {
				// A failed load is only logged, so this method may return null.
				_category.error("Can't load script's temp file.", e);
			} catch(Exception e) {
				// Do nothing - we log inside the method
			}  
		}
		
		return _scriptData;
	}

	
	/**
	 * This is true only when data is held in memory. It is false while chunks are only in the temp
	 * file.
	 */
	public boolean isScriptDataAvailable() {
		
		return _isScriptDataLoaded;
	}
	
	
    /**
     * Loads Script data from the DB and returns it.
     * Note: After loading, the data is still valid  
     * @throws SQLException 
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
	public StringBuffer loadScriptData() throws IllegalStateException, SQLException {
		getCategory();
		
		if (null == _dbCtx) {
			_category.debug("tried to load the Script Data while DbContext is not initialized");
			throw new IllegalStateException("DbContext is not initialized");
		}

		// A profile ID of 0 counts as unset, which is the value the empty constructor assigns.
		if (0 == _profileID || null == _scriptName) {
			_category.debug("tried to load the Script Data while the profile ID or the script name are missing");
			throw new IllegalStateException("tried to load the Script Data while the profile ID or the script name are missing");
		}
		
    	SelectQuery query = DatabaseQueryFactory.createSelect("SCRIPTS");
		
		query.addField("SC_DATA", "SCRIPTS");
		query.addCondition("SC_NAME", "SCRIPTS", Condition.EQ, _scriptName);
		query.addCondition("SESSION_ID", "SCRIPTS", Condition.EQ, _profileID);
		
		QueryExecutor executor = QueryExecutorFactory.create(_dbCtx, query);
		
		try {
			executor.execute();

			ResultSet rs = executor.getResultSet();
			if (rs.next()) {
				_scriptData 		= new StringBuffer(rs.getString("SC_DATA"));
				_isScriptDataLoaded = true;
			} else {
				// A missing row is an error rather than an empty result.
				throw new IllegalStateException(
						"Trying to load script data for non-exisitng script: " + toString() );
			}
		} catch(SQLExceptionTMC e) {
			_category.error("exception thrown. " + toString(), e);
			throw e;
		} catch(SQLException e) {
			_category.error("exception thrown. " + toString(), e);
			throw e;
		} catch(IllegalArgumentException e) {
			_category.error("exception thrown. " + toString(), e);
			throw e;
		} finally {
			// Both the query and the executor are recycled on every path, including the exceptions
			// rethrown above.
			query.recycle();
			executor.recycle();
		}
		
		return _scriptData;
	}
	
	
	
	/**
	 * Commits the script and it's transactions to the DB.
	 */
	public void saveScriptToDB() {	 
		if (null == _dbCtx) {
			throw new IllegalStateException("DbContext is not initialized");
		}
		
		// Saving needs the DbContext, so a script built without one cannot be saved.
		ScriptHelper.commitScriptData(this, _dbCtx);
	}
	
	
	/**
	 * Returns string presentation of this script.
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "Script='" + _scriptName + "'; id=" + _scriptID + "; Profile=" + _profileID + ";";
	}
	
	private void getCategory()
	{
		// This covers instances restored by readObject, where the transient category was not
		// restored.
		if (_category == null) {
			_category = Log4jCategoryFactory.getInstance(topazScriptClass == null ? (topazScriptClass = classForName("com.melsaro.topaz.tmc.bizprocess.profile.TopazScript")) : topazScriptClass );
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		
	    // With no script data, only the false flag is written and readObject goes straight to the
	    // default fields.
	    boolean compress = _scriptData != null;
	    StringBuffer scriptData = _scriptData;
	    out.writeBoolean(compress);
		
	    // Compress the script data to zip stream
	    if ( compress ) {
		    ByteArrayOutputStream data = new ByteArrayOutputStream();
		    GZIPOutputStream zipStream = new GZIPOutputStream(data);
		    byte[] scriptBytes = _scriptData.toString().getBytes();
		    zipStream.write(scriptBytes);
		    zipStream.finish();
	    	
			// Write the expanded size, the compressed size and the compressed data
		    out.writeInt(scriptBytes.length);
	    	out.writeInt(data.size());
		    out.write(data.toByteArray());
		    
		    // Clear the data so the default write does not store it again
		    _scriptData = null;
	    }
		// Write the remaining fields
		try {
			out.defaultWriteObject();
		} finally {
			_scriptData = scriptData;
		}
	}

	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		
	    // Reads must follow the exact order writeObject used: the flag, then the expanded size,
	    // the compressed length and the compressed bytes, and only then the default fields.
	    boolean compress = in.readBoolean();
	    
	    // Decompress the script data from zip stream
	    if ( compress ) {
	    	int expandedSize = in.readInt();
	    	int compressedDataLength = in.readInt();
	    	byte[] compressedBuffer = new byte[ compressedDataLength ];
	    	in.readFully(compressedBuffer);
	    	
		    ByteArrayInputStream data = new ByteArrayInputStream(compressedBuffer);
		    GZIPInputStream zipIn = new GZIPInputStream(data);
		    
		    // Read the compressed stream and fill buffer out of it
		    byte[] resultBuffer = new byte[expandedSize];
		    
		    int offset = 0;
		    // GZIP reads may return fewer bytes than asked, so this loops until expandedSize bytes
		    // are filled or the stream returns -1 at its end.
		    for (int readCount = 0; expandedSize - offset > 0 && readCount != -1; offset += readCount) {
		    	readCount = zipIn.read(resultBuffer, offset, expandedSize - offset);
		    }
		    
			// Read the remaining fields
		    in.defaultReadObject();
		    
		    
		    // Set the scriptData field to decompressed buffer 
		    _scriptData = new StringBuffer(new String(resultBuffer));
	    } else { 
			// Read the remaining fields
		    in.defaultReadObject();
	    }
	}

	/**
	 * The checked exception is rethrown as an Error so the call can sit inside a field
	 * initializer.
	 */
	static Class classForName(String className)
	{
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
