/*
 * Reads the cached result for one pattern ID from a result repository cache manager and hands it
 * back through the response. The constructor stores the ID, which must not be null. tqlQuery casts
 * the manager, looks the ID up, keeps the result in a field and adds it to the response under
 * KEY_TQLRESULT. updateQueryWithResponse reads the same key back so that getTqlResult returns it.
 * The queue name is the same one used by the update operations that set and remove cached results.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.AbstractTqlQuery;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlQueryGetResultFromCache extends AbstractTqlQuery{
    
    
    ////////////////////////////////
    // Instance members.
    ////////////////////////////////

    private CmdbPatternID _patternID;
    private TqlResult _tqlResult;

    ////////////////////////////////
    // Constants.
    ////////////////////////////////

    private static final String KEY_TQLRESULT = "TqlResult_Key";

    ////////////////////////////////
    // Constructors.
    ////////////////////////////////


    public TqlQueryGetResultFromCache(CmdbPatternID patternID) {
        // Rejecting null here lets getOperationName and the lookup call getPatternName and get on
        // the ID without checks.
        setPatternID(patternID);
    }

    ////////////////////////////////
    // Abstract methods implementation.
    ////////////////////////////////

    public String getOperationName() {
        return new StringBuffer()
                    .append("Tql Query: Get Result From Cache. Pattern [")
                    .append(getPatternID().getPatternName())
                    .append("]")
                    .toString();
    }

    public String getExecutionTaskQueueName() {
        return "Tql Result Repository Map Task";
    }

    protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
        // The cast throws ClassCastException if this query is run against any other kind of
        // manager.
        TqlResultRepositoryCacheManager repositoryManager = (TqlResultRepositoryCacheManager)manager;
        
        // Unlike the repository variant, a missing entry is not replaced with an empty result, so
        // null can reach the response and getTqlResult.
        TqlResult result = repositoryManager.get(getPatternID());
                
        //put the result in response
        setTqlResult(result);
        response.addResult(KEY_TQLRESULT, result);
    }

    public void updateQueryWithResponse(CmdbResponse response) {
    	// The key must match the one tqlQuery writes, or this sets the field to whatever else is
    	// stored under it.
    	setTqlResult((TqlResult)response.getResult(KEY_TQLRESULT));
    }

    ////////////////////////////////
    // Implemantation.
    ////////////////////////////////

    public TqlResult getTqlResult() {
        return _tqlResult;
    }

    private void setTqlResult(TqlResult tqlResult) {
        _tqlResult = tqlResult;
    }
    
    private CmdbPatternID getPatternID() {
        return _patternID;
    }
    
    private void setPatternID(CmdbPatternID patternID) {
        if (patternID == null)
            throw new IllegalArgumentException("PatternID was null.");
        
        _patternID = patternID;
    }
}
