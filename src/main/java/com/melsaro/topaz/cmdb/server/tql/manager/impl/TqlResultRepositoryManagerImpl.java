package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager;
import com.melsaro.topaz.cmdb.server.tql.operation.query.impl.TqlQueryGetResultFromCache;
import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateSetResultToCache;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;

/**
 * Reads and writes do not touch the cache directly. Each one is wrapped in a query or update
 * operation and run through executeOperation.
 */
class TqlResultRepositoryManagerImpl extends AbstractSubsystemManager
        implements TqlResultRepositoryManager {

    private TqlResult _emptyResult;

    /**
     * Constructor.
     */
    public TqlResultRepositoryManagerImpl(LocalEnvironment localEnvironment) {
        super(localEnvironment);
    }

    /**
     * Sets the result for the specified pattern.
     * @param patternID The specified pattern's id.
     * @param result The result of the query.
     */
    public void set(CmdbPatternID patternID, TqlResult result)
    {
        // executes the set within a TqlUpdateSetResultToCache operation
        TqlUpdateSetResultToCache setCache =
            new TqlUpdateSetResultToCache(patternID, result);
        // Running the write as an update operation puts it through the same execution path as
        // other cache updates.
        executeOperation(setCache);
    }

    public void setTemporaryResult(CmdbPatternID patternID,
                                 TqlResult result,
                                 long decayTimeMS) {
        // executes the set within a TqlUpdateSetResultToCache operation
        TqlUpdateSetResultToCache setCache =
            new TqlUpdateSetResultToCache(patternID, result, decayTimeMS);
        // The three-argument operation carries the decay time, which marks the result as temporary
        // rather than persistent.
        executeOperation(setCache);
    }

    /**
     * Returns the result that was set for the specified pattern.
     * @param patternID specifies the id of the pattern for which the request is being made.
     * @return the result that was set for the specified pattern.
     */
    public TqlResult get(CmdbPatternID patternID)
    {
        // executes the get within a TqlQueryGetResultFromCache operation
        TqlQueryGetResultFromCache getCache = new TqlQueryGetResultFromCache(patternID);
        executeOperation(getCache);
        // The result is read from the operation after it has run, so it is null when the cache
        // holds nothing for the pattern.
        return getCache.getTqlResult();
    }

    /**
     * Returns an empty {@link TqlResult}. The result is created with a version of zeros.
     *
     * @return the empty result.
     */
    public TqlResult getEmptyResult() {
        // The empty result is created lazily without synchronization. Concurrent first calls may
        // each build one, and every caller receives the same cached instance after that.
        if (_emptyResult == null) {
            TqlModifiableResult modifiableResult = TqlResultServerFactory.createModifiableResult();
            // Pattern version 0 and result version 0 mark this as the empty result.
            modifiableResult.setVersion(createVersion(0L, 0L));
            _emptyResult = modifiableResult;
        }

        return _emptyResult;
    }

    private CmdbVersion createVersion(long patternVersionNumber,
                                      long resultVersionNumber) {
        CmdbPatternVersion patternVersion =
                CmdbVersionFactory.createPatternVersion(patternVersionNumber);
        CmdbResultVersion resultVersion =
                CmdbVersionFactory.createResultVersion(resultVersionNumber);
        CmdbVersion version = CmdbVersionFactory.createVersion(patternVersion, resultVersion);
        return version;
    }

    public void startUp() {
         CmdbLogFactory.getCMDBInfoLog().info("Tql Result Repository Manager started up properly !!!");
    }

    public void shutdown() {
    }
}
