/*
 * An operation that replaces a stored enrichment definition with a new version. It runs the
 * parent's execute step, removes the stored definition that has the given definition's enrichment
 * id, adds the given definition through the manager, and keeps the object the manager returns. The
 * operation name and both audit messages are built from whatever definition the operation holds at
 * the time.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class EnrichmentUpdateUpdateEnrichmentDefinition extends AbstractEnrichmentUpdateEnrichmentDefinition {
  public EnrichmentUpdateUpdateEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition) {

    setEnrichmentDefinition(enrichmentDefinition);
  }

  public String getOperationName() {

    return new StringBuffer().append("Enrichment Update: Update enrichment {EnrichmentDefinition=").append(
            getEnrichmentDefinition()).append('}').toString();
  }

  public void doEnrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response) {
    // The parent's execute step runs before the removal and the add below.
    super.doEnrichmentExecute(enrichmentDefinitionManager, response);

    // replace the stored definition with the updated one
    enrichmentDefinitionManager.removeEnrichmentDefinition(getEnrichmentDefinition().getEnrichmentId());
    // The manager's returned definition replaces the one held. Later audit messages and callers
    // therefore see the stored object rather than the one passed to the constructor.
    EnrichmentDefinition enrichmentDefinition = enrichmentDefinitionManager.addEnrichmentDefinition(getEnrichmentDefinition());
    setEnrichmentDefinition(enrichmentDefinition);
  }

  public String getShortAuditMessage() {

    return new StringBuffer().append("Update ").append(this.getEnrichmentDefinition().getEnrichmentName()).append(
            " enrichment definition").toString();
  }

  public String getDetailedAuditMessage() {

    return new StringBuffer().append("Update ").append(this.getEnrichmentDefinition()).append(
            " enrichment definition").toString();
  }

}
