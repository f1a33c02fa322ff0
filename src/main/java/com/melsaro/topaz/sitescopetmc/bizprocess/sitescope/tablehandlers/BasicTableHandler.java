/*
 * Writes batches of sample rows into one database table per handler subclass, first updating
 * existing rows and then inserting the rows that the update did not touch. update() must run
 * before insert() on the same samples. It records where each sample's statements end in the batch
 * and the update count of every statement, and insert() reads both to decide which rows still need
 * an INSERT. Subclasses supply the table name, the unique row ID, the bound parameter values and
 * the SQL templates, and fill shared fields through the set*Values hooks before each statement is
 * bound. When a batch fails partway, the failing sample is marked STATUS_ERROR and the samples
 * after it are batched again.
 */
package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.tablehandlers;

import com.melsaro.infra.drvtools.sample_array_t;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.infra.xdr_utils.prop_bag_array;
import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.SiteScopeTMCImpl;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for the table handlers.
 * This class handles all of the bulk operations: update and insert.
 * Updates are performed by adding statements to the batch object which was
 * passed as parameter and executing it.
 * The primary table for this handler is specified using the entity type and default value is monitor.
 * Insert operation differs in work, since it needs to provide ID fields.
 * Verification of the unique identifier is based on the sample array.
 *
 */
public abstract class BasicTableHandler
{
	public static final long OWNER_TYPE_SITE_SCOPE = 30;
	public static final long OWNER_TYPE_CONSOLE = 1;
	
	/**
	 * Values for _entityType. Only MEASUREMENT and PROPERTIES change how many statements a sample
	 * produces, and MONITOR and GROUP also pick the keys used in log text.
	 */
	public static final int ENTITY_TYPE_MONITOR = 1;
	public static final int ENTITY_TYPE_MEASUREMENT = 6;
	public static final int ENTITY_TYPE_GROUP = 31;
	public static final int ENTITY_TYPE_PROPERTIES = 32;
	
	/**
	 * Sample status codes kept in the status array; any value other than STATUS_ERROR lets a
	 * sample be processed.
	 */
	public static final int STATUS_UPDATE = 1;
	public static final int STATUS_INSERT = 2;
	public static final int STATUS_INSERT_MEASUREMENT = 3; 
	public static final int STATUS_ERROR = -1;
	
	protected OfflineQueryParamsBinder _offlineInsert;
	protected OfflineQueryParamsBinder _offlineUpdate;
	
	protected DbContext _dbCtx;
	protected long _sessionId;
	protected SiteScopeTMCImpl _impl;
	/**
	 * When true and the database is MS SQL, insert() wraps its batch in SET IDENTITY_INSERT ON and
	 * OFF so that explicit ID values can be written.
	 */
	protected boolean _isIdentityOn = true;
	/**
	 * Decides how isDuplicate treats a repeated ID during insert: when true the sample is set to
	 * STATUS_ERROR and logged, and when false the statement is only skipped.
	 */
	protected boolean _allowsDuplicateIds = true;
	/**
	 * Sets how many statements each sample produces: one per sample by default, one per ss_t entry
	 * for measurements, or one per monitor_properties entry for properties.
	 */
	protected int _entityType;	
	protected boolean _isSql;
	
	//contains the unique,within the table, identified in string format
	protected Map _insertMap = new HashMap();
	/**
	 * Map from parameter name to value that subclasses fill in _setBoundValues and that addToBatch
	 * binds into the SQL template.
	 */
	Map _boundParam;
	
	//this array contains LAST !!! index in batch of the one of statement which
	//added this sample data
	protected int[] _updateIndexArray;
	/**
	 * Same layout as _updateIndexArray but for the insert batch, and it counts the IDENTITY_INSERT
	 * statements too. For example, ON plus two inserts for sample 0 and one for sample 1 gives [3,
	 * 4], and the trailing OFF raises the last entry to 5.
	 */
	private int[] _insertIndexArray;
	
	/**
	 * Update count of each update statement, indexed by its batch position; insert() treats a 0 as
	 * a row that must be inserted. It is kept between calls, and _constructResultBatch reuses it
	 * when it is not null.
	 */
	protected int[] _batchUpdateResults = null;
	/**
	 * Number of statements added to the current batch so far; addToBatch advances it, and it is
	 * reset to 0 when a failed batch is restarted.
	 */
	protected int _batchIndex;
	/**
	 * Counts the entries handled so far for the current sample in insert(), so that each insert is
	 * gated by the update count of its matching update statement.
	 */
	protected int _updateOffset;
	
