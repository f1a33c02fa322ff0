package com.melsaro.optane.core.directory;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.logging.CLogManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sequence counters stored as name/value rows in a configurable table. Each known name has a lock
 * object that serializes updates within this instance. Other processes coordinate only through the
 * conditional UPDATE in getRangeOfSequences.
 */
public abstract class CAbsSequenceDirItem extends CAbsDbObserverDirectoryItem implements ISequence {

	/**
     * The maximum number of tries to perform DB updates in sequences table
     */
    private final static int MAX_UPDATE_TRIES = 5;
    
    /**
     * Checked against the value before the range is added, so the stored value can pass it.
     * Example: 999999999 with a range of 10 stores 1000000009.
     */
    private final static long MAX_SEQ_VALUE = 1000000000;


	/**
	 * A map of objects for locking sequences
	 */
    private Map m_hmSeqLocks = null;

    // Sequences table name and field names in this table (set by the constructor)
    private String m_seqTableName = null;
    private String m_seqNameField = null;
    private String m_seqValueField = null;
    	
    
    /**
	 * Constructor for abstract database-base sequence directory item
	 */
    protected CAbsSequenceDirItem(CBaseDBContext dbContext, CAbsSequenceDirectory dir, String seqTableName, String seqNameField, String seqValueField) throws CTdException {
		super(dbContext, dir);
		// The table and field names are concatenated into the SQL text, not bound, so they are
		// checked here before any use.
		if ((seqTableName == null) || (seqTableName.length() == 0)) {
			throw new IllegalArgumentException("Invalid Sequences table name");			
		}
		if ((seqNameField == null) || (seqNameField.length() == 0)) {
			throw new IllegalArgumentException("Invalid field name for Sequences Names");			
		}
		if ((seqValueField == null) || (seqValueField.length() == 0)) {
			throw new IllegalArgumentException("Invalid field name for Sequences Values");			
		}
		
		// Save the sequences table and field names
		m_seqTableName = seqTableName;
		m_seqNameField = seqNameField;
		m_seqValueField = seqValueField;
		// Only names present at construction get locks here. Names added later get one through
		// addNewSequence.
		try {
			readSequencesIn();
		} catch (CTdException e) {
			// The item that is never built stops observing the pool.
			super.preRemoveDirectoryItem();
			throw e;
		}
	}

	/**
	 * Gets sequences values for a list of sequences.
	 * Note: If some sequence does not exist in the DB - it will be added. This case should never
	 * happen, unless some code deletes sequences from the sequences table.
	 *
	 * @param	requestedSequencesList - the list of sequences to get
	 * @return	Map whose keys are the names of the relevant sequences and the values
	 * 			are the tables' associated counter values.
	 * @throws	CTdException
	 */
	public Map getMultipleSequenceValues(List requestedSequencesList) throws CTdException {
		Map	resultSeqValuesMap = null;
		
		CTdPreparedStatement tdpStmt = null;
		ResultSet rs = null;
		try {
			// At the beginning of this method, we assume that each given sequence should have
			// a corresponding record in the database. If we find a sequence that does not yet have
			// a record in the table - we add it with a zero sequence value and make another round
			// in order to read the counter's value.
			Set			notFoundSeqSet = new HashSet(requestedSequencesList);

			// Allocate here a new map in every call to this method to avoid a situation
			// when a call A method modifies the contents of a map that was previously
			// returned to call B.
			resultSeqValuesMap = new HashMap();

			// One placeholder per list entry, bound below in list order.
			String inStr = CDbGeneralFunctions.buildQuestionSignString(requestedSequencesList.size());
			String sqlCommand = "SELECT " + m_seqNameField + "," + m_seqValueField + " FROM " + m_seqTableName + 
																" WHERE " + m_seqNameField + " in (" + inStr + ")";
			
			tdpStmt = new CTdPreparedStatement(m_dbContext, sqlCommand);
		
			Iterator						itList;				
			
			itList = requestedSequencesList.iterator();
			while( itList.hasNext() ) {
				String	seqName = (String) itList.next();
				tdpStmt.setString(seqName);
			}
		
			rs = tdpStmt.executeQuery();

			while (rs.next()) {
				String	seqName = rs.getString(m_seqNameField);
				// Values are read as int.
				int		seqValue = rs.getInt(m_seqValueField);
	
				resultSeqValuesMap.put(seqName, new Integer(seqValue));
				
				// Duplicate names in the list collapse in the set and in the result map.
				notFoundSeqSet.remove(seqName);
			}

			// Did we find all of the sequences?
			if ( notFoundSeqSet.size() > 0 ) {
				// Closed before the recursive read so no statement stays open during it. The
				// finally block's close on null is absorbed by its own catch.
				rs.close();
				rs = null;
				tdpStmt.close();
				tdpStmt = null;
				
				// Looks like we didn't find all of the requested sequences.
				Iterator		itNotFound = notFoundSeqSet.iterator();
				// After the inserts, the method calls itself to read the new zero values.
				while( itNotFound.hasNext() ) {
					String	seqName = (String) itNotFound.next();
					addNewSequence(seqName);
				}
				
				// Read the values again, now that the missing records were added.
				resultSeqValuesMap = getMultipleSequenceValues(requestedSequencesList);
			}
		} catch (Exception sqle) {
			// Failures from addNewSequence and from the recursive call are wrapped here as well.
			throw new CTdException("Failed to get sequence counters in database '" + m_dbContext + "'", sqle);
		} finally {
			try {
				rs.close();
				tdpStmt.close();
			} catch (Exception e) {}
		}
		
		return resultSeqValuesMap;
	}
	
