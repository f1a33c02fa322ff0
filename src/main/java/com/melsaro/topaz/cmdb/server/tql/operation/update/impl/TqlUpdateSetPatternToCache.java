/*
 * Puts a pattern into the patterns cache manager, but only if the pattern is read-only. The
 * constructor rejects null. tqlExecute throws TqlException when the pattern is a ModifiablePattern
 * and otherwise calls setPattern on the cache manager. Because the check runs at execution, a
 * modifiable pattern can still be constructed into this operation and fails only when it runs.
 * Nothing is returned through the response, and the audit messages carry the pattern name.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.AbstractTqlUpdate;

public class TqlUpdateSetPatternToCache extends AbstractTqlUpdate {
        
    private Pattern _pattern;    

    public TqlUpdateSetPatternToCache(Pattern pattern) {
        setPattern(pattern);
    }

    public String getOperationName() {
        return new StringBuffer()
                    .append("Tql Update: Set Pattern To Cache. Pattern [")
                    .append(getPattern().getID().getPatternName())
                    .append("]")
                    .toString();
    }

    public String getExecutionTaskQueueName() {
        // Shared with TqlUpdateRemovePatternFromCache, so set and remove requests for cached
        // patterns go through the same queue.
        return "Tql Patterns Cache Task";
    }

    public void updateWithResponse(CmdbResponse response) {
        // Nothing to update.
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response) {
        // The cast throws ClassCastException if this update is executed against another manager
        // type.
        TqlPatternsCacheManager cacheManager = (TqlPatternsCacheManager)manager;
                
        // Any instance of ModifiablePattern, including subclasses, is refused, and the cache is
        // left unchanged when the exception is thrown.
        if (getPattern() instanceof ModifiablePattern)
            throw new TqlException(
                    new StringBuffer()
                    .append("Pattern givven to cache is not read only. Pattern [")
                    .append(getPattern().getID().getPatternName())
                    .append("]").toString());

        cacheManager.setPattern(getPattern());
    }

    public String getShortAuditMessage() {
        return new StringBuffer()
        .append("Set pattern to cache for pattern [")
        .append(getPattern().getID().getPatternName())
        .append("]")
        .toString();
    }

    public String getDetailedAuditMessage() {
        return getShortAuditMessage();
    }

    private Pattern getPattern() {
        return _pattern;
    }
    
    private void setPattern(Pattern pattern) {
        // Rejecting null here lets the name and audit methods call getID without checks.
        if (pattern == null)
            throw new IllegalArgumentException("Try to set null pattern.");
        
        _pattern = pattern;
    }
}
