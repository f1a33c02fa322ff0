/*
 * Adds a single enrichment definition through the manager. The superclass step runs first, then
 * the manager call. The definition the manager returns replaces the one passed in. Because of
 * this, the operation name and audit messages read after execution describe the stored result
 * rather than the caller's input.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class EnrichmentUpdateAddEnrichmentDefinition extends AbstractEnrichmentUpdateEnrichmentDefinition
{
    public EnrichmentUpdateAddEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition)
    {
        setEnrichmentDefinition(enrichmentDefinition);
    }

    public String getOperationName()
    {
        return new StringBuffer("Enrichment Update: Add enrichment")
                .append("{EnrichmentDefinition=").append(getEnrichmentDefinition())
                .append('}')
                .toString();
    }

    protected void doEnrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response)
    {
        // The inherited step must run before the add, so that whatever it performs happens before
        // the manager is changed.
        super.doEnrichmentExecute(enrichmentDefinitionManager, response);

        EnrichmentDefinition enrichmentDefinition = enrichmentDefinitionManager.addEnrichmentDefinition(getEnrichmentDefinition());

        setEnrichmentDefinition(enrichmentDefinition);//keep the definition returned by the manager
    }

    /**
     * Uses only the definition's name, while the detailed message appends the whole definition.
     */
    public String getShortAuditMessage()
    {
        return new StringBuffer("Add ")
                .append(getEnrichmentDefinition().getEnrichmentName())
                .append(" enrichment definition")
                .toString();
    }

    public String getDetailedAuditMessage()
    {
        return new StringBuffer("Add ")
                .append(getEnrichmentDefinition())
                .append(" enrichment definition")
                .toString();
    }
}
