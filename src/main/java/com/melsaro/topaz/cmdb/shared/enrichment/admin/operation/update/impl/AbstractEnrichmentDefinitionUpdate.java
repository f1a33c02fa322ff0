package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.impl.AbstractEnrichmentDefinitionOperation;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.EnrichmentUpdateDefinition;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Base of the updates of enrichment definitions: the update is validated first and executed only
 * when the validation passed.
 */
public abstract class AbstractEnrichmentDefinitionUpdate extends AbstractEnrichmentDefinitionOperation implements EnrichmentUpdateDefinition
{
    public void enrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse)
    {
        // Validation throws on failure, so doEnrichmentExecute is reached only for a valid update.
        // Swapping these two calls would change the manager before the checks run.
        updateValidation(enrichmentDefinitionManager);
        doEnrichmentExecute(enrichmentDefinitionManager, cmdbResponse);
    }

    /**
     * Throws when the update is not valid against what the manager holds.
     */
    protected abstract void updateValidation(EnrichmentDefinitionManager enrichmentDefinitionManager);

    protected abstract void doEnrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response);

    public abstract String getShortAuditMessage();

    public abstract String getDetailedAuditMessage();
}
