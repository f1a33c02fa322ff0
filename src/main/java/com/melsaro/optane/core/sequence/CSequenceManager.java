/*
 * Keeps named integer counters as rows of a sequences table. To reserve values, an UPDATE inside
 * its own transaction adds the requested count, inserting the row when none matched. The value is
 * then read back through getMultipleCurrentSequenceValues to find where the reserved block starts.
 * Reads use one SELECT with an IN list and report names that have no row as 0.
 */
package com.melsaro.optane.core.sequence;

import com.melsaro.optane.ICommonTableFieldNames;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.CTransactionsManager;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.logging.CLogManager;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CSequenceManager implements ISequenceManager
{
    /**
     * Connection context passed to every prepared statement this manager builds.
     */
    private CBaseDBContext m_dbContext;

    private static String SEQUENCES_TABLE_NAME = ICommonTableFieldNames.SEQUENCES_TABLE;
    private static String SEQUENCE_NAME_FIELD = "SQ_SEQ_NAME";
    private static String SEQUENCE_VALUE_FIELD = "SQ_SEQ_VALUE";

    public CSequenceManager(CBaseDBContext dbContext)
    {
        m_dbContext = dbContext;
    }

    /**
     * Returns the first value of a block of rangeLength values that ends at the stored value after
     * the increment. Example: stored 100 and rangeLength 50 leave 150 stored and return 101, so
     * the caller owns 101 through 150.
     */
    public int getRangeOfNewSequenceValues(String sequenceName, int rangeLength) throws CSequencesException
    {
        int res = 0;

        // Only zero is rejected here; every other value goes straight into the UPDATE.
        if (rangeLength == 0)
            throw new IllegalArgumentException("requested sequence range cannot be zero");

        // The increment is bound first and the name second, matching the placeholder order; the
        // name is cast to varchar(4000) in the WHERE clause.
        String sqlCommand =
                new StringBuffer().append("UPDATE ").append(SEQUENCES_TABLE_NAME).
                append(" SET ").append(SEQUENCE_VALUE_FIELD).append("=").append(SEQUENCE_VALUE_FIELD).append("+?").
                append(" WHERE ").append(SEQUENCE_NAME_FIELD).append("= cast(? as varchar(4000))").toString();

        CTdPreparedStatement tdpStmt = null;
        try
        {
            // Start a new local transaction for the sequences table update
            CTransactionsManager.getInstance().startNewTransaction(1);

            tdpStmt = new CTdPreparedStatement(m_dbContext, sqlCommand);

            tdpStmt.setInt(rangeLength);
            tdpStmt.setString(sequenceName);

            int nRowsAffected = tdpStmt.executeUpdate();
            // The statement is nulled after closing so the finally block does not close it a
            // second time.
            tdpStmt.close();
            tdpStmt = null;

            // No row was affected, we should insert new row into the table
            if (nRowsAffected == 0)
            {
                // New rows start at rangeLength, so a first request for 50 stores 50 and returns
                // 1.
                createNewSequense(sequenceName, rangeLength);
            }

            // Read back after the update or insert, still inside the transaction, so the stored
            // value is the block's last value.
            res = getCurrentSequenceValue(sequenceName) - rangeLength + 1;
        }
        catch (Exception e)
        {
            CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(),
                    "getRangeOfNewSequenceValues", "Exception was caught, committing rollback",e);
            // A rollback failure is only logged, so the caller still gets the original exception
            // wrapped in CSequencesException.
            try { CTransactionsManager.getInstance().rollbackCurrentTransaction(); } catch (CTdException ex) {
                CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(),
                    "getRangeOfNewSequenceValues", "Exception at roolback Transaction",ex); }
            throw new CSequencesException(e);
        }
        finally
        {
            if (tdpStmt != null)
            {
                try { tdpStmt.close(); } catch (Exception e) { }
            }
        }

        // Commit runs only after the try block completes; a commit failure is logged and reported
        // as CSequencesException.
        try { CTransactionsManager.getInstance().commitCurrentTransaction(); } catch (CTdException ex) {
                CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(),
                    "getRangeOfNewSequenceValues", "Exception was caught at commit",ex);
            throw new CSequencesException("Failed to commit sequence",ex); }

        return res;
    }

    public int getNewSequenceValue(String sequenceName) throws CSequencesException
    {
        // A block of one: the returned value equals the new stored value.
        return getRangeOfNewSequenceValues(sequenceName, 1);
    }

    public int getCurrentSequenceValue(String sequenceName) throws CSequencesException
    {
        // Delegates to the multi-name read with a one-element list, so a name with no row yields 0
        // rather than an error.
        List list = new ArrayList();
        list.add(sequenceName);
        Map map = getMultipleCurrentSequenceValues(list);
        Integer intRes = (Integer)map.get(sequenceName);
        return intRes.intValue();
    }

    /**
     * Builds a map from name to Integer: rows the query found are added first, then 0 for each
     * requested name left in notFoundSeqSet.
     */
    public Map getMultipleCurrentSequenceValues(List requestedSequenceNames) throws CSequencesException
    {
        Map resultSeqValuesMap = new HashMap(requestedSequenceNames.size());
        Set notFoundSeqSet = new HashSet(requestedSequenceNames);
        ResultSet rs = null;
        CTdPreparedStatement tdpStmt = null;

        try
        {
            String inStr = CDbGeneralFunctions.buildQuestionSignString(requestedSequenceNames.size());
            String sqlCommand =
                    new StringBuffer().append("SELECT ").append(SEQUENCE_NAME_FIELD).append(",")
                    .append(SEQUENCE_VALUE_FIELD).append(" FROM ")
                    .append(SEQUENCES_TABLE_NAME).append(" WHERE ")
                    .append(SEQUENCE_NAME_FIELD).append(" IN (")
                    .append(inStr).append(")").toString();

            tdpStmt = new CTdPreparedStatement(m_dbContext, sqlCommand);

            Iterator itr = requestedSequenceNames.iterator();
            while (itr.hasNext())
            {
                String sequenceName = (String)itr.next();
                tdpStmt.setString(sequenceName);
            }

            rs = tdpStmt.executeQuery();
            while (rs.next())
            {
                String seqName = rs.getString(SEQUENCE_NAME_FIELD);
                int seqValue = rs.getInt(SEQUENCE_VALUE_FIELD);
                resultSeqValuesMap.put(seqName, new Integer(seqValue));
                // Found names are removed so that only missing names get the default value.
                notFoundSeqSet.remove(seqName);
            }

            if (notFoundSeqSet.size() > 0)
            {
                Iterator itNotFound = notFoundSeqSet.iterator();
                while (itNotFound.hasNext())
                {
                    String seqName = (String)itNotFound.next();
                    resultSeqValuesMap.put(seqName, new Integer(0));
                }
            }
        }
        catch (Exception e)
        {
            CLogManager.getLogger("com.melsaro.optane.core.sequence.CSequenceManager").
                error("com.melsaro.optane.core.sequence.CSequenceManager","getMultipleCurrentSequenceValues",
                "Exception in getting sequence value", e);
            throw new CSequencesException(e);
        }
        finally
        {
            // The result set is closed before its statement; close failures are ignored so they
            // cannot replace the result or the original exception.
            if (rs != null)
            {
                try { rs.close(); } catch (Exception ex) { }
            }

            if (tdpStmt != null)
            {
                try { tdpStmt.close(); } catch (Exception ex) { }
            }
        }

        return resultSeqValuesMap;
    }

    /**
     * Inserts the row with rangeLength as its starting value. It opens no transaction of its own,
     * so it runs in the one started by getRangeOfNewSequenceValues, and its failures reach that
     * method's rollback.
     */
    private void createNewSequense(String seqName, int rangeLength) throws CSequencesException
    {
        String sqlCommand =
                new StringBuffer("INSERT INTO ").append(SEQUENCES_TABLE_NAME).
                append("(").append(SEQUENCE_NAME_FIELD).append(",").append(SEQUENCE_VALUE_FIELD).
                append(") VALUES(?,?)").toString();

        CTdPreparedStatement tdpStmt = null;
        try
        {
            tdpStmt = new CTdPreparedStatement(m_dbContext, sqlCommand);
            tdpStmt.setString(seqName);
            tdpStmt.setInt(rangeLength);
            tdpStmt.executeUpdate();
        }
        catch (Exception e)
        {
            throw new CSequencesException(e);
        }
        finally
        {
            if (tdpStmt != null)
            {
                try { tdpStmt.close(); } catch (Exception e) { }
            }
        }
    }
}
