/*
 * Stores a read-only result for a pattern ID in the result repository cache manager, either
 * permanently or with a decay time. Both constructors require a non-null ID and result; the
 * three-argument one also requires a positive decay time. tqlExecute refuses a
 * TqlModifiableResult, then calls setTemporaryResult when the decay time is positive and set
 * otherwise. With the two-argument constructor _decayTimeMS keeps its default of 0, which selects
 * the permanent path. Nothing comes back through the response.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.AbstractTqlUpdate;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlUpdateSetResultToCache extends AbstractTqlUpdate {
        
    private CmdbPatternID  _patternID;    
    private TqlResult _result;
    /**
     * Stays 0 unless the three-argument constructor sets it, and that constructor only accepts
     * values above 0, so 0 means no decay.
     */
    private long _decayTimeMS;

    public TqlUpdateSetResultToCache(CmdbPatternID patternID, TqlResult result) {
        // setPatternID must run before setResult, because setResult's error message reads the
        // pattern ID.
        setPatternID(patternID);
        setResult(result);
    }

    public TqlUpdateSetResultToCache(CmdbPatternID patternID, TqlResult result, long decayTimeMS) {
        setPatternID(patternID);
        setResult(result);
        // For example, 5000 passes the check and later makes tqlExecute call setTemporaryResult
        // with 5000; 0 or -1 throws here, so the object is never built.
        setDecayTimeMS(decayTimeMS);
    }

    public String getOperationName() {
        return new StringBuffer()
                    .append("Tql Update: Set Result To Cache. Pattern [")
                    .append(getPatternID().getPatternName())
                    .append("]")
                    .toString();
    }

    public String getExecutionTaskQueueName() {
        return "Tql Result Repository Map Task";
    }

    public void updateWithResponse(CmdbResponse response) {
        // Nothing to update.
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response) {
        TqlResultRepositoryCacheManager cacheManager = (TqlResultRepositoryCacheManager)manager;
                
        // The type check runs at execution, not in the constructor, so a modifiable result is only
        // rejected when the update runs, and nothing is stored.
        if (getResult() instanceof TqlModifiableResult)
            throw new TqlException(
                    new StringBuffer()
                    .append("Result givven to cache is not read only. Pattern [")
                    .append(getPatternID().getPatternName())
                    .append("]").toString());

        // Example: built with (id, result) the decay time is 0 and set(id, result) is called;
        // built with (id, result, 60000) the result goes to setTemporaryResult with 60000.
        if (isTemporaryResult())
            cacheManager.setTemporaryResult(getPatternID(), getResult(), getDecayTimeMS());
        else
            cacheManager.set(getPatternID(), getResult());
    }

    private boolean isTemporaryResult() {
        // Only the positive case means temporary; because the constructor refuses non-positive
        // values, the value is either 0 (permanent) or above 0 (temporary).
        if (getDecayTimeMS() > 0)
            return true;
        return false;
    }

    public String getShortAuditMessage() {
        return new StringBuffer()
        .append("Set result to cache for pattern [")
        .append(getPatternID().getPatternName())
        .append("]")
        .toString();
    }

    public String getDetailedAuditMessage() {
        return getShortAuditMessage();
    }

    private CmdbPatternID getPatternID() {
        return _patternID;
    }
    
    private void setPatternID(CmdbPatternID patternID) {
        if (patternID == null)
            throw new IllegalArgumentException("Try to set result to patternID = null.");
        
        _patternID = patternID;
    }
    
    private TqlResult getResult() {
        return _result;
    }
    
    private void setResult(TqlResult result) {
        // The message appends the ID already stored by setPatternID, which is why both
        // constructors set the ID first.
        if (result == null)
            throw new IllegalArgumentException(
                    new StringBuffer()
                    .append("Try to set null result to pattern id = ")
                    .append(getPatternID()).toString());

        _result = result;
    }

    private long getDecayTimeMS() {
        return _decayTimeMS;
    }

    private void setDecayTimeMS(long decayTimeMS) {
        // Zero is refused as well as negatives, so the decaying constructor cannot produce a
        // permanent entry.
        if (decayTimeMS <= 0)
            throw new IllegalArgumentException(
                    new StringBuffer()
                    .append("decayTimeMS = ")
                    .append(decayTimeMS)
                    .append(" is not positive.").toString());

        _decayTimeMS = decayTimeMS;
    }
}
