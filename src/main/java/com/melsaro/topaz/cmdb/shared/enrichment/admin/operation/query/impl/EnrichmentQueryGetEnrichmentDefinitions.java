/*
 * Fetches all enrichment definitions. enrichmentExecuteQuery stores the manager's full set in the
 * response, and updateQueryWithResponse reads it back into the field exposed by
 * getEnrichmentDefinitions.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class EnrichmentQueryGetEnrichmentDefinitions extends AbstractEnrichmentDefinitionQuery {

    /**
     * The same key is used both to store and to read the result, so changing it in only one place
     * would break the round trip.
     */
    private static final String KEY_ENRICHMENT_DEFINITION = "enrichment definition";

    private EnrichmentDefinitions _enrichmentDefinitions;

    public String getOperationName() {
        return "Enrichment Query: Get enrichments";
    }

    public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
        EnrichmentDefinitions enrichmentDefinitions = enrichmentDefinitionManager.retrieveAllEnrichmentDefinitions();
        cmdbResponse.addResult(KEY_ENRICHMENT_DEFINITION, enrichmentDefinitions);
    }

    public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
        // The cast assumes the stored result is an EnrichmentDefinitions.
        EnrichmentDefinitions enrichmentDefinitions = (EnrichmentDefinitions)cmdbResponse.getResult(KEY_ENRICHMENT_DEFINITION);
        setEnrichmentDefinitions(enrichmentDefinitions);
    }

    /**
     * Null until updateQueryWithResponse has run.
     */
    public EnrichmentDefinitions getEnrichmentDefinitions() {
        return _enrichmentDefinitions;
    }

    private void setEnrichmentDefinitions(EnrichmentDefinitions enrichmentDefinitions) {
        _enrichmentDefinitions = enrichmentDefinitions;
    }
}
