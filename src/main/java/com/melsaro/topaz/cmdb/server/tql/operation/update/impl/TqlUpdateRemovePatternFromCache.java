/*
 * Removes the pattern for one pattern ID from the patterns cache manager. The constructor rejects
 * a null ID. tqlExecute casts the manager and calls removePattern with the ID. Nothing is
 * returned, so updateWithResponse does nothing. The audit messages and the operation name all
 * embed the pattern name.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.AbstractTqlUpdate;

public class TqlUpdateRemovePatternFromCache extends AbstractTqlUpdate {
        
    private CmdbPatternID _patternID;    

    public TqlUpdateRemovePatternFromCache(CmdbPatternID patternID) {
        setPatternID(patternID);
    }

    public String getOperationName() {
        return new StringBuffer()
                    .append("Tql Update: Remove Pattern From Cache. Pattern [")
                    .append(getPatternID().getPatternName())
                    .append("]")
                    .toString();
    }

    public String getExecutionTaskQueueName() {
        // The same queue name is used by TqlUpdateSetPatternToCache, so removals and insertions of
        // cached patterns share that task.
        return "Tql Patterns Cache Task";
    }

    public void updateWithResponse(CmdbResponse response) {
        // Nothing to update.
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response) {
        // The cast throws ClassCastException if this update is executed against another manager
        // type.
        TqlPatternsCacheManager cacheManager = (TqlPatternsCacheManager)manager;
                
        cacheManager.removePattern(getPatternID());
    }

    public String getShortAuditMessage() {
        return new StringBuffer()
        .append("Remove pattern from cache for pattern [")
        .append(getPatternID().getPatternName())
        .append("]")
        .toString();
    }

    public String getDetailedAuditMessage() {
        // The detailed audit text is just the short message, so a change to one changes both.
        return getShortAuditMessage();
    }

    private CmdbPatternID getPatternID() {
        return _patternID;
    }
    
    private void setPatternID(CmdbPatternID patternID) {
        if (patternID == null)
            throw new IllegalArgumentException("Try to set null pattern id.");
        
        _patternID = patternID;
    }
}
