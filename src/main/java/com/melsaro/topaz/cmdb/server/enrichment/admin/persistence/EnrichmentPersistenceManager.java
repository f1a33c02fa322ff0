/*
 * Declares storage of enrichment definitions (add, remove by ID and retrieve all) on top of the
 * SubsystemManager contract. EnrichmentDefinitionManager extends it, and
 * EnrichmentPersistenceFactory supplies implementations.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin.persistence;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.CmdbEnrichmentID;

public interface EnrichmentPersistenceManager extends SubsystemManager
{

    public EnrichmentDefinition addEnrichmentDefinition(EnrichmentDefinition definition);

    public void removeEnrichmentDefinition(CmdbEnrichmentID enrichmentID);

    public EnrichmentDefinitions retrieveAllEnrichmentDefinitions();

}
