/*
 * Base result of a single query, carrying the sample type and bulk start that formatData uses to
 * pick a field mapping and align chunks.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.query;

import java.util.Date;

public abstract class DSQueryResult
{

  private String _sampleType;
  private Date _bulkStart;

  public DSQueryResult(String sampleType, Date bulkStart)
  {
    _sampleType = sampleType;
    _bulkStart = bulkStart;
  }

  public String getSampleType()
  {
    return _sampleType;
  }

  public Date getBulkStart()
  {
    return _bulkStart;
  }

  /**
   * Used in log messages when a result cannot be formatted.
   */
  public String toString()
  {
    StringBuffer bf = new StringBuffer();
    bf.append("sample type:");
    bf.append(getSampleType());
    bf.append(", bulk start:");
    bf.append(getBulkStart());
    
    return bf.toString();
  }
}
