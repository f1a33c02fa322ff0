/*
 * Holds the sample wrappers that fall into one time chunk, labelled with the chunk's start date;
 * formatData creates one for each chunk and appends rows in the order it reads them.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.query;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DSDataChunk
{
  Date _chunkDate;
  List _sampleWrappersList;

  public DSDataChunk(Date chunkDate)
  {
    _chunkDate = chunkDate;
    _sampleWrappersList = new ArrayList();
  }

  public Date getChunkDate()
  {
    return _chunkDate;
  }

  /**
   * Returns the live list, so anything a caller adds shows up in the chunk.
   */
  public List getSampleWrappersList()
  {
    return _sampleWrappersList;
  }

  public void addSampleWrapper(SampleWrapper sampleWrapper)
  {
    _sampleWrappersList.add(sampleWrapper);
  }
}