	public BasicTableHandler()
	{
		_entityType = ENTITY_TYPE_MONITOR;
	}
	
	/**
	 * Must run before update or insert. The subclass hooks run last, so they can rely on _dbCtx,
	 * _isSql and an empty _boundParam; _isSql decides whether the MS SQL identity statements are
	 * used.
	 */
	public void init(DbContext dbCtx, int sessionId, SiteScopeTMCImpl impl)
	{
		_dbCtx = dbCtx;
		_sessionId = sessionId;
		_impl = impl;
		_isSql = DatabaseProducts.isMsSql(_dbCtx.getDbType());
		_boundParam = new HashMap(7);
		
		_prepareBoundParams();
		_offlineInsert = _getInsert();
		_offlineUpdate = _getUpdate();		
	}
	
	/**
	 * Adds one or more update statements for each sample that is not already in error, and
	 * executes the whole batch once, at the last sample. If a statement fails, the sample that
	 * owns it is marked STATUS_ERROR, the batch position restarts at 0, and the loop resumes at
	 * the next sample, so the later samples are added again and executed as a new batch.
	 */
	public void update(Connection conn, Statement batch, sample_array_t samples, int[] status) throws SQLExceptionTMC	{
		_batchIndex = 0;	//this is the pointer to current position in batch (batch index)
		int lastErrorIndex = -1;
		_updateIndexArray = new int[status.length];
		for(int i = 0; i < status.length; i++)
		{
			if(status[i] != STATUS_ERROR)
				try		{
					//all conversions are based on the knowledge of messages format
					PropertyBag curPropBag = samples.get(i).get_property_bag();
					// Monitor values are set before the nested entries are walked, so the parent
					// sample's values are already in place when each nested entry is bound.
					setMonitorValues(curPropBag);
					if (_entityType == ENTITY_TYPE_MEASUREMENT)	{
						prop_bag_array measurements = curPropBag.get("ss_t").get_as_prop_bag_array();
						for(int j = 0; j < measurements.size(); j++)	{
							curPropBag = measurements.get(j);
							setMeasurementValues(curPropBag);
							_addUpdateStatement(status, i, batch);
						}						
					}
					else if (_entityType == ENTITY_TYPE_PROPERTIES)	{
						Variant propertiesVar = curPropBag.get("monitor_properties");
						if(propertiesVar != null){
							prop_bag_array propertiesBagArray = propertiesVar.get_as_prop_bag_array();
							for(int j=0;j<propertiesBagArray.size();j++){
								curPropBag = propertiesBagArray.get(j);
								setPropertiesValues(curPropBag);
								_addUpdateStatement(status, i, batch);
							}
						}
					}
					else {		//default, single statement per sample
						_addUpdateStatement(status, i, batch);						
					}
				}
				catch (NullPointerException npe) {
					status[i] = STATUS_ERROR;
					logMessage("Failed to read sample data for sample index " + i, npe, true);
				}
				catch (SQLException sqle) {
					status[i] = STATUS_ERROR;
					logMessage("Failed to add sample index " + i + " to batch. In table " + _getTableName(), sqle, true);
				}
			
			//execute update batch
			_updateIndexArray[i] = _batchIndex;
			// Executing only at the last index puts every sample into a single batch.
			if (i == status.length - 1)	{	
				try	{
					int[] counts = batch.executeBatch();
					_batchUpdateResults = _constructResultBatch(_batchUpdateResults, counts, _updateIndexArray, lastErrorIndex);
				}
				catch (BatchUpdateException bue) {
					// The driver's counts are taken as the statements that ran before the failing
					// one, so the failing statement is number counts.length + 1, counting from 1.
					// For example, with _updateIndexArray [2, 4, 6] and two counts, statement 3
					// falls to sample 1.
					int[] counts = bue.getUpdateCounts();
					_batchUpdateResults = _constructResultBatch(_batchUpdateResults, counts, _updateIndexArray, lastErrorIndex);
					// Setting i to the failing sample makes the loop continue with the next
					// sample, which starts the retry batch.
					i = _getSampleIndexFromBatchIndex(_updateIndexArray, counts.length+1, lastErrorIndex+1); 	//convert to index array coord. system
					status[i] = STATUS_ERROR;
					lastErrorIndex = i;
					_batchIndex = 0;
					logMessage("Failed to update " + _getSampleDescription(samples, i) + " samples index " + i, bue, true);
				}
				catch (SQLException sqle) {
					throw new SQLExceptionTMC(sqle, "Failed to execute statement in a batch");
				}
			}
		}
	}
	
