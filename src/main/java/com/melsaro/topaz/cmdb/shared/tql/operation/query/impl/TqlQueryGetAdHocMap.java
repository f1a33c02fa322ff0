/*
 * Calculates an ad hoc pattern and returns either a laid-out map or, for large results, a request
 * for the first chunk. collectResult stores the raw calculation in _originalResult, and
 * isNeedChunks, splitToChunks and writeRegularResponse all read that field, so collectResult has
 * to run before them. When the size exceeds the configured maximum, splitToChunks saves a chunker
 * in the result repository and returns its first request. Otherwise writeRegularResponse applies
 * the layout and adds the map under KEY_RESULT_MAP. On the client, updateQueryWithResponse
 * restores the chunk state first and reads the map only when the result is not chunked.
 * getResultMap refuses to answer for chunked results.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToRepository;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.Chunkable;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.Chunker;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.TqlResultChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl.ChunkerFactory;

/**
 * Get the map calculation for the requested pattern.
 * This operation may respond as chunked.
 */
public class TqlQueryGetAdHocMap extends AbstractAdHocQuery implements Chunkable {

  /**
   * Filled only on the regular, unchunked path; for a chunked result it stays null.
   */
  private TqlResultMap _resultMap;
  private TqlResult _originalResult; // This is the original result before it was changed by layout.
  private static final String KEY_RESULT_MAP = "ResultMap";

  public TqlQueryGetAdHocMap(Pattern pattern, PatternLayout layout) {
    super(pattern, layout);
  }

  public void updateQueryWithResponse(CmdbResponse response) {
    // Chunk state must be restored from the response before isChunked is consulted, or the check
    // below would see a stale value.
    updateQueryWithChunkResponse(response);
    if (!isChunked()) {
      // this is the regular path that gives the result as is in one chunk (the current and last)
      TqlResultMap resultMap = (TqlResultMap) response.getResult(KEY_RESULT_MAP);
      setResultMap(resultMap);
    }
  }

  public String getOperationName() {
    return new StringBuffer().
        append("Tql Query: Get Ad Hoc Map. Pattern [").
        append(getPattern().getID().getPatternName()).
        append("]").
        toString();
  }

  public String getExecutionTaskQueueName() {
    return "Tql Results Utils Task";
  }

  protected void writeRegularResponse(SubsystemManager manager, CmdbResponse response) {
    TqlResultUtilsManager resultUtilsManager = (TqlResultUtilsManager)manager;
    //since a layout is involved and this is the regular path, we can only recalc the layout...
    TqlResultMap resultMap = resultUtilsManager.getLayoutForResult(getOriginalResult(), getLayout(), getPattern(), false);
    setResultMap(resultMap);
    response.addResult(KEY_RESULT_MAP, resultMap);
  }

  protected ChunkRequest splitToChunks(SubsystemManager manager, CmdbResponse response) {
    // Reads the same setting with the same default as isNeedChunks, so the size that triggers
    // chunking is also the size limit handed to the chunker.
    int maxChunkSize = manager.getLocalSettings().getInt("tql.resultutils.chunk.maxresultsize", 1000);
    // The keeping period is set in seconds and converted to milliseconds below; the default 60
    // becomes 60000.
    int secondsToKeepChunk = manager.getLocalSettings().getInt("tql.resultutils.chunk.keepingperiod.seconds", 60);
    Chunker chunker = ChunkerFactory.createTqlResultChunker(getPattern().getID(), getOriginalResult(), maxChunkSize);
    // The cast assumes ChunkerFactory's TQL chunker hands out TqlResultChunkRequest instances,
    // which carry the chunker ID.
    TqlResultChunkRequest firstChunkRequest = (TqlResultChunkRequest)chunker.getFirstChunkRequest();

    //the calculated result is split into chunks; store the generated chunker in the result repository
    //under the chunker id, kept for the configured period.
    CmdbPatternID chunkerID = firstChunkRequest.getChunkerID();
    TqlUpdateSetResultToRepository setChunkToRepository =
        new TqlUpdateSetResultToRepository(chunkerID, chunker, secondsToKeepChunk*1000);
    // The chunker is stored under its ID before the first request is returned, so later chunk
    // requests can look it up in the repository until the keeping period ends.
    manager.executeOperation(setChunkToRepository);

    return firstChunkRequest;
  }

  protected void collectResult(SubsystemManager manager, CmdbResponse response) {
    TqlResultUtilsManager resultUtilsManager = (TqlResultUtilsManager)manager;

    TqlResult tqlResult = runCalculation(resultUtilsManager);
    setOriginalResult(tqlResult);
  }

  protected boolean isNeedChunks(SubsystemManager manager, CmdbResponse response) {
    int maxChunkSize = manager.getLocalSettings().getInt("tql.resultutils.chunk.maxresultsize", 1000);
    // The comparison is strict: with the default 1000, a result of exactly 1000 uses the regular
    // path and 1001 is chunked.
    return getOriginalResult().size() > maxChunkSize;
  }

  protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
    //should not be in use! ... the map result is set only in the regular path...
  }

  /**
   * Satisfies Chunkable by exposing the chunk state that updateQueryWithResponse restored.
   */
  public boolean isDividedToChunks() {
    return isChunked();
  }

  public ChunkRequest getChunkRequest() {
    return getFirstChunkRequest();
  }

  protected String getShortRequestMessage() {
    StringBuffer sb = new StringBuffer();
    sb.append("Pattern = ").
       append(getPattern().getID().getPatternName());
    // Layout is left out of the message for chunked results, because splitToChunks chunks the
    // original result without applying any layout.
    if (!isChunked()) {
      sb.append(". Layout = ").
         append(getLayout()).
         toString();
    }

    return sb.toString();
  }

  protected String getDetailedRequestMessage() {
    StringBuffer sb = new StringBuffer();
    sb.append("Pattern = ").
       append(PatternXmlBuilder.toXml(getPattern()));
    if (!isChunked()) {
      sb.append(". Layout = ").append(getLayout()).toString();
    }

    return sb.toString();
  }

  protected String getShortResponseMessage() {
    if (isChunked()) {
      return  new StringBuffer().append("Result is chunked. First chunk request = ").
          append(getChunkRequest()).
          toString();
    } else {
      return  new StringBuffer().append("Map Result\n").
          append(getResultShortString(getResultMap())).
          toString();
    }
  }

  protected String getDetailedResponseMessage() {
    if (isChunked()) {
      return  new StringBuffer().append("Result is chunked. First chunk request = ").
          append(getChunkRequest()).
          toString();
    } else {
      return  new StringBuffer().append("Map Result\n").
          append(getResultDetailedString(getResultMap())).
          toString();
    }
  }

  /**
   * Guards against returning the null map on the chunked path; callers must check
   * isDividedToChunks first.
   */
  public TqlResultMap getResultMap() {
    if (isChunked()) {
      throw new UnsupportedOperationException("This method is supported only when the result is not chunked. " +
                                              "You need to check the method boolean isDividedToChunks() first.");
    }
    return _resultMap;
  }

  private void setResultMap(TqlResultMap resultMap) {
    _resultMap = resultMap;
  }

  private TqlResult getOriginalResult() {
    return _originalResult;
  }

  private void setOriginalResult(TqlResult originalResult) {
    // Null is refused, so the later size check and chunking never receive a missing result.
    if (originalResult == null) {
      throw new IllegalArgumentException("originalResult was null.");
    }

    _originalResult = originalResult;
  }
}
