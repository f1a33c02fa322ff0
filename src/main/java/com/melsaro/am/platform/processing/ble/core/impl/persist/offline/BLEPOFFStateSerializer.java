/*
 * Persists the offline state of one customer context as chunked binary rows in the ble_s_off
 * sample. startSnapshot opens one ObjectOutputStream per sub-context through the multiplexer.
 * marshallNodeState then appends one record per node dimension to the stream its sub-context
 * resolver picks, and commit writes a zero end marker and closes every stream. saveStateNow
 * deletes the earlier rows for this customer, subject and sub-contexts, table partition by
 * partition. It then reads each sub-context's raw bytes back, cuts them into chunks of the
 * configured size and writes them as rows in a single writer transaction, which it rolls back if
 * anything fails. Deltas and deferred saves throw UnsupportedOperationException.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist.offline;

import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.melsaro.am.platform.controller.Server;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLESubContextID;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.TimePeriod;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPDBChunk;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPDBPointer;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPMetaDataProxy;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPPMCatalogProxy;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPResultWriter;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPersisterGenericException;
import com.melsaro.am.platform.processing.ble.core.impl.persist.LookupCache;
import com.melsaro.am.platform.processing.ble.core.impl.persist.SQLCache;
import com.melsaro.am.platform.processing.ble.core.impl.persist.SerializationUtil;
import com.melsaro.am.platform.processing.ble.core.impl.persist.StateHandler;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCJoin;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.pmanager.containers.PMPartitionContainer;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BLEPOFFStateSerializer implements StateHandler {
	/**
	 * The sample name is also the sampletype value written into every row and the lookup value
	 * used to pick which rows are deleted.
	 */
	private static final String SAMPLE_NAME = "ble_s_off";
	
	private static final String TUID_FIELD_NAME = "TUID";
	private static final String SAMPLETYPE_FIELD_NAME = "sampletype";
	private static final String TIMESTAMP_FIELD_NAME = "time_stamp";
	private static final String CUSTOMER_FIELD_NAME = "customer_name";
	private static final String SUBJECT_FIELD_NAME = "subject";
	private static final String SERVER_NAME_FIELD_NAME = "server_name";
	private static final String SUBCTX_ID_FIELD_NAME = "sub_ctx_id";
	private static final String DELST_FIELD_NAME = "del_st";
	private static final String SERIAL_FIELD_NAME = "serial";
	private static final String STATE_FIELD_NAME = "state";
	
	/**
	 * The del_st flag is 0 for rows whose period ends exactly on an hour boundary and 1 otherwise.
	 * The delete query removes rows older than the current period only when the flag is 1.
	 */
	private static final Integer DEL_ST_FALSE = new Integer(0);
	private static final Integer DEL_ST_TRUE = new Integer(1);
	
	private static Log _log = BLELogFactory.getLog(BLEPOFFStateSerializer.class);

    protected BLECustomerContext _context;

	private LookupCache _lookupCache;
    private BLEPResultWriter _writer;
    private BLEPStreamMultiplexer _multipelxer;
    private BLEPSubContextResolver _subCTXResolver;
    /**
     * Maps each BLESubContextID to its open ObjectOutputStream for the current snapshot.
     * startSnapshot and getOutputStreamFor fill it, and commit empties it.
     */
    private Map _observedStreams;

    /**
     * Only saveStateNow sets this flag: true when it throws and false after a successful writer
     * commit.
     */
    private boolean _lastSaveFailed;

	public BLEPOFFStateSerializer(BLECustomerContext context, 
								BLEPResultWriter writer, BLEPStreamMultiplexer multipelxer,
    							BLEPSubContextResolver subCTXResolver,
								LookupCache lookupCache) {
		_context = context;
		_writer = writer;
		_multipelxer = multipelxer;
		_subCTXResolver = subCTXResolver;
		_lookupCache = lookupCache;
		
		_observedStreams = new HashMap();
	}

	/**
	 * Opens a stream for every sub-context of the context up front, so each one receives at least
	 * the end marker from commit even if no node writes to it.
	 */
	public void startSnapshot() throws BLEPersisterGenericException {
		_observedStreams.clear();
		for(Iterator iter = _context.getSubContextIds().iterator(); iter.hasNext();) {
			BLESubContextID subCtxID = (BLESubContextID) iter.next();
			_observedStreams.put(subCtxID, createOutputStreamFor(subCtxID));
		}
	}

	public void startDelta() {
		throw new UnsupportedOperationException("Deltas are unsupported in Offline");
	}

	/**
	 * The zero byte ends the record sequence, since every record from marshallNodeState starts
	 * with 1. If afterFailure is set, the multiplexer data of every observed sub-context is
	 * destroyed after closing.
	 */
	public void commit(boolean afterFailure) throws BLEPersisterGenericException {
		try {
			for(Iterator iter = _observedStreams.values().iterator(); iter.hasNext();) {
				ObjectOutputStream out = (ObjectOutputStream)iter.next();
				out.writeByte(0);
				out.close();
			}
		} catch (IOException exc) {
			throw new BLEPersisterGenericException("Failed to commit: ", exc);
		} finally {
			if (afterFailure) {//drop the streams written during the failed run
				for(Iterator iter = _observedStreams.keySet().iterator(); iter.hasNext();) {
					BLESubContextID subCtxID = (BLESubContextID) iter.next();
					_multipelxer.destroy(subCtxID);
				}
			}
			
			// The map is cleared on every path, including an IOException, so the next
			// startSnapshot starts from an empty set.
			_observedStreams.clear();
		}
	}

	/**
	 * Saving runs synchronously inside saveStateNow, so this reports no save in progress, and the
	 * -1 below marks that deltas are not counted.
	 */
	public boolean isSaveInProgress() {
		return false;
	}

	public void destroy() {
	}

	public int getDeltasSinceLastSnapshot() {
		return -1;
	}

	public boolean lastSaveFailed() {
		return _lastSaveFailed;
	}

	public void saveStateAfter(Executor executor) {
		throw new UnsupportedOperationException("saveStateAfter is not supported in offline");
	}

	/**
	 * The steps run in order: delete the old rows, open the writer transaction, write each
	 * sub-context's chunks, then commit. Any exception sets _lastSaveFailed, rolls back and is
	 * rethrown wrapped with the context ID.
	 */
	public void saveStateNow() throws IOException, BLEPersisterGenericException {
		if (_log.isDebugEnabled()) {
			_log.debug("saveStateNow called for " + _context.getID());
		}

		SQLCache sqlCache = null;
		try {
			//1. Clear previous states
	        clearPreviuosStates();
			//2. Start the sql-cache
			
			sqlCache = _writer.startTransaction(_context);
			
			//3. Save new ones
			for (Iterator iter = _context.getSubContextIds().iterator(); iter.hasNext();) {
				BLESubContextID subID = (BLESubContextID) iter.next();
				pumpContextState(subID, sqlCache);
			}
			//4. Commit DB changes
			_writer.commit(sqlCache);
			_lastSaveFailed = false;
		} catch (Exception exc) {
			_lastSaveFailed = true;
			_writer.rollback(sqlCache);
			throw new BLEPersisterGenericException("Failed to save serialized state for context '" +
													_context.getID() + "'", exc);
		}
	}
	
	/**
	 * The three lookup values resolve to integer keys because the delete compares them against the
	 * fact columns joined from those fields. Sub-context IDs become digest bytes, the same form
	 * createInsertRow stores in sub_ctx_id.
	 */
	private void clearPreviuosStates() throws SQLException, BLEPersisterGenericException {
		DCSample sample = BLEPMetaDataProxy.getSample(SAMPLE_NAME);
		BLEPDBPointer dbPointer = BLEPDBPointer.getInstance(_context);
		
		int sampletypeID = _lookupCache.getLookupKey(dbPointer, sample, sample.getField(SAMPLETYPE_FIELD_NAME), SAMPLE_NAME);
		int customerID = _lookupCache.getLookupKey(dbPointer, sample, sample.getField(CUSTOMER_FIELD_NAME), _context.getCustomerName());
		int subjectID = _lookupCache.getLookupKey(dbPointer, sample,
												sample.getField(SUBJECT_FIELD_NAME),
												_context.getID().getServiceType().toString());
		
		List ids = _context.getSubContextIds();
		byte[][] idsAsBytes = new byte[ids.size()][];
		for (int i = 0, n = ids.size(); i < n; i++) {
			CmdbObjectID id = ((BLESubContextID) ids.get(i)).getCMDBObjectID();
			idsAsBytes[i] = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) id);
		}
		
        TimePeriod tp = _context.getTimePeriod();
        InternalQueryObj queryObj = new InternalQueryObj(sample, idsAsBytes.length);
        
        // Partitions are fetched from time 0 to the period end because the delete also reaches
        // rows older than the period start.
        PMPartitionContainer[] pcs = BLEPPMCatalogProxy.getPartitions(dbPointer.getDBContext(), queryObj.table(), new TimePeriod(0, tp.end()));

        SQLCache sqlCache = new SQLCache(dbPointer, true);
		
		try {
	        
	        // With no partitions, the delete runs once against the sample's own table. Otherwise
	        // it runs once per partition name, with the same statement text apart from the table.
	        if (pcs == null) {
	        	runDelete(sqlCache, sample, sampletypeID, customerID, subjectID, 
	        			idsAsBytes, queryObj, queryObj.table(), tp);
	        }else {
		        for (int j = 0; j < pcs.length; j++) {
		            PMPartitionContainer pc = pcs[j];
		            runDelete(sqlCache, sample, sampletypeID, 
		            		customerID, subjectID, idsAsBytes, queryObj, pc.partitionName(), tp);
		        }
		        
	        }
		}finally {
			// The delete cache is cleaned even when a delete throws. It is separate from the cache
			// that saveStateNow later gets from the writer.
			sqlCache.clean();
		}
		
	}
	
    /**
     * Binds parameters in the placeholder order of InternalQueryObj: period start, period end,
     * period start again for the older-rows branch, the three lookup keys, then one digest per
     * sub-context for the IN list.
     */
    private void runDelete(SQLCache sqlCache, DCSample sample, int sampletypeID,
                            int customerID, int subjectID, byte[][] idsAsBytes, InternalQueryObj queryObj, String partition, TimePeriod tp) throws SQLException {
		
    	String sql = queryObj.toString(partition);

    	boolean debugEnabled = _log.isDebugEnabled();
        if (debugEnabled) {
            _log.debug("In runDelete for context " + _context + " the sql is '" + sql + "'");
        }
        
        PreparedStatement stmnt = sqlCache.get(sql);
        // The description builder exists only when debug logging is on, and every later use is
        // guarded by the same flag.
        StringBuffer sb = null;
		if (debugEnabled) {
			sb = new StringBuffer("Start: ").append(tp.start() / 1000).append("; End: ").append(tp.end() / 1000).append("; Sample: ").append(sample.getName()).append("; Customer: ").append(_context.getCustomerName()).append("; Subject: ").append(_context.getID().getServiceType().toString());
		}
            
		int index = 0;
		// Times are given in milliseconds and sent to the database divided by 1000. For example, a
		// start of 7,200,000 is bound as 7200.
		stmnt.setDouble(++index, tp.start() / 1000);
		stmnt.setDouble(++index, tp.end() / 1000);
		stmnt.setDouble(++index, tp.start() / 1000);
		stmnt.setInt(++index, sampletypeID);
		stmnt.setInt(++index, customerID);
		stmnt.setInt(++index, subjectID);
		for (int i = 0; i < idsAsBytes.length; i++) {
			if (debugEnabled) {
				sb.append("; SLA: ").append(idsAsBytes[i]);
			}
		
            stmnt.setBytes(++index, idsAsBytes[i]);
        }
		
        if (debugEnabled) {
            _log.debug("In runDelete for context " + _context + " will execute statement '" + sb + "'");
        }
        
		int count = stmnt.executeUpdate();
		
        if (debugEnabled) {
        	_log.debug("In runDelete for context " + _context + count + " row(s) affected.");
        }

	}

	/**
	 * Each record holds the byte 1, the node ID, the dimension ID, the objective count as a short
	 * and the dimension state map. Then, per objective, it holds the tracking period ID, the time
	 * interval ID, the state map and the result map. Readers must follow this exact order. Any
	 * failure, including a resolver miss, is wrapped in BLEPersisterGenericException.
	 */
	public void marshallNodeState(CoreNode node) throws BLEPersisterGenericException {
		try {
			List dimensions = node.getDimensions();
			for (Iterator dims = dimensions.iterator(); dims.hasNext();) {
				CoreDimension dimension = (CoreDimension) dims.next();

				ObjectOutputStream currentStream = getOutputStreamFor(node, dimension);
				currentStream.writeByte(1);
				SerializationUtil.writeCmdbObjectID(currentStream, node.getID());
				
				SerializationUtil.writeCmdbObjectID(currentStream, dimension.getID());
				Collection objectives = dimension.getObjectives();
				currentStream.writeShort(objectives.size());
				
				currentStream.writeObject(dimension.getStateMap());
				for (Iterator objs = objectives.iterator(); objs.hasNext();) {
					CoreObjective objective = (CoreObjective) objs.next();
					SerializationUtil.writeCmdbObjectID(currentStream,
														objective.getTrackingPeriodID());
					SerializationUtil.writeCmdbObjectID(currentStream,
														objective.getTimeIntervalID());
					
					currentStream.writeObject(objective.getStateMap());
					currentStream.writeObject(objective.getResultMap());
				}
				
			}

		} catch (Exception exc) {
			throw new BLEPersisterGenericException("Failed to Serialize node: ", exc);
		}
	}

	/**
	 * Opens and registers a stream when the resolver returns a sub-context that startSnapshot did
	 * not open, and reuses it for later dimensions.
	 */
	private ObjectOutputStream getOutputStreamFor(CoreNode node, CoreDimension dimension)
			throws BLEPersisterGenericException {
		BLESubContextID subID = _subCTXResolver.resolve(_context, node, dimension);
		ObjectOutputStream ret = (ObjectOutputStream) _observedStreams.get(subID);
		if (ret == null) {
			ret = createOutputStreamFor(subID);
			_observedStreams.put(subID, ret);
		}
		return ret;
	}

	private ObjectOutputStream createOutputStreamFor(BLESubContextID subID) throws BLEPersisterGenericException
	{
		try {
			OutputStream out = _multipelxer.createOutputStream(subID);
			return new ObjectOutputStream(out);
		} catch (IOException e) {
			throw new BLEPersisterGenericException("Failed to createOutputStreamFor subcontext " + subID + ": ", e);
		}
	}

	/**
	 * Copies the sub-context's raw bytes into rows numbered from serial 0 upward. With a 64 KB
	 * setting (65,536 bytes), a 150,000-byte stream gives chunks of 65,536, 65,536 and 18,928
	 * bytes, with serials 0, 1 and 2.
	 */
	protected void pumpContextState(BLESubContextID subCtxID, SQLCache sqlCache) throws IOException, BLEPersisterGenericException {
		boolean debugEnabled = _log.isDebugEnabled();
		
		if (debugEnabled) {
			_log.debug("Pumping context state for " + subCtxID);
		}
		
		InputStream marshalledState = createInputStream(subCtxID);
		try {
			byte[] buffer = new byte[getMaxChunkSizeBytes()];
			boolean hasMore = true;
			int chunkIDX = 0;
			while (hasMore) {
				int bytesFilled = fillBuffer(buffer, marshalledState);
				// Only a short read ends the loop. A stream of exactly 131,072 bytes needs a third
				// read that returns 0 and adds no row, and an empty stream writes no rows. The
				// chunk size must be positive for a short read to occur.
				hasMore = (bytesFilled == buffer.length);
				if (bytesFilled > 0) {
					if (debugEnabled) {
						_log.debug("Sending persistency chunk " + (chunkIDX + 1) + " of size " + bytesFilled + " bytes for " + subCtxID);
					}
					
					sendBytesToDB(subCtxID, buffer, bytesFilled, chunkIDX++, sqlCache);
				}
			}
			
		} finally {
			// Closing and destroying the input run even when a write fails, so the multiplexer's
			// data for this sub-context is dropped in either case.
			marshalledState.close();
			destroyInput(subCtxID);
			if (debugEnabled) {
				_log.debug("Finished pumping context state for " + subCtxID);
			}
		}
	}

	/**
	 * Converts the KB setting to bytes, for example 64 to 65,536.
	 */
	protected int getMaxChunkSizeBytes() {
		return _context.getContextSettings().getPersistencyChunkSizeKBytes() * 1024;
	}

	protected void sendBytesToDB(BLESubContextID subCtxID, byte[] buffer, int bytesFilled, int chunkIDX, SQLCache cache)
			throws BLEPersisterGenericException {
		// Only the final short chunk is copied into an exact-size array, so its state column holds
		// just the bytes read and not stale bytes left from the previous chunk.
		if (bytesFilled < buffer.length) {
			byte[] bufferSlice = new byte[bytesFilled];
			System.arraycopy(buffer, 0, bufferSlice, 0, bytesFilled);
			buffer = bufferSlice;
		}
		List rows = createInsertRow(subCtxID, chunkIDX, buffer);
		BLEPDBChunk chunk = new BLEPDBChunk(cache.dbPointer(), SAMPLE_NAME, rows);
		_writer.write(chunk, cache);
	}

	/**
	 * Builds a single row with values in the metadata field order, wrapped in a list for
	 * BLEPDBChunk.
	 */
	private List createInsertRow(BLESubContextID subCtxID, int chunkIDX, byte[] buffer) throws BLEPersisterGenericException
	{
		List rows = new ArrayList();
		DCSample sample = BLEPMetaDataProxy.getSample(SAMPLE_NAME);

		DCField[] fields = sample.getFields();
		int n = fields.length;
		Object[] result = new Object[n];

		for (int i = 0; i < n; i++) {
			DCField field = fields[i];
			String name = field.getName();
			Object value = null;
			// TUID stays null.
			if (TUID_FIELD_NAME.equals(name)) {
				// TUID is left null
			} else if (SAMPLETYPE_FIELD_NAME.equals(name)) {
				value = SAMPLE_NAME;
			} else if (TIMESTAMP_FIELD_NAME.equals(name)) {
				// The row timestamp is the period end in seconds, the same unit the delete query
				// compares against.
				value = new Double(_context.getTimePeriod().end() / 1000);
			} else if (CUSTOMER_FIELD_NAME.equals(name)) {
				value = _context.getCustomerName();
			} else if (SUBJECT_FIELD_NAME.equals(name)) {
				value = _context.getID().getServiceType().toString();
			} else if (SERVER_NAME_FIELD_NAME.equals(name)) {
				value = Server.getLocal().getName();
			} else if (DELST_FIELD_NAME.equals(name)) {
				// Example: an end of 7,200,000 ms is a multiple of 3,600,000, so the flag is 0 and
				// the row survives later deletes of older rows. An end of 7,260,000 ms gives 1.
				value = (_context.getTimePeriod().end() % 3600000 == 0) ? DEL_ST_FALSE : DEL_ST_TRUE;
			} else if (SUBCTX_ID_FIELD_NAME.equals(name)) {
				value = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) subCtxID.getCMDBObjectID());
			} else if (SERIAL_FIELD_NAME.equals(name)) {
				value = new Integer(chunkIDX);
			} else if (STATE_FIELD_NAME.equals(name)) {
                value = buffer;
            } else if (field.isMandatory()) {
                throw new BLEPersisterGenericException("Metadata does not comply with the code - cannot fill mandatory field " + name);
            } else {
                _log.error(MessageRepository.getMessage("120966", new Object[] {"field name", name, "context", _context}));
            }

			result[i] = value;
		}

		rows.add(result);
		return rows;
	}
	
	protected InputStream createInputStream(BLESubContextID subCtxID) throws IOException {
		return _multipelxer.createRawInputStream(subCtxID);
	}
	
	protected void destroyInput(BLESubContextID subCtxID) {
		_multipelxer.destroy(subCtxID);
	}
	
	/**
	 * Loops because a single read may return fewer bytes than requested. The result is less than
	 * the buffer length only when end of stream is reached.
	 */
	private static int fillBuffer(byte[] buffer, InputStream  in) throws IOException {
		int offset = 0;
		int length = buffer.length;
		while (length > 0) {
			int iterationRead = in.read(buffer, offset, length);
			if (iterationRead == -1) {
				//EOF
				return offset;
			}else {
				offset += iterationRead;
				length -= iterationRead;
			}
		}
		return offset;
	}
	
	/**
	 * Builds the delete statement once per clear. Its {0} stands for the table or partition name,
	 * and it has one IN placeholder per sub-context.
	 */
	private static class InternalQueryObj {
	    private final String _query;
	    private final String _table;

	    public InternalQueryObj(DCSample sample, int count)
	    {
	        _table = sample.getTableName();
	        DCField timestamp = sample.getField(TIMESTAMP_FIELD_NAME);
	        DCField sampletype = sample.getField(SAMPLETYPE_FIELD_NAME);
	        DCField customer = sample.getField(CUSTOMER_FIELD_NAME);
	        DCField subject = sample.getField(SUBJECT_FIELD_NAME);
	        
	        DCField del_st = sample.getField(DELST_FIELD_NAME);
	        DCField sub_ctx_id = sample.getField(SUBCTX_ID_FIELD_NAME);

	        StringBuffer sb = new StringBuffer("delete from {0} where ");
	        
	        // This deletes rows inside the current period (start, end], plus rows before the start
	        // that are flagged del_st = 1. Each is limited to this sample type, customer and
	        // subject.
	        sb.append("(").append(timestamp.getFieldName()).append(" > ? and ")
	        	.append(timestamp.getFieldName()).append(" <= ? or ")
	        	.append(timestamp.getFieldName()).append(" < ? and ")
	        	.append(del_st.getFieldName()).append(" = ").append(DEL_ST_TRUE).append(") and ")
	        .append(getFactColumn(sampletype)).append(" = ? and ")
	        .append(getFactColumn(customer)).append(" = ? and ")
	        .append(getFactColumn(subject)).append(" = ?");

	        // With no sub-context IDs, the IN clause is left out and the delete covers every
	        // sub-context of this customer and subject.
	        if (count > 0) {
	            sb.append(" and ").append(sub_ctx_id.getFieldName()).append(" in (");
	            for (int i = 0; i < count; i++) {
	                if (i > 0) {
	                    sb.append(", ");
	                }
	                sb.append("?");
	            }
	            sb.append(")");
	        }

	        _query = sb.toString();
	    }

	    public String table()
	    {
	        return _table;
	    }

	    /**
	     * MessageFormat replaces {0} with the given partition or table name.
	     */
	    public String toString(String partition)
	    {
	        return MessageFormat.format(_query, partition);
	    }

	    /**
	     * The lookup fields are compared through the column of their first join, which holds the
	     * integer keys bound in runDelete.
	     */
	    private static String getFactColumn(DCField field)
	    {
	        DCJoin join = field.getJoins()[0];
	        return join.getFieldName();
	    }
	}
}
