/*
 * Contract for reserving a block or a single value from named database counters and for reading
 * current values, one name or a list.
 */
package com.melsaro.optane.core.sequence;

import java.util.List;
import java.util.Map;

public interface ISequenceManager
{
    public int getRangeOfNewSequenceValues(String sequenceName, int rangeLength) throws CSequencesException;

    public int getNewSequenceValue(String sequenceName) throws CSequencesException;

    public int getCurrentSequenceValue(String sequenceName) throws CSequencesException;

    public Map getMultipleCurrentSequenceValues(List requestedSequenceNames) throws CSequencesException;
}
