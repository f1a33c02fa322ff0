package com.melsaro.am.platform.processing.ble.core.impl.streamer.query;

import com.melsaro.am.platform.processing.ble.core.impl.streamer.DSSampleTypeWrapperList;

import java.util.Date;
import java.util.SortedMap;

/**
 * Generate all the queries for an given data stream
 */

public interface DSQueryGenerator
{
  /**
   * Returns a map sorted by bulk start, each holding a list of queries for that bulk.
   */
  public SortedMap findAllQueries(DSSampleTypeWrapperList sampleTypeWrapperList, Date from, Date to, int bulkSizeInMinutes);
}
