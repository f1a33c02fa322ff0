/*
 * Fetches one chunk of a result that TqlQueryGetResultMap split and stored earlier.
 * tqlResultUtilsExecute loads the chunker from the repository by the request's chunker ID and
 * takes the chunk for this request. It then lays that chunk out with the manager, writes the
 * chunker back under the same ID with the keeping period, and stores the map under "chunk_result".
 * updateQueryWithResponse reads the map back, and null is rejected on both sides.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.query.impl.TqlQueryGetResultFromRepository;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToRepository;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.Chunker;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.TqlResultChunkRequest;

public class TqlQueryGetResultMapChunk extends AbstractResultUtilsQuery
{
    private TqlResultChunkRequest _chunkRequest;
    private TqlResultMap _resultMap;

    /**
     * This key differs from the "result_map" key that TqlQueryGetResultMap uses, so the two
     * responses do not share a key.
     */
    private static final String KEY_RESULT_MAP = "chunk_result";

    public TqlQueryGetResultMapChunk(ChunkRequest chunkRequest)
    {
        this(chunkRequest, null);
    }

    public TqlQueryGetResultMapChunk(ChunkRequest chunkRequest, PatternLayout layout)
    {
        // The request must be a TqlResultChunkRequest, since the cast fails otherwise; the pattern
        // ID comes from the request rather than being passed in.
        super(((TqlResultChunkRequest) chunkRequest).getPatternID(), layout);
        setChunkRequest((TqlResultChunkRequest) chunkRequest);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        TqlResultMap resultMap = (TqlResultMap) response.getResult(KEY_RESULT_MAP);
        setResultMap(resultMap);
    }

    @Override
    public String getOperationName()
    {
        return new StringBuffer().append("Tql Query: Get Result Map Chunk. Pattern [").append(getPatternID().getPatternName()).
                append("]. ChunkRequest [").append(getChunkRequest()).append("]").toString();
    }

    @Override
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
        // get result chunk
        TqlQueryGetResultFromRepository getFromRepository = new TqlQueryGetResultFromRepository(getChunkRequest().getChunkerID());
        manager.executeOperation(getFromRepository);

        // The cast assumes the repository entry is the Chunker that
        // TqlQueryGetResultMap.splitToChunks stored under this ID.
        Chunker chunker = (Chunker) getFromRepository.getTqlResult();
        TqlResult chunkResult = (TqlResult) chunker.getChunkResult(getChunkRequest());

        // make layout according to pattern and layout
        TqlResultMap chunkResultWithLayout = manager.getLayoutForResult(chunkResult, getLayout(manager), getPattern(manager), false);

        // save chunk in repository
        int secondsToKeepChunk = manager.getLocalSettings().getInt("tql.resultutils.chunk.keepingperiod.seconds", 60);
        // Writes the chunker back under the same ID with secondsToKeepChunk*1000 ms, which is
        // 60000 with the default, so later chunk requests can still load it.
        TqlUpdateSetResultToRepository setResult = new TqlUpdateSetResultToRepository(getChunkRequest().getChunkerID(), chunker, secondsToKeepChunk*1000);
        manager.executeOperation(setResult);

        // result and save
        saveResult(chunkResultWithLayout, response);
    }

    private void saveResult(TqlResultMap resultMap, CmdbResponse response)
    {
        setResultMap(resultMap);
        response.addResult(KEY_RESULT_MAP, resultMap);
    }

    /**
     * Calls getLayout with a null manager, as the other result queries do.
     */
    protected String getShortRequestMessage()
    {
        return new StringBuffer()
                .append("Chunk Request = ").append(getChunkRequest())
                .append(". Layout = ").append(getLayout(null))
                .toString();
    }

    protected String getDetailedRequestMessage()
    {
        return getShortRequestMessage();
    }

    /**
     * Reads the map set by saveResult or updateQueryWithResponse.
     */
    protected String getShortResponseMessage()
    {
        return new StringBuffer()
                .append("Map Result\n").append(getResultShortString(getResultMap()))
                .toString();
    }

    protected String getDetailedResponseMessage()
    {
        return new StringBuffer()
                .append("Map Result\n").append(getResultDetailedString(getResultMap()))
                .toString();
    }

    public TqlResultMap getResultMap()
    {
        return _resultMap;
    }

    /**
     * A null map throws IllegalArgumentException, both when saving and when reading a response.
     */
    private void setResultMap(TqlResultMap resultMap)
    {
        if (resultMap == null)
        {
            throw new IllegalArgumentException("resultMap was null.");
        }
        _resultMap = resultMap;
    }

    private TqlResultChunkRequest getChunkRequest()
    {
        return _chunkRequest;
    }

    /**
     * A null request throws here, after the constructor has already read its pattern ID.
     */
    private void setChunkRequest(TqlResultChunkRequest chunkRequest)
    {
        if (chunkRequest == null)
        {
            throw new IllegalArgumentException("chunkRequest was null.");
        }
        _chunkRequest = chunkRequest;
    }
}