	/**
	 * Inserts the rows whose update in the previous update() call changed nothing, using the
	 * update counts and positions that update() left behind. IDs already seen in this call are
	 * filtered through isDuplicate. On a batch failure the failing sample is marked STATUS_ERROR,
	 * the work so far is committed, and the later samples are batched again.
	 */
	public void insert(Connection conn, Statement batch, sample_array_t samples, int[] status) throws SQLExceptionTMC
	{
		_updateOffset = 0;
		_batchIndex = 0;			//this is the pointer to current position in batch (batch index)
		int lastErrorIndex = -1;	//this is the index of the last sample which failed in the executed batch
		_insertIndexArray = new int[status.length];
		_insertMap.clear();
		
		// Subclasses may mark repeated monitors as STATUS_ERROR here; an IllegalArgumentException
		// is only logged, and the insert still runs.
		try {	//validation of the unique identifier
			markDuplicateMonitors(samples,status);
		} catch (IllegalArgumentException e){	
			logMessage(e.getMessage(), e, true);
		}	
		try {	// the main loop
			// The ON statement takes batch position 0, so _batchIndex starts at 1 and every
			// recorded position includes it.
			if (_isSql && _isIdentityOn)	{
				batch.addBatch("SET IDENTITY_INSERT " + _getTableName() + " ON");
				_batchIndex = 1; 
			}
			for(int i = 0; i < status.length; i++)	{
				if(status[i] != STATUS_ERROR)
					try	{
						//all conversions are based on the knowledge of messages format
						int updateIndex = (i == 0) ? 0 : _updateIndexArray[i-1];
						// Reset for each sample. isDuplicate adds one per entry, so the first
						// entry checks results[updateIndex], the second checks results[updateIndex
						// + 1], and so on.
						_updateOffset = 0; 
						// Skips the whole sample when none of its update statements reported 0
						// rows.
						if(_isInsertRequire(i))	{
							PropertyBag curPropBag = samples.get(i).get_property_bag();
							setMonitorValues(curPropBag);
							if (_entityType == ENTITY_TYPE_MEASUREMENT)	{
								prop_bag_array measurements = curPropBag.get("ss_t").get_as_prop_bag_array();
								for(int j = 0; j < measurements.size(); j++)	{
									curPropBag = measurements.get(j);
									setMeasurementValues(curPropBag);
									_addInsertStatement(status, i, updateIndex, batch);
								}						
							}
							else if (_entityType == ENTITY_TYPE_PROPERTIES)	{
								Variant propertiesVar = curPropBag.get("monitor_properties");
								if(propertiesVar != null){
									prop_bag_array propertiesBagArray = propertiesVar.get_as_prop_bag_array();
									for(int j=0;j<propertiesBagArray.size();j++){
										curPropBag = propertiesBagArray.get(j);
										setPropertiesValues(curPropBag);
										_addInsertStatement(status, i, updateIndex, batch);
									}
								}								
							}
							else {		//default, single bulk insert
								_addInsertStatement(status, i, updateIndex, batch);
							}
						}
					}
					catch (NullPointerException npe) {
						status[i] = STATUS_ERROR;
						logMessage("Failed to read sample data for sample index " + i, npe, true);
					}
					catch (SQLException sqle) {
						status[i] = STATUS_ERROR;
						logMessage("Failed to add sample index " + i + " to batch. In table " + _getTableName(), sqle, true);
					}
				// Here possible null pointer exception when update statement failed to update
				_insertIndexArray[i] = _batchIndex;	// the starting point for next statement 
				//if _batchIndex is greater than start of the list, it means something is contains there (identity problem)
				if (i == status.length - 1 && _batchIndex > ((_isSql && lastErrorIndex == -1 && _isIdentityOn)? 1 : 0)){		
					if (_isSql && _isIdentityOn)	{
						batch.addBatch("SET IDENTITY_INSERT " + _getTableName() + " OFF");
						// The OFF statement becomes part of the last sample's range, which keeps
						// the positions in line with the executed batch.
						_insertIndexArray[i] = _insertIndexArray[i] + 1;
					}
					try	{
						batch.executeBatch();
					}
					catch (BatchUpdateException bue) {
						int[] counts = bue.getUpdateCounts();
						// Same conversion as in update(): statement counts.length + 1 is located
						// in _insertIndexArray, searching only the samples after the last failure.
						i = _getSampleIndexFromBatchIndex(_insertIndexArray, counts.length+1, lastErrorIndex+1); 	//convert to index array coord. system
						status[i] = STATUS_ERROR;
						logMessage("Failed to insert " + _getSampleDescription(samples, i) + " samples index " + i, bue, true);
						// IDs of the failed sample and of every later sample are taken out of
						// _insertMap, so the retry does not see the later ones as duplicates.
						rollBackDuplicateIDs(i,samples);
						lastErrorIndex = i;
						_batchIndex = 0;
						// Everything executed on the connection so far is committed before the
						// retry batch is built.
						conn.commit();			//to commit update results
						batch.clearBatch(); 	//start new batch
					}
					catch (SQLException sqle) {
						throw new SQLExceptionTMC(sqle, "Failed to execute statement in a batch");
					}
				}
			}
			//the last sample failed in the batch, so IDENTITY_INSERT still has to be switched off
			if(_isSql && _isIdentityOn && lastErrorIndex == samples.size()-1){ 
				batch.addBatch("SET IDENTITY_INSERT " + _getTableName() + " OFF");
				batch.executeBatch();
			}
		}
		catch (SQLException sqle)	{
			throw new SQLExceptionTMC(sqle, "Failed to add statement to batch");
		}
		catch (ArrayIndexOutOfBoundsException ae) 	{
			logMessage("Invalid indexing while insert into table: " + _getTableName(), ae, false);
			throw new SQLExceptionTMC(new SQLException(ae.toString()), "Invalid indexing while insert into table: " + _getTableName());
		}
	}
	
