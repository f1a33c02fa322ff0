/*
 * Adds the GDE result set to the base query result. It stays null until runQuery succeeds, and
 * formatData treats a null set as a failed query.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.query.gdequery;

import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSQueryResult;
import com.melsaro.infra.openapi.utils.OAPIData;

import java.util.Date;

public class DSQueryResult4GDE extends DSQueryResult
{
  OAPIData _resultSet = null;

  public DSQueryResult4GDE(String sampleType, Date bulkStart)
  {
    super(sampleType, bulkStart);
  }

  public OAPIData getResultSet()
  {
    return _resultSet;
  }

  public void setResultSet(OAPIData resultSet)
  {
    this._resultSet = resultSet;
  }

}
