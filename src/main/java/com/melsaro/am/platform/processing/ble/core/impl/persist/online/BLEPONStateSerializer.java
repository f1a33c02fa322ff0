/*
 * Saves a customer context's objective state by writing it to a temporary gzip object file and
 * then copying that file into database rows in fixed-size chunks. A caller opens the file with
 * startSnapshot or startDelta and calls marshallNodeState for each node. commit then writes the
 * ending zero byte and closes the file, and saveStateNow, run directly or through saveStateAfter
 * on an executor, pumps the file into the database. Each chunk row carries an action index (0 for
 * a snapshot, the current delta index for a delta) and a serial number, which is how the
 * deserializer groups and orders them. Once a snapshot is stored, older rows for the same sample
 * type, customer, subject and server are deleted, and the delta counter restarts at 1.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist.online;

import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.melsaro.am.platform.controller.Server;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPDBChunk;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPDBPointer;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPMetaDataProxy;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPResultWriter;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPersisterGenericException;
import com.melsaro.am.platform.processing.ble.core.impl.persist.LookupCache;
import com.melsaro.am.platform.processing.ble.core.impl.persist.SQLCache;
import com.melsaro.am.platform.processing.ble.core.impl.persist.SerializationUtil;
import com.melsaro.am.platform.processing.ble.core.impl.persist.StateHandler;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.time.MTimeManager;
import com.melsaro.mig.runtime.MessageRepository;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.GZIPOutputStream;

public class BLEPONStateSerializer	implements StateHandler 
{
	/**
	 * Buffer size used by both the gzip stream and the buffered stream above it.
	 */
	private static final int DEFAULT_BUFFER_SIZE_BYES = 32768;
	private static final String STATE_FILE_NAME = "state.ser";
	private static final String SAMPLE_NAME = "ble_s_on";
	private static final String TUID_FIELD_NAME = "TUID";
	private static final String SAMPLETYPE_FIELD_NAME = "sampletype";
	private static final String TIMESTAMP_FILED_NAME = "time_stamp";
	private static final String CUSTOMER_NAME_FILED_NAME = "customer_name";
	private static final String SUBJECT_FIELD_NAME = "subject";
	private static final String SERVER_NAME_FIELD_NAME = "server_name";
	private static final String ACTION_FIELD_NAME = "action";
	private static final String SERIAL_FIELD_NAME = "serial";
	private static final String STATE_FIELD_NAME = "state";
	
	/**
	 * Action value for snapshot rows; delta rows use _currentDeltaIdx instead.
	 */
	private static final Integer SNAPSHOT_ACTION = new Integer(0);

	private static Log _log = BLELogFactory.getLog(BLEPONStateSerializer.class);
	protected BLECustomerContext _context;
	protected int _dbChunkSizeBytes;
	/**
	 * Default result keys saved per objective when the settings give no list.
	 */
	protected String[] _keysToSave = new String[]{"status", "Value"};
	private BLEPResultWriter _writer;
	private LookupCache _lookupCache;
	/**
	 * Null until startSnapshot or startDelta runs; commit closes it but does not set it back to
	 * null.
	 */
	private ObjectOutputStream _currentStream;
	private boolean _saveInProgress;
	private boolean _isSnapshot;
	/**
	 * Starts at -1. It is set to 1 after a snapshot is saved and goes up by one after each delta
	 * save, so the next delta written uses the current value as its action.
	 */
	private int	

	_currentDeltaIdx;//delta 1 happen after snapshot 0. 0 represent snapshot and 1+ represents delta
	private boolean _lastSaveFailed;
	
	
	public BLEPONStateSerializer(
		BLECustomerContext context, 
		BLEPResultWriter writer, 
		LookupCache lookupCache)
	{
		_context = context;
		_writer = writer;
		_lookupCache = lookupCache;
		_currentDeltaIdx = -1;
	}


	public void startSnapshot() throws BLEPersisterGenericException
	{
		initSettings();
		_isSnapshot = true;
		
		try
		{
			_currentStream = createOutStream();
		}
		catch (IOException e)
		{
			throw new BLEPersisterGenericException("failed to create marshalling file: ", e);
		}
	}

	public void startDelta() throws BLEPersisterGenericException
	{
		initSettings();
		_isSnapshot = false;
		
		try
		{
			_currentStream = createOutStream();
		}
		catch (IOException e)
		{
			throw new BLEPersisterGenericException("failed to create marshalling file: ", e);
		}
	}
	
	
	/**
	 * A comma-separated key list replaces the saved keys, and StringTokenizer skips empty tokens,
	 * so "status,,Value" gives two keys; a null list keeps the previous keys. The chunk size is in
	 * kilobytes, so 64 gives 65536 bytes.
	 */
	protected void initSettings()
	{
		String rawKeys = _context.getContextSettings().getObjectiveResultKeysForPersistency();
		if (rawKeys != null)
		{
			StringTokenizer tokenizer = new StringTokenizer(rawKeys, ",", false);
			ArrayList keysArray = new ArrayList();
			while (tokenizer.hasMoreTokens())
			{
				keysArray.add(tokenizer.nextToken());
			}
			
			_keysToSave = new String[keysArray.size()];
			keysArray.toArray(_keysToSave);
		}
		
		_dbChunkSizeBytes = _context.getContextSettings().getPersistencyChunkSizeKBytes() * 1024;
	}


	/**
	 * Does nothing if no stream was opened. If close fails, the file is deleted before the
	 * exception is thrown, and afterFailure also deletes the file so a partial state is not pumped
	 * later.
	 */
	public void commit(boolean afterFailure) throws BLEPersisterGenericException
	{
		if (_currentStream != null)
		{
			try
			{
				// readSerialData treats this zero byte as the end of the stream.
				_currentStream.writeByte(0);
			}
			catch (IOException e)
			{
				throw new BLEPersisterGenericException("Failed to commit marshalling file: ", e);
			}
			finally
			{
				try
				{
					_currentStream.close();
				}
				catch (IOException e)
				{
					getContextStateFile().delete();
					throw new BLEPersisterGenericException("Failed to commit marshalling file: ", e);
				}
				
				if (afterFailure)
				{
					getContextStateFile().delete();
				}
			}
		}
	}

	public boolean isSaveInProgress()
	{
		return _saveInProgress;
	}

	public void destroy()
	{
	}
	/**
	 * Returns 0 just after a snapshot is saved and 1 after one delta; before any save it returns
	 * -2.
	 */
	public int getDeltasSinceLastSnapshot()
	{
		return _currentDeltaIdx - 1;
	}
	public boolean lastSaveFailed()
	{
		return _lastSaveFailed;
	}
	
	/**
	 * The flag is set before the task is handed off, so a second call before saveStateNow finishes
	 * throws; saveStateNow clears the flag in its finally block. If execute is interrupted, the
	 * flag is reset here. Failures inside the task are only logged.
	 */
	public void saveStateAfter(Executor executor)
	{
		if (!_saveInProgress)
		{
			_saveInProgress = true;
			try
			{
				executor.execute(
						new Runnable()
						{
							public void run()
							{
								try
								{
									saveStateNow();
								}
								catch (Exception e)
								{
									_log.error(
										MessageRepository.getMessage(
											"120933", 
											new Object[] { "context", _context }), 
										e);
								}
							} 
						});
			
			}
			catch (InterruptedException e)
			{
				_saveInProgress = false;
				_log.error(
					MessageRepository.getMessage(
						"120974", 
						new Object[] { "context", _context }), 
					e);
			}
		}
		else
		{
			throw new IllegalStateException("Save state after called while current state save is in progress");
		}
	}


	/**
	 * Lookup keys are resolved before any transaction because the snapshot delete needs them. The
	 * pump and the delete run in separate transactions, so a failed delete leaves the new snapshot
	 * stored but marks the save as failed. sqlCache is still null if the failure came before a
	 * transaction was started.
	 */
	public void saveStateNow() throws IOException, BLEPersisterGenericException
	{
		_saveInProgress = true;
		SQLCache sqlCache = null;
		// One timestamp is used for every chunk row and as the delete cutoff, so the strict "<"
		// comparison keeps the rows just written and removes all earlier ones.
		Double timestamp = new Double(MTimeManager.getEasyTime());
		
		try
		{
			DCSample sample = BLEPMetaDataProxy.getSample(SAMPLE_NAME);
			BLEPDBPointer dbPointer = BLEPDBPointer.getInstance(_context);
			
			int sampletypeID = _lookupCache.getLookupKey(
				dbPointer,
				sample,
				sample.getField(SAMPLETYPE_FIELD_NAME),
				SAMPLE_NAME);

			int customerID = _lookupCache.getLookupKey(
				dbPointer,
				sample,
				sample.getField(CUSTOMER_NAME_FILED_NAME),
				_context.getCustomerName());

			int subjectID = _lookupCache.getLookupKey(
				dbPointer,
				sample,
				sample.getField(SUBJECT_FIELD_NAME),
				_context.getID().getServiceType().toString());

			int serverID = _lookupCache.getLookupKey(
				dbPointer,
				sample,
				sample.getField(SERVER_NAME_FIELD_NAME),
				Server.getLocal().getName().toString());
				
			sqlCache = _writer.startTransaction(_context);
			pumpContextState(sqlCache, timestamp);
			
					
			_writer.commit(sqlCache);
			
			if (isSnapshot())
			{
				// remove previous deltas action from DB after we successfully saved a snapshot
				String deleteQuery = 
					"delete from M_BN01F1_F where LOOK001 = ? and LOOK002 = ? and LOOK003 = ? and LOOK004 = ? and SAMPLETIME < ?";
				
				boolean debugEnabled = _log.isDebugEnabled();
				if (debugEnabled)
					_log.debug("In saveStateNow will execute query '" + deleteQuery + "'");
				
				sqlCache = _writer.startTransaction(_context);
				PreparedStatement stmt = sqlCache.get(deleteQuery);
				stmt.setInt(1, sampletypeID);
				stmt.setInt(2, customerID);
				stmt.setInt(3, subjectID);
				stmt.setInt(4, serverID);
				stmt.setDouble(5, timestamp);
				int rowsRemoved = stmt.executeUpdate();
				_writer.commit(sqlCache);
				if (debugEnabled)
					_log.debug("Removed " + rowsRemoved + " rows after snapshot saved for context '" + _context.getID() + "'");
					
				_currentDeltaIdx = 1;
			}
			else
			{
				// The counter only advances after the delta's rows are committed.
				_currentDeltaIdx++;
			}
			
			_lastSaveFailed = false;
		}
		catch (Exception exc)
		{
			_lastSaveFailed = true;
			
			_writer.rollback(sqlCache);
			
			throw new BLEPersisterGenericException("Failed to save serialized state to DB", exc);
		}
		finally
		{
			_saveInProgress = false;
		}
		
	}


	/**
	 * Writes the same layout that readSerialData reads. Counts go through writeByte, so only their
	 * low 8 bits are kept. Keys are written in reverse array order, which does not matter because
	 * the reader puts them into a map.
	 */
	public void marshallNodeState(CoreNode node) throws BLEPersisterGenericException
	{
		if (_currentStream != null)
		{
			List dimensions = node.getDimensions();
			try
			{
				_currentStream.writeByte(dimensions.size());
				SerializationUtil.writeCmdbObjectID(_currentStream, node.getID());
				
				Iterator dims = dimensions.iterator();
				while (dims.hasNext())
				{
					CoreDimension dimension = (CoreDimension)dims.next();
					Collection objectives = dimension.getObjectives();
					_currentStream.writeByte(objectives.size());
					SerializationUtil.writeCmdbObjectID(_currentStream, dimension.getID());
					
					Iterator objs = objectives.iterator();
					while (objs.hasNext())
					{
						CoreObjective objective = (CoreObjective)objs.next();
						// An objective is identified by its template's ID, which the reader passes
						// on as the objective ID.
						SerializationUtil.writeCmdbObjectID(_currentStream, objective.getTemplate().getID());
						Map result = objective.getResultMap();
						_currentStream.writeByte(_keysToSave.length);
						
						for (int i = _keysToSave.length; i-- > 0;)
						{
							_currentStream.writeObject(_keysToSave[i]);
							_currentStream.writeObject(result.get(_keysToSave[i]));
						}
					}
				}
			}
			catch (Exception exc)
			{
				throw new BLEPersisterGenericException("Failed to serialize node state: ", exc);
			}
		}
		else
		{
			throw new IllegalStateException("startSnapshot or startDelta was called prior to marshallNodeState.");
		}
	}
	
	
	/**
	 * Reads the file in chunks of _dbChunkSizeBytes, each sent as a row with serial 0, 1, 2 and so
	 * on. Example with a 32768-byte chunk: a 70000-byte file gives fills of 32768, 32768 and 4464,
	 * written as serials 0 to 2. A 65536-byte file gives a third fill of 0, which writes no row
	 * and ends the loop. The temp file is deleted whether or not the pump succeeds.
	 */
	protected void pumpContextState(SQLCache sqlCache, Double timestamp) throws IOException, BLEPersisterGenericException
	{
		boolean debugEnabled = _log.isDebugEnabled();
		if (debugEnabled)
		{
			_log.debug("Start Pumping " 
				+ (isSnapshot() ? "Snapshot" : ("Delta " + _currentDeltaIdx))
				+ " state for context " + _context);
		}

		InputStream marshalledState = createInputStream();
		
		try
		{
			byte[] buffer = new byte[_dbChunkSizeBytes];
			
			boolean hasMore = true;
			int chunkIDX = 0;
			while (hasMore)
			{
				int bytesFilled = fillBuffer(buffer, marshalledState);
				// Only a full buffer means more data may follow; a short fill marks the last
				// chunk.
				hasMore = bytesFilled == buffer.length;
				
				if (bytesFilled > 0)
					sendBytesToDB(buffer, bytesFilled, chunkIDX++, sqlCache, timestamp);
			}
		}
		finally
		{
			marshalledState.close();
			getContextStateFile().delete();
			
			if (debugEnabled)
			{
				_log.debug("Finished pumping " 
					+ (isSnapshot() ? "Snapshot" : ("Delta " + _currentDeltaIdx))
					+ " state for context " + _context);
			}
		}
	}
	
	
	protected void sendBytesToDB(
		byte[] buffer, 
		int bytesFilled, 
		int chunkIDX,
		SQLCache cache,
		Double timestamp) throws BLEPersisterGenericException
	{
		// The last, partial chunk is copied out so the stored blob holds only the bytes that were
		// read.
		if (bytesFilled < buffer.length)
		{
			byte[] bufferSlice = new byte[bytesFilled];
			System.arraycopy(buffer, 0, bufferSlice, 0, bytesFilled);
			buffer = bufferSlice;
		}
		
		List rows = createInsertRow(timestamp, chunkIDX, buffer);
		
		BLEPDBChunk chunk = new BLEPDBChunk(
			cache.dbPointer(),
			SAMPLE_NAME,
			rows);
		
		_writer.write(chunk, cache);
	}
	
	/**
	 * Builds one row whose values follow the order of the sample's field metadata; TUID and
	 * unknown fields stay null. An unknown field that is mandatory throws, and any other unknown
	 * field is logged.
	 */
	private List createInsertRow(Double timestamp, int chunkIDX, byte[] buffer) throws BLEPersisterGenericException
	{
		List rows = new ArrayList();
		
		DCSample sample = BLEPMetaDataProxy.getSample(SAMPLE_NAME);
		DCField[] fields = sample.getFields();
		
		Object[] result = new Object[fields.length];
		
		for (int i = 0, n = fields.length; i < n; ++i)
		{
			DCField field = fields[i];
			String name = field.getName();
			Object value = null;
			
			if (TUID_FIELD_NAME.equals(name))// TUID is left null
			{
			}
			else if (SAMPLETYPE_FIELD_NAME.equals(name))
			{
				value = SAMPLE_NAME;
			}
			else if (TIMESTAMP_FILED_NAME.equals(name))
			{
				value = timestamp;
			}
			else if (CUSTOMER_NAME_FILED_NAME.equals(name))
			{
				value = _context.getCustomerName();
			}
			else if (SUBJECT_FIELD_NAME.equals(name))
			{
				value = _context.getID().getServiceType().toString();
			}
			else if (SERVER_NAME_FIELD_NAME.equals(name))
			{
				value = Server.getLocal().getName();
			}
			else if (ACTION_FIELD_NAME.equals(name))
			{
				value = isSnapshot() ? SNAPSHOT_ACTION : new Integer(_currentDeltaIdx);
			}
			else if (SERIAL_FIELD_NAME.equals(name))
			{
				value = new Integer(chunkIDX);
			}
			else if (STATE_FIELD_NAME.equals(name))
			{
				value = buffer;
			}
			else
			{
				if (field.isMandatory())
					throw new BLEPersisterGenericException("Metadata does not comply with the code - cannot fill mandatory field " + name);
				
				_log.error(MessageRepository.getMessage("120966", 
					new Object[] { "field name", name, "context", _context }));
			}
			
			result[i] = value;
		}
		
		rows.add(result);
		
		return rows;
	}
		
	
	protected InputStream createInputStream() throws IOException
	{
		File file = getContextStateFile();
		return new FileInputStream(file);
	}


	protected ObjectOutputStream createOutStream() throws IOException
	{
		File file = getContextStateFile();
		// The per-context directory is created on demand; the same file is overwritten by each
		// snapshot or delta.
		file.getParentFile().mkdirs();
		
		FileOutputStream fileOut = new FileOutputStream(file);
		GZIPOutputStream gzipOut = new GZIPOutputStream(fileOut, DEFAULT_BUFFER_SIZE_BYES);
		BufferedOutputStream buff2Zip = new BufferedOutputStream(gzipOut, DEFAULT_BUFFER_SIZE_BYES);
		
		return new ObjectOutputStream(buff2Zip);
	}


	protected File getContextStateFile()
	{
		TrinityContextID 	ctxID 			= _context.getID();
		File 				ctxTempDir 		= getContextStateTempDir(ctxID);
		File 				ctxFile 		= new File(ctxTempDir, STATE_FILE_NAME);
		return ctxFile;
	}
	
	/**
	 * Gives topaz.home/temp/<context ID with spaces and tabs turned into underscores>.
	 */
	protected File getContextStateTempDir(TrinityContextID ctxID)
	{
		File 	tempDir 	= getTempDir();
		String 	ctxName 	= ctxID.toString();
		ctxName 			= ctxName.replace(' ', '_');
		ctxName 			= ctxName.replace('\t', '_');
		File 	ctxTempDir 	= new File(tempDir, ctxName);
		return ctxTempDir;
	}
	
	
	protected File getTempDir()
	{
		return new File(System.getProperty("topaz.home"), "temp");
	}


	/**
	 * @return Returns the isSnapshot.
	 */
	private boolean isSnapshot()
	{
		return _isSnapshot;
	}


	/**
	 * Reads until the buffer is full or the stream ends.
	 * @return the number of bytes read
	 */
	private static int fillBuffer(byte[] buffer, InputStream marshalledState) throws IOException
	{
		int offset = 0;
		int length = buffer.length;
		
		while (length > 0)
		{
			// read may return fewer bytes than asked, so the loop goes on until the buffer is full
			// or -1 signals the end; for example, reads of 20000 and 12768 fill a 32768-byte
			// buffer.
			int iterationRead = marshalledState.read(buffer, offset, length);
			
			if (iterationRead == -1)
				break;
			
			offset 	+= iterationRead;
			length 	-= iterationRead;
		}
		
		return offset;
	}
}