	/**
	 * Gets sequences values for a single sequence.
	 * Note: If the sequence does not exist in the DB - it will be added. This case should never
	 * happen, unless some code deletes the sequence from the sequences table.
	 *
	 * @param	seqName - sequence name
	 * @return	the current value of the sequence
	 * @throws	CTdException
	 */
	public int getSequenceValue(String seqName) throws CTdException {
		try {
			ArrayList									seqList = new ArrayList();
			
			seqList.add(seqName);
			Map	resMap = getMultipleSequenceValues(seqList);
			
			// A name absent from the result gives a NullPointerException, which the catch wraps.
			return ((Integer)resMap.get(seqName)).intValue();
		}
		catch (Exception e) {
			throw new CTdException("Failed to get sequence counter for sequence '" + seqName + 
																	"' in database '" + m_dbContext + "'", e);
		}
	}

    /** 
	 * Gets the next sequence value of some sequence 
	 * Note: If the sequence does not exist in the DB - it will be added. This case should never
	 * happen, unless some code deletes the sequence from the sequences table.
     * @return: int - the value of the next value for the sequence name
     */
    public int getNextSequenceValue(String seqName) throws CTdException {
        // Returns the current value + 1, reserving exactly that value.
        return getRangeOfSequences(seqName, 1);
    }
    
	/**
	 * Gets a range of sequence values of some sequence, e.g. for bulk insert operation
	 * Note: If the sequence does not exist in the DB - it will be added. This case should never
	 * happen, unless some code deletes the sequence from the sequences table.
	 *
	 * @param	sequenceName - the sequence name    
	 * @param	rangeLength - how many sequence values to reserve
	 *	 
	 * @return	the value that is first in the reserved range
	 * @throws	CTdException
	 */
	public int getRangeOfSequences(String sequenceName, int rangeLength) throws CTdException  {
		try {
			Object	lockObj = getSequenceLock(sequenceName);
			
			// The lock is per name and per instance. It does not exclude other processes.
			synchronized (lockObj) {
				// Up to MAX_UPDATE_TRIES (5) attempts, each rereading the value. After the last
				// failure, control reaches the final throw.
				for (int i = 0; i < MAX_UPDATE_TRIES; i++) {
					int nSeqNum = getSequenceValue(sequenceName);
					// This exception escapes the inner try and is wrapped by the outer catch, so
					// it is not retried.
					if (nSeqNum >= MAX_SEQ_VALUE) {
						throw new CTdException("Maximum sequence value reached for sequence " + sequenceName);
					}

					try {
						// Optimistic update: succeeds only if the value was not changed meanwhile.
						String sqlCommand = "UPDATE " + m_seqTableName +
									" SET " + m_seqValueField +
									"=" + (nSeqNum + rangeLength) +
									" WHERE " + m_seqNameField + "= cast(? as varchar(4000)) AND " +
									m_seqValueField + "=?";
						CTdPreparedStatement tdpStmt = new CTdPreparedStatement(m_dbContext, sqlCommand);

						tdpStmt.setString(sequenceName);
						tdpStmt.setInt(nSeqNum);

						int nRowsAffected = tdpStmt.executeUpdate();
						tdpStmt.close();

						// Zero rows means another writer changed the value first. After a random
						// back-off the loop reads again.
						if (nRowsAffected == 0) {
							CTdGeneralFunctions.randomSleep(1000);					
						} else {
							return nSeqNum + 1;
						}
					} catch(Exception e) {
						// Exceptions from the update are treated as conflicts and retried.
						CTdGeneralFunctions.randomSleep(1000);					
					}
				}
			}
		} catch (Exception e) {
			throw new CTdException("Failed to get sequence of " + sequenceName + " in project " + m_dbContext, e);
		}

		// Reached only when every attempt matched zero rows or failed.
		throw new CTdException("Failed to get sequence value of " + sequenceName + " in project " + m_dbContext);
	}
	
	
	/**
	 * Initialize the sequence with zero value instead of the current one	
	 *   
	 * @param	seqName - the sequence name    
	 *	 
	 * @throws	CTdException
	 */
	public void initializeSequenceValue(String seqName) throws CTdException {
		try {
			// deleteSequence drops the name from the lock map first, which lets addNewSequence
			// insert a new row at 0 instead of returning early. The two steps are not locked
			// together.
			deleteSequence(seqName);
			addNewSequence(seqName);
		} catch (Exception e) {
			throw new CTdException("Failed to initialize value of sequence " + seqName, e);
		}
	}

	
    /**
     * Reads in the sequences table.
     * Creates a map containing all sequence names
     * and an object for locking the access and update to this sequence data. 
     * Is called from the constructor.
     */
    public final void readSequencesIn() throws CTdException {
		CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "readSequencesIn", "Reading in SEQUENCES for project " + m_dbContext);

