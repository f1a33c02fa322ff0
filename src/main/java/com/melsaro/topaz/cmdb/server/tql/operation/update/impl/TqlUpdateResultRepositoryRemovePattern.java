/*
 * Removes a pattern's stored result from the result repository cache manager. It keeps the whole
 * Pattern, but every use reads only its ID and that ID's pattern name. The constructor rejects a
 * null pattern. tqlExecute removes the entry only when contains reports the ID is present, so an
 * absent entry is a quiet no-op. It uses the same queue name as the operations that read and set
 * cached results.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.AbstractTqlUpdate;

public class TqlUpdateResultRepositoryRemovePattern extends AbstractTqlUpdate {
    
    /**
     * Only getID is ever called on this pattern, for the lookup, the removal and the message text.
     */
    private Pattern _pattern;    

    public TqlUpdateResultRepositoryRemovePattern(Pattern pattern) {
        setPattern(pattern);
    }

    public String getOperationName() {
        return new StringBuffer()
                    .append("Tql Update: Result Repository remove pattern [")
                    .append(getPattern().getID().getPatternName())
                    .append("]")
                    .toString();
    }

    public String getExecutionTaskQueueName() {
        return "Tql Result Repository Map Task";
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException {
        TqlResultRepositoryCacheManager repositoryManager = (TqlResultRepositoryCacheManager)manager;

        // Checking contains first means remove is never called for an ID the cache does not report
        // holding.
        if (repositoryManager.contains(getPattern().getID()))
            repositoryManager.remove(getPattern().getID());
    }

    public String getShortAuditMessage() {
        return new StringBuffer()
        .append("Remove pattern result from cache. Pattern = ")
        .append(getPattern().getID().getPatternName())
        .toString();
    }

    /**
     * Detailed and short audit messages are the same string.
     */
    public String getDetailedAuditMessage() {
        return getShortAuditMessage();
    }

    private Pattern getPattern() {
        return _pattern;
    }
    
    private void setPattern(Pattern pattern) {
        if (pattern == null)
            throw new IllegalArgumentException("pattern was null.");
        
        _pattern = pattern;
    }
}