	/**
	 * Binds the subclass's current values into the template, queues the resulting SQL and advances
	 * _batchIndex by one. It always returns STATUS_INSERT, which insert() stores as the sample's
	 * status.
	 */
	protected int addToBatch(Statement batch, OfflineQueryParamsBinder query, int status) throws SQLException 	{
		_setBoundValues();
		batch.addBatch(query.bindParams(_boundParam));
		_batchIndex++;
		return STATUS_INSERT;
	}
	
	/**
	 * Hook for subclasses to copy one monitor_properties entry into their fields; the base version
	 * does nothing.
	 */
	protected void setPropertiesValues(PropertyBag pb) throws SQLExceptionTMC
	{
		
	}
	
	/**
	 * Hook for subclasses to copy the sample's monitor fields; the base version does nothing.
	 */
	protected void setMonitorValues(PropertyBag pb) throws SQLExceptionTMC
	{
		
	}
	
	/**
	 * Hook for subclasses to copy one ss_t measurement entry; the base version does nothing.
	 */
	protected void setMeasurementValues(PropertyBag pb) throws SQLExceptionTMC
	{
		
	}
	
	/**
	 * Hook for subclasses to mark repeated samples as STATUS_ERROR before inserting; the base
	 * version does nothing.
	 */
	protected void markDuplicateMonitors(sample_array_t samples, int[] status) throws IllegalArgumentException
	{
		
	}
	
//DELETE BLOCK
	public void deleteMeasurement(Statement batch, String ids, int sessionId) throws SQLException
	{	
	}
	
	public void deleteMonitor(Statement batch, String ids, int sessionId) throws SQLException
	{	
	}
	
	public void deleteGroup(Statement batch, String ids, int sessionId)throws SQLException
	{	
	}
	
	/**
	 * Queues a delete of every row in this table whose SESSION_ID is in ids, which is placed into
	 * the SQL as given. For example, ids "4,7" gives DELETE FROM table WHERE SESSION_ID IN (4,7).
	 * The batch is not executed here.
	 */
	public void deleteConfiguration(Statement batch, String ids)throws SQLException
	{
		StringBuffer query = new StringBuffer(200); 
		query.append("DELETE FROM ").append(_getTableName())
			.append(" WHERE ")
			.append("SESSION_ID")
			.append(" IN (")
			.append(ids)
			.append(")");
		batch.addBatch(query.toString());
	}
//END OF DELETE BLOCK
	private boolean _check(int[] results, int i)
	{
		// True when the update at this position changed no row, meaning the entry still has to be
		// inserted; the -1 written for a failed batch does not qualify.
		return (results[i] == 0) ? true : false;
	}
	
