/*
 * Hands out sequence values from blocks of DEFAULT_RANGE_LENGTH reserved through the inherited
 * range call, going to the database only when a block runs out. Per-name counters sit in a static
 * map shared by every instance, and each update locks that map.
 */
package com.melsaro.optane.core.sequence;

import com.melsaro.optane.core.db.CBaseDBContext;

import java.util.HashMap;
import java.util.Map;

public class CBulkSequenceManager extends CSequenceManager
{
    private class CBulkSequence
    {
        private int maxGivenIndex = -1;
        private int lastGivenIndex = 0;
    }

    private static Map sequenceMap = new HashMap();
    public static final int DEFAULT_RANGE_LENGTH = 50;

    public CBulkSequenceManager(CBaseDBContext dbContext)
    {
        super(dbContext);
    }

    public synchronized int getNewSequenceValue(String sequenceName) throws CSequencesException
    {
        synchronized (sequenceMap)
        {
            CBulkSequence seq = (CBulkSequence)sequenceMap.get(sequenceName);

            if (seq == null)
            {
                seq = new CBulkSequence();
                sequenceMap.put(sequenceName, seq);
            }

            // A new entry has last 0 and max -1, so its first call allocates. For a new row the
            // block is 1..50, and the 51st call allocates again.
            if (seq.lastGivenIndex > seq.maxGivenIndex)
                allocateNewRange(sequenceName, seq);

            return seq.lastGivenIndex++;
        }
    }

    private void allocateNewRange(String sequenceName, CBulkSequence seq) throws CSequencesException
    {
        seq.lastGivenIndex = getRangeOfNewSequenceValues(sequenceName, DEFAULT_RANGE_LENGTH);
        seq.maxGivenIndex = seq.lastGivenIndex + DEFAULT_RANGE_LENGTH - 1;
    }
}
