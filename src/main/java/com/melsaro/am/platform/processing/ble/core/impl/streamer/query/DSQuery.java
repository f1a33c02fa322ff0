/*
 * Runs one prepared data query and returns its outcome as a DSQueryResult.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.query;

public interface DSQuery
{
  public DSQueryResult runQuery();
}
