/*
 * Fetches the enrichment definitions tied to one pattern id. The id is checked and fixed at
 * construction, then passed to the manager in enrichmentExecuteQuery. The definitions found are
 * stored in the response under a fixed key, which updateQueryWithResponse reads back into the
 * field exposed by getEnrichmentDefinitions.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public class EnrichmentQueryGetEnrichmentDefinitionsByPatternId extends AbstractEnrichmentDefinitionQuery {

    private static final String KEY_ENRICHMENT_DEFINITION = "enrichment definition";

    private CmdbPatternID _patternId;
    private EnrichmentDefinitions _enrichmentDefinitions;

    /**
     * A null pattern id is rejected here, so getOperationName and enrichmentExecuteQuery can use
     * the id without checking it.
     */
    public EnrichmentQueryGetEnrichmentDefinitionsByPatternId(CmdbPatternID patternId) {
        setPatternId(patternId);
    }

    public String getOperationName() {
        // For a pattern id p, the name reads "Enrichment Query: Get enrichment by pattern
        // id{patternId=p}", with p rendered by its toString.
        return new StringBuffer()
                    .append("Enrichment Query: Get ")
                    .append("enrichment by pattern id{patternId=")
                    .append(getPatternId())
                    .append('}').toString();
    }

    public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
        EnrichmentDefinitions enrichmentDefinitions =
                enrichmentDefinitionManager.getEnrichmentDefinitionsByPatternId(getPatternId());

        cmdbResponse.addResult(KEY_ENRICHMENT_DEFINITION, enrichmentDefinitions);
    }

    public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
        // The cast assumes the key holds the EnrichmentDefinitions stored by
        // enrichmentExecuteQuery.
        EnrichmentDefinitions enrichmentDefinitions = (EnrichmentDefinitions)cmdbResponse.getResult(KEY_ENRICHMENT_DEFINITION);
        setEnrichmentDefinitions(enrichmentDefinitions);
    }

    private CmdbPatternID getPatternId() {
        return _patternId;
    }

    private void setPatternId(CmdbPatternID patternId) {
        if (patternId == null) {
            throw new IllegalArgumentException("Pattern id can't be null");
        }
        _patternId = patternId;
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
