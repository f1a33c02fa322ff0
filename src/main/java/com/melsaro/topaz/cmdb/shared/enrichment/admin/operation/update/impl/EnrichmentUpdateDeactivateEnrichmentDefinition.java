/*
 * Switches one stored enrichment definition off by replacing it. The operation reads the
 * definition for its id, builds a copy with the same name, original pattern id and actions, and
 * passes false as the factory flag. It then removes the old entry and adds the copy through the
 * manager. The id is the only state, is set once and may not be null. Both audit messages give the
 * same text.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class EnrichmentUpdateDeactivateEnrichmentDefinition extends AbstractEnrichmentDefinitionUpdate
{
    private CmdbEnrichmentID _cmdbEnrichmentId;

    public EnrichmentUpdateDeactivateEnrichmentDefinition(CmdbEnrichmentID cmdbEnrichmentId)
    {
        setEnrichmentId(cmdbEnrichmentId);
    }

    public String getOperationName()
    {
        return new StringBuffer("Enrichment Update: Deactivate enrichment")
                .append("{enrichmentId=").append(getEnrichmentId())
                .append('}')
                .toString();
    }

    public void doEnrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response)
    {
        // Runs the no-op validation first, so that a check added to updateValidation is applied
        // before anything is read or changed.
        updateValidation(enrichmentDefinitionManager);

        // The definition must be read before removal, because its name, pattern id and actions are
        // copied into the replacement. A null result here throws NullPointerException before
        // anything is removed.
        EnrichmentDefinition enrichmentDefinition = enrichmentDefinitionManager.getEnrichmentDefinitionById(getEnrichmentId());
        EnrichmentDefinition newEnrichmentDefinition = EnrichmentDefinitionFactory.create(enrichmentDefinition.getEnrichmentName(),
                enrichmentDefinition.getOriginalPatternId(), false, enrichmentDefinition.getEnrichmentActions());

        // Remove and add are two separate manager calls, so the entry is absent between them.
        enrichmentDefinitionManager.removeEnrichmentDefinition(getEnrichmentId());
        enrichmentDefinitionManager.addEnrichmentDefinition(newEnrichmentDefinition);
    }

    protected void updateValidation(EnrichmentDefinitionManager enrichmentDefinitionManager)
    {
        //nothing to validate
    }

    public String getShortAuditMessage()
    {
        return new StringBuffer("Deactivate ")
                .append(getEnrichmentId())
                .append(" enrichment definition")
                .toString();
    }

    public String getDetailedAuditMessage()
    {
        return new StringBuffer("Deactivate ")
                .append(getEnrichmentId())
                .append(" enrichment definition")
                .toString();
    }

    public CmdbEnrichmentID getEnrichmentId()
    {
        return _cmdbEnrichmentId;
    }

    /**
     * Called only from the constructor, so a null id fails at construction time.
     */
    private void setEnrichmentId(CmdbEnrichmentID cmdbEnrichmentId)
    {
        if (cmdbEnrichmentId == null)
        {
            throw new IllegalArgumentException("Enrichment id can't be null");
        }
        _cmdbEnrichmentId = cmdbEnrichmentId;
    }
}