		CTdPreparedStatement tdpStmt = null;
		ResultSet rs = null;
		try {
			String      sqlCommand = "SELECT " + m_seqNameField + " from " + m_seqTableName;
			
			tdpStmt = new CTdPreparedStatement(m_dbContext, sqlCommand);

			rs = tdpStmt.executeQuery();
			
			// The map is replaced only after the query succeeds. A second call replaces every lock
			// object, so threads still holding old ones no longer exclude new callers.
			m_hmSeqLocks = new HashMap();

			while (rs.next()) {
			    // Column 1 is the name field, the only column selected.
			    String	seqName = rs.getString(1);
			    
			    m_hmSeqLocks.put(seqName, new Object());
			}
		} catch (SQLException sqle) {
			throw new CTdException("Failed to read the sequences table in for project " + m_dbContext, sqle);
		} finally {
			try {
				rs.close();
				tdpStmt.close();
			} catch (Exception e) {}
		}
    }

    /** 
     * Deletes an existing sequence from the sequences table.
     * @param   seqName - the sequence that is to be deleted
     */
    private synchronized void deleteSequence (String seqName) throws CTdException {
		m_hmSeqLocks.remove(seqName);
		CTdPreparedStatement tdpStmt = null;
		try {
			String deleteSQL = "DELETE FROM " + m_seqTableName +
			" WHERE " + m_seqNameField + " = cast(? as varchar(4000))";
			tdpStmt = new CTdPreparedStatement(m_dbContext, deleteSQL);
			
			tdpStmt.setString(seqName);
			tdpStmt.executeUpdate();
		} catch (SQLException sqle) {
			throw new CTdException("Failed to delete sequence " + seqName + " in project ", sqle);
		} finally {
			try {
				tdpStmt.close();
			} catch (Exception e) {}
		}
    }

    /**
     * Adds a new sequence by inserting a 0 into sequences table.
     *
     * @param  seqName The sequence name
     */
    private synchronized void addNewSequence(String seqName) throws CTdException {
    	// A name already in the map whose row is still present is left as it is.
    	if (m_hmSeqLocks.containsKey(seqName) && sequenceRowExists(seqName)) {
    		return;
    	}
 		
    	CTdPreparedStatement tdpStmt = null;
    	try {
    		// New sequences start at 0, so the first getNextSequenceValue returns 1.
    		String insertSQL = "insert into " + m_seqTableName + " (" + m_seqNameField + "," + m_seqValueField + ") values (?,0)";

    		tdpStmt = new CTdPreparedStatement(m_dbContext, insertSQL);
    		tdpStmt.setString(seqName);
    		int nInsertedRows = tdpStmt.executeUpdate();
    		// Any row count other than one is an error, and the name gets no lock.
    		if (nInsertedRows != 1) {
    			throw new CTdException(nInsertedRows + " records inserted instead of one");		
    		}

    		// The lock is registered only after the insert succeeds.
    		if (!m_hmSeqLocks.containsKey(seqName)) {
    			m_hmSeqLocks.put(seqName, new Object());
    		}
    	} catch (SQLException sqle) {
    		throw new CTdException("Failed to add new sequence '" + seqName + "' in project ", sqle);
    	} finally {
    		try {
    			tdpStmt.close();
    		} catch (Exception e) {}
    	}
    }

	
    /**
     * Checks whether a row for the given sequence exists in the sequences table.
     */
    private boolean sequenceRowExists(String seqName) throws CTdException {
    	CTdPreparedStatement tdpStmt = null;
    	ResultSet rs = null;
    	try {
    		String selectSQL = "SELECT " + m_seqNameField + " FROM " + m_seqTableName +
    		" WHERE " + m_seqNameField + " = cast(? as varchar(4000))";
    		tdpStmt = new CTdPreparedStatement(m_dbContext, selectSQL);
    		tdpStmt.setString(seqName);
    		rs = tdpStmt.executeQuery();
    		return rs.next();
    	} catch (SQLException sqle) {
    		throw new CTdException("Failed to read sequence '" + seqName + "' in project " + m_dbContext, sqle);
    	} finally {
    		try {
    			rs.close();
    			tdpStmt.close();
    		} catch (Exception e) {}
    	}
    }

    /** 
     * Returns the locking object for a specific sequence string. 
     * @param   sequenceName Sequence name to look for
     * @return  Object The lock object
     */
    private Object getSequenceLock(String sequenceName) throws CTdException {
		Object lockObj = m_hmSeqLocks.get(sequenceName);
		// An unknown name inserts a row with value 0 and creates its lock before the lock is
		// returned.
		if (lockObj == null) {
			addNewSequence(sequenceName);
			lockObj = m_hmSeqLocks.get(sequenceName);
		}
		return lockObj;
    }
    
	public CAbsDirectoryItemKey getDirectoryItemKey() {
		// A new key is built from the context on each call. Removal from the directory relies on
		// key equality, not identity.
		return new CDbDirectoryItemKey(m_dbContext);
	}

}