	/**
	 * Records the current unique ID in _insertMap and reports whether this insert call has seen it
	 * before. _updateOffset is advanced first, even for duplicates, so the pairing with the update
	 * results stays aligned. With update false, a repeat is failed and logged when
	 * _allowsDuplicateIds is true, and only skipped otherwise.
	 */
	protected boolean isDuplicate(int[] status, int i, boolean update){
		
		_updateOffset++;
		boolean isDuplicate = false;
		String id = _getTableUniqeId();
		if(_insertMap.containsKey(id)){
			if (_allowsDuplicateIds){
				isDuplicate = update ? false : true;
				if (isDuplicate){
					status[i] = STATUS_ERROR;
					logMessage("Duplicate ID in table " + _getTableName()  + " ID " + id, null,true);
				}
			}			
			else{
				isDuplicate = true;				
			}
		}
		else{
			_insertMap.put(id, null);
		}
		return isDuplicate;
	}
	
	protected abstract String _getTableName();
	protected abstract String _getTableUniqeId();
	protected abstract void _prepareBoundParams();
	protected abstract void _setBoundValues();
	protected abstract OfflineQueryParamsBinder _getInsert();
	protected abstract OfflineQueryParamsBinder _getUpdate();

	/**
	 * Walks the samples from i to the end in the same way as insert() and removes each entry's ID
	 * from _insertMap. The set*Values hooks must run first so that _getTableUniqeId returns that
	 * entry's ID.
	 */
	private void rollBackDuplicateIDs(int i,sample_array_t samples)throws SQLExceptionTMC
	{
		for(int notEntered = i;notEntered < samples.size();notEntered++){
			PropertyBag curPropBag = samples.get(notEntered).get_property_bag();
			setMonitorValues(curPropBag);
			if (_entityType == ENTITY_TYPE_MEASUREMENT)	{
				prop_bag_array measurements = curPropBag.get("ss_t").get_as_prop_bag_array();
				for(int j = 0; j < measurements.size(); j++)	{
					curPropBag = measurements.get(j);
					setMeasurementValues(curPropBag);
					_insertMap.remove(_getTableUniqeId());
				}						
			}
			else if (_entityType == ENTITY_TYPE_PROPERTIES)	{
				Variant propertiesVar = curPropBag.get("monitor_properties");
				if(propertiesVar != null){
					prop_bag_array propertiesBagArray = propertiesVar.get_as_prop_bag_array();
					for(int j=0;j<propertiesBagArray.size();j++){
						curPropBag = propertiesBagArray.get(j);
						setPropertiesValues(curPropBag);
						_insertMap.remove(_getTableUniqeId());
					}
				}								
			}
			else {		//default, single entry per sample
				_insertMap.remove(_getTableUniqeId());
			}
		}
	}
	private void _addUpdateStatement(int[] status, int i, Statement batch) throws SQLException	{
		addToBatch(batch,_offlineUpdate, status[i]);
	}
	
	/**
	 * The insert is queued only when the ID is new and the matching update, at updateIndex +
	 * _updateOffset - 1 after isDuplicate's increment, changed no row. The order of the two checks
	 * matters, because isDuplicate must run first to advance the offset.
	 */
	private void _addInsertStatement(int[] status, int i, int updateIndex, Statement batch) throws SQLException	{
		if( ! isDuplicate(status, i, false) && _check(_batchUpdateResults, updateIndex + _updateOffset - 1))
			{status[i] = addToBatch(batch,_offlineInsert, status[i]);}
	}		
	
	/**
	 * Builds log text such as "Monitor name: X ID: 5 full path: P" from the sample's own keys.
	 * Measurement handlers use the monitor keys, and other types give "Undefined" with ID -1.
	 */
	private String _getSampleDescription(sample_array_t samples, int i)	{
		StringBuffer out = new StringBuffer(30);
		String type;
		long id;
		String name;
		String fullPath;
		
		PropertyBag pb = samples.get(i).get_property_bag();
		switch(_entityType)	{
		case ENTITY_TYPE_MONITOR:
		case ENTITY_TYPE_MEASUREMENT:
			type = "Monitor";
			id = pb.get("u_iConnectionId").get_as_u_int();
			name = pb.get("szConnectionName").get_as_string();
			fullPath = pb.get("monitor_full_path").get_as_string();
			break;
		case ENTITY_TYPE_GROUP:
			type = "Group";
			id = pb.get("group_id").get_as_u_int();
			name = pb.get("group_name").get_as_string();
			fullPath = pb.get("group_full_path").get_as_string();
			break;
		default:
			type = "Undefined";
			id = -1;
			name = "";
			fullPath = "";
			break;
		}
		out.append(type).append(" name: ").append(name).append(" ID: ").append(id).append(" full path: ").append(fullPath);
		
		return out.toString();
	}
	
