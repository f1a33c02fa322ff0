/*
 * Deletes one enrichment definition by id through the manager. The id is the only state; it is set
 * once at construction and may not be null. Execution is a single manager call, and both audit
 * messages give the same text naming the id.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class EnrichmentUpdateRemoveEnrichmentDefinition extends AbstractEnrichmentDefinitionUpdate
{
    private CmdbEnrichmentID _cmdbEnrichmentId;

    public EnrichmentUpdateRemoveEnrichmentDefinition(CmdbEnrichmentID cmdbEnrichmentId)
    {
        setEnrichmentId(cmdbEnrichmentId);
    }

    public String getOperationName()
    {
        return new StringBuffer("Enrichment Update: Remove enrichment")
                .append("{enrichmentId=").append(getEnrichmentId())
                .append('}')
                .toString();
    }

    public void doEnrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response)
    {
        // Unlike the activate and deactivate operations, this method does not call
        // updateValidation itself; it goes straight to the manager.
        enrichmentDefinitionManager.removeEnrichmentDefinition(getEnrichmentId());
    }

    protected void updateValidation(EnrichmentDefinitionManager enrichmentDefinitionManager)
    {
        //nothing to validate
    }

    public String getShortAuditMessage()
    {
        return new StringBuffer("Remove ")
                .append(getEnrichmentId())
                .append(" enrichment definition")
                .toString();
    }

    public String getDetailedAuditMessage()
    {
        return new StringBuffer("Remove ")
                .append(getEnrichmentId())
                .append(" enrichment definition")
                .toString();
    }

    public CmdbEnrichmentID getEnrichmentId()
    {
        return _cmdbEnrichmentId;
    }

    private void setEnrichmentId(CmdbEnrichmentID cmdbEnrichmentId)
    {
        if (cmdbEnrichmentId == null)
        {
            throw new IllegalArgumentException("Enrichment id can't be null");
        }
        _cmdbEnrichmentId = cmdbEnrichmentId;
    }
}
