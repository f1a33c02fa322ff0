/*
 * Fetches one enrichment definition, looked up either by id or by name. The query is built with
 * exactly one of the two. enrichmentExecuteQuery asks the manager by whichever one is set and
 * stores the result in the response under a fixed key. updateQueryWithResponse later reads that
 * key back into the field returned by getEnrichmentDefinition.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class EnrichmentQueryGetEnrichmentDefinition extends AbstractEnrichmentDefinitionQuery {

    /**
     * Used by both enrichmentExecuteQuery and updateQueryWithResponse. Both must use the same key
     * for the result to round-trip.
     */
    private static final String KEY_ENRICHMENT_DEFINITION = "enrichment definition";

    private CmdbEnrichmentID _cmdbEnrichmentId;
    private String _enrichmentName;
    private EnrichmentDefinition _enrichmentDefinition;

    /**
     * Each constructor sets only one lookup key and rejects null, so the other field stays null.
     */
    public EnrichmentQueryGetEnrichmentDefinition(CmdbEnrichmentID cmdbEnrichmentId) {
        setEnrichmentId(cmdbEnrichmentId);
    }

    public EnrichmentQueryGetEnrichmentDefinition(String enrichmentName) {
        setEnrichmentName(enrichmentName);
    }

    public String getOperationName() {
        // The id takes precedence, and it is non-null only when the id constructor was used. For
        // example, a query built from id X yields "Enrichment Query: Get
        // enrichment{enrichmentId=X}".
        if (getEnrichmentId() != null) {
            return new StringBuffer()
                    .append("Enrichment Query: Get ")
                    .append("enrichment{enrichmentId=")
                    .append(getEnrichmentId())
                    .append('}').toString();
        } else {
            return new StringBuffer()
                    .append("Enrichment Query: Get ")
                    .append("enrichment{enrichmentName=")
                    .append(getEnrichmentName())
                    .append('}').toString();
        }
    }

    public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
        EnrichmentDefinition enrichmentDefinition;
        // Uses the same id-first choice as getOperationName. The name branch is reached only for
        // queries built from a name, and that name is never null.
        if (getEnrichmentId() != null) {
            enrichmentDefinition = enrichmentDefinitionManager.getEnrichmentDefinitionById(getEnrichmentId());
        } else {
            enrichmentDefinition = enrichmentDefinitionManager.getEnrichmentDefinitionByName(getEnrichmentName());
        }

        cmdbResponse.addResult(KEY_ENRICHMENT_DEFINITION, enrichmentDefinition);
    }

    public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
        // The cast assumes the response holds an EnrichmentDefinition under the key written by
        // enrichmentExecuteQuery.
        EnrichmentDefinition enrichmentDefinition = (EnrichmentDefinition)cmdbResponse.getResult(KEY_ENRICHMENT_DEFINITION);
        setEnrichmentDefinition(enrichmentDefinition);
    }

    private CmdbEnrichmentID getEnrichmentId() {
        return _cmdbEnrichmentId;
    }

    private void setEnrichmentId(CmdbEnrichmentID cmdbEnrichmentId) {
        if (cmdbEnrichmentId == null) {
            throw new IllegalArgumentException("Enrichment id can't be null");
        }
        _cmdbEnrichmentId = cmdbEnrichmentId;
    }

    private String getEnrichmentName() {
        return _enrichmentName;
    }

    private void setEnrichmentName(String enrichmentName) {
        if (enrichmentName == null) {
            throw new IllegalArgumentException("Enrichment's name can't be null");
        }
        _enrichmentName = enrichmentName;
    }

    /**
     * Null until updateQueryWithResponse has been called.
     */
    public EnrichmentDefinition getEnrichmentDefinition() {
        return _enrichmentDefinition;
    }

    private void setEnrichmentDefinition(EnrichmentDefinition enrichmentDefinition) {
        _enrichmentDefinition = enrichmentDefinition;
    }
}