	/**
	 * Merges the counts of one executed update batch into the per-statement result array. With no
	 * earlier failure and every statement counted, counts is returned as it is. Otherwise counts
	 * are copied from the start of the current run, and the failing sample's remaining positions
	 * are set to STATUS_ERROR. For example, with [2, 4, 6] and two counts, results get the counts
	 * at positions 0-1 and -1 at positions 2-3. Index errors are logged, and null is returned.
	 */
	private int[] _constructResultBatch(int[] results, int[] counts, int[] sampleIndexArray, int lastErrorIndex)	{
		// The last sample's end position equals the number of statements in the batch.
		int totalBatchStatements = sampleIndexArray[sampleIndexArray.length - 1];
		try	{
			if(lastErrorIndex == -1 && counts.length == totalBatchStatements)	{
				return counts;
			}
			else	{
				if (results == null)
					results = new int[totalBatchStatements];
				int lastBatchLength = counts.length;	//contains last samples which were inserted
				int curMonitorIndex = _getSampleIndexFromBatchIndex(_updateIndexArray, counts.length+1, lastErrorIndex+1); 
				int leftIndexArrayPos = (lastErrorIndex <= 0 ? 0 : sampleIndexArray[lastErrorIndex-1]);
				int rightIndexArrayPos = sampleIndexArray[curMonitorIndex];
				System.arraycopy(counts, 0, results, leftIndexArrayPos, lastBatchLength);
				for(int i=leftIndexArrayPos + lastBatchLength; i<leftIndexArrayPos + rightIndexArrayPos; i++) {
					results[i] = STATUS_ERROR;
				}
				return results;
			}
		}
		catch (ArrayIndexOutOfBoundsException ae) 	{
			logMessage("Invalid indexing while insert into table: " + _getTableName(), ae, false);
		}
		catch (Exception e)	{
			logMessage("Unknown error while insert into table: " + _getTableName(), e, false);
		}
		return null;
	}
	
	/**
	 * Returns the first sample, searching from index lastErrorIndex on, whose end position is at
	 * least inx; that is, the sample that owns the inx-th statement counting from 1. Returns the
	 * array length when none matches.
	 */
	private int _getSampleIndexFromBatchIndex(int[] sampleIndexArray, int inx, int lastErrorIndex)	{
		boolean found = false;
		int monitorId = sampleIndexArray.length;
		for(int i = lastErrorIndex; i < monitorId && !found; i++) {
			if(sampleIndexArray[i] >= inx) {
				monitorId = i;
				found = true;
			}
		}
		return monitorId;
	}
	/**
	 * True when any of sample i's update statements, in the range from _updateIndexArray[i-1] up
	 * to _updateIndexArray[i], reported 0 rows. For example, with [2, 4] and results [1, 1, 0, 1],
	 * sample 1 needs an insert and sample 0 does not. It reads _batchUpdateResults, so update()
	 * must have run.
	 */
	private boolean _isInsertRequire(int i)	{
		boolean isInsert = false;
		int left = (i == 0) ? 0 : _updateIndexArray[i-1];
		int right = _updateIndexArray[i];
		for(int k = left; k < right && !isInsert; k++)	{
			if(_batchUpdateResults[k] == 0)
				isInsert = true;
		}
		return isInsert;
	}
	/**
	 * Forwards to the owning SiteScopeTMCImpl, passing online through unchanged.
	 */
	protected void logMessage(String msg, Exception e, boolean online)	{
		_impl.logMessage(msg, e, online);
	}
	
    /**
     * Recycles the executor and releases the connection to _dbCtx, skipping either one when it is
     * null.
     */
    protected void recycle(Connection aConn, QueryExecutor anExecutor) throws SQLExceptionTMC {
    	if (anExecutor != null)
			anExecutor.recycle();
		if (aConn != null)
        	DSUtil.releaseConnection(_dbCtx, aConn);
    }
}
