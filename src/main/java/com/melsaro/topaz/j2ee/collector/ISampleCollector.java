/*
 * Common contract for collectors: status query, starting collection and listener registration.
 */
package com.melsaro.topaz.j2ee.collector;

import com.melsaro.topaz.j2ee.engine.ChunkListener;

public interface ISampleCollector
{
  long getStatus();
  void startCollection();
  void registerChunkListener(ChunkListener aListener);
}
