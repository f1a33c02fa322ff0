/*
 * Gives every enrichment definition operation the same task queue name. It adapts the generic
 * doExecute to the enrichmentExecute hook, passing the manager typed as
 * EnrichmentDefinitionManager.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.EnrichmentDefinitionOperation;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.impl.AbstractCmdbOperation;

/**
 * Base of the operations on enrichment definitions; they run on the enrichment definition task,
 * whose manager is the EnrichmentDefinitionManager.
 */
public abstract class AbstractEnrichmentDefinitionOperation extends AbstractCmdbOperation implements EnrichmentDefinitionOperation
{
    public String getExecutionTaskQueueName()
    {
        // Fixed queue name, the same for every subclass that does not override it.
        return "Enrichment Definition Task";
    }

    protected void doExecute(SubsystemManager manager, CmdbResponse response) throws CmdbException
    {
        // The manager handed in must be an EnrichmentDefinitionManager; any other SubsystemManager
        // makes the cast throw ClassCastException.
        enrichmentExecute((EnrichmentDefinitionManager) manager, response);
    }
}
