/*
 * Gets the laid-out result map of a TQL pattern, or a first chunk request when the result is too
 * large to return at once. collectResult stores the raw result, rejecting null, and the chunk
 * hooks read it afterward. isNeedChunks compares its size with the maxresultsize setting. If the
 * result is larger, splitToChunks builds a chunker, stores it in the repository under the chunker
 * ID and returns the first chunk request. Otherwise writeRegularResponse lays out the result and
 * stores the map under "result_map". On the receiving side, the map is read only when the result
 * is not chunked, and getResultMap throws when it is chunked.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToRepository;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.Chunkable;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.Chunker;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.TqlResultChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl.ChunkerFactory;

public class TqlQueryGetResultMap extends AbstractResultUtilsQuery implements Chunkable
{
    /**
     * Filled by collectResult; isNeedChunks, splitToChunks and writeRegularResponse all read it,
     * so collectResult must run before them.
     */
    private TqlResult _originalResult;
    private TqlResultMap _resultMap;

    private static final String KEY_RESULT_MAP = "result_map";

    public TqlQueryGetResultMap(CmdbPatternID patternID)
    {
        this(patternID, null);
    }

    public TqlQueryGetResultMap(CmdbPatternID patternID, PatternLayout layout)
    {
        super(patternID, layout);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // Chunk state is applied from the response first; a chunked response carries a first chunk
        // request rather than a map, so the map is read only in the unchunked case.
        updateQueryWithChunkResponse(response);
        if (!isChunked())
        {
            TqlResultMap resultMap = (TqlResultMap) response.getResult(KEY_RESULT_MAP);
            setResultMap(resultMap);
        }
    }

    @Override
    public String getOperationName()
    {
        return new StringBuffer().append("Tql Query: Get Result Map. Pattern [").append(getPatternID().getPatternName()).append("]").toString();
    }

    @Override
    protected void collectResult(SubsystemManager manager, CmdbResponse response)
    {
        TqlResult result = getResult(manager);
        // setOriginalResult throws IllegalArgumentException when the manager returns null.
        setOriginalResult(result);
    }

    @Override
    protected boolean isNeedChunks(SubsystemManager manager, CmdbResponse response)
    {
//      get max chunk size from subsystem
        int maxChunkSize = manager.getLocalSettings().getInt("tql.resultutils.chunk.maxresultsize", 1000);
        // With the default of 1000, a result of size 1000 is returned whole and a result of size
        // 1001 is chunked.
        return getOriginalResult().size() > maxChunkSize;
    }

    @Override
    protected ChunkRequest splitToChunks(SubsystemManager manager, CmdbResponse response)
    {
//      get properties
        int maxChunkSize = manager.getLocalSettings().getInt("tql.resultutils.chunk.maxresultsize", 1000);
        // Converted to milliseconds when stored; the default 60 becomes 60000.
        int secondsToKeepChunk = manager.getLocalSettings().getInt("tql.resultutils.chunk.keepingperiod.seconds", 60);

//          create chunker
        Chunker chunker = ChunkerFactory.createTqlResultChunker(getPatternID(), getOriginalResult(), maxChunkSize);

        // The cast requires the chunker made by ChunkerFactory to produce a TqlResultChunkRequest.
        TqlResultChunkRequest firstChunkRequest = (TqlResultChunkRequest) chunker.getFirstChunkRequest();

//          put in repository
        CmdbPatternID chunkerID = firstChunkRequest.getChunkerID();
        // The chunker is stored under the ID carried by the first request, which is how
        // TqlQueryGetResultMapChunk later finds it through getChunkerID.
        TqlUpdateSetResultToRepository setChunkToRepository = new TqlUpdateSetResultToRepository(chunkerID, chunker, secondsToKeepChunk*1000);
        manager.executeOperation(setChunkToRepository);

        return firstChunkRequest;
    }

    @Override
    protected void writeRegularResponse(SubsystemManager manager, CmdbResponse response)
    {
        TqlResultUtilsManager resultUtilsManager = (TqlResultUtilsManager) manager;
        // The cast requires the manager to be a TqlResultUtilsManager.
        TqlResultMap resultMap = resultUtilsManager.getLayoutForResult(getOriginalResult(), getLayout(manager), getPattern(manager), false);
        saveResult(resultMap, response);
    }

    /**
     * Empty, because this query does its work in the chunk hooks above.
     */
    @Override
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
    }

    private void saveResult(TqlResultMap resultMap, CmdbResponse response)
    {
        setResultMap(resultMap);
        response.addResult(KEY_RESULT_MAP, resultMap);
    }


    /**
     * These two methods expose the chunk state and the first chunk request through the Chunkable
     * interface.
     */
    public boolean isDividedToChunks()
    {
        return isChunked();
    }

    public ChunkRequest getChunkRequest()
    {
        return getFirstChunkRequest();
    }


    protected String getShortRequestMessage()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Pattern Name = ").append(getPatternID().getPatternName());
        // The layout is reported only for unchunked results.
        if (!isChunked())
        {
            sb.append(". Layout = ").append(getLayout(null)).toString();
        }
        return sb.toString();
    }

    protected String getDetailedRequestMessage()
    {
        return getShortRequestMessage();
    }

    protected String getShortResponseMessage()
    {
        if (isChunked())
        {
            return new StringBuffer()
                    .append("Result is chunked. First chunk request = ").append(getChunkRequest())
                    .toString();
        }
        else
        {
            return new StringBuffer()
                    .append("Map Result\n").append(getResultShortString(getResultMap()))
                    .toString();
        }
    }

    protected String getDetailedResponseMessage()
    {
        if (isChunked())
        {
            return new StringBuffer()
                    .append("Result is chunked. First chunk request = ").append(getChunkRequest())
                    .toString();
        }
        else
        {
            return new StringBuffer()
                    .append("Map Result\n").append(getResultDetailedString(getResultMap()))
                    .toString();
        }
    }

    /**
     * Throws when the result is chunked; callers check isDividedToChunks first and otherwise use
     * getChunkRequest.
     */
    public TqlResultMap getResultMap()
    {
        if (isChunked())
        {
            throw new UnsupportedOperationException("This method is supported only when the result is not chunked. " +
                    "You need to check the method boolean isDividedToChunks() first.");
        }
        return _resultMap;
    }

    private void setResultMap(TqlResultMap resultMap)
    {
        _resultMap = resultMap;
    }

    private TqlResult getOriginalResult()
    {
        return _originalResult;
    }

    /**
     * Rejecting null here stops isNeedChunks from calling size() on a missing result.
     */
    private void setOriginalResult(TqlResult originalResult)
    {
        if (originalResult == null)
        {
            throw new IllegalArgumentException("originalResult was null.");
        }
        _originalResult = originalResult;
    }
}
