/*
 * Looks up the names of enrichments associated with one or more pattern ids. The ids are gathered
 * into a non-empty CmdbPatternIDPropertyValues at construction and handed to the manager in
 * enrichmentExecuteQuery. The returned names are stored in the response under a fixed key, which
 * updateQueryWithResponse reads back for getEnrichmentNames.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPatternIDPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

import java.io.Serializable;

public class EnrichmentQueryGetEnrichmentNamesByPatternIds extends AbstractEnrichmentDefinitionQuery {

    private static final String KEY_ENRICHMENT_NAME = "enrichment name";

    private CmdbPatternIDPropertyValues _patternIds;
    private CmdbStringPropertyValues _enrichmentNames;

    public EnrichmentQueryGetEnrichmentNamesByPatternIds(CmdbPatternIDPropertyValues patternIds) {
        setPatternIds(patternIds);
    }

    /**
     * Wraps a single id in a new collection, so both constructors go through the same validation
     * in setPatternIds.
     */
    public EnrichmentQueryGetEnrichmentNamesByPatternIds(CmdbPatternID patternId) {
        CmdbPatternIDPropertyValues patternIds = CmdbPropertyValuesFactory.createCmdbPatternIDPropertyValues();
        patternIds.add(patternId);
        setPatternIds(patternIds);
    }

    public String getOperationName() {
        return new StringBuffer()
                .append("Enrichment Query: Get ")
                .append("enrichment names by pattern ids{patternIds=")
                .append(getPatternIds())
                .append('}').toString();
    }

    public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
        CmdbStringPropertyValues enrichmentNames =
                enrichmentDefinitionManager.getEnrichmentNamesByPatternIds(getPatternIds());

        // The names are cast to Serializable before being added to the response. A value that does
        // not implement it throws ClassCastException here.
        cmdbResponse.addResult(KEY_ENRICHMENT_NAME, (Serializable)enrichmentNames);
    }

    public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
        // Reads the key written by enrichmentExecuteQuery. The cast assumes that entry is a
        // CmdbStringPropertyValues.
        CmdbStringPropertyValues enrichmentNames =
                (CmdbStringPropertyValues)cmdbResponse.getResult(KEY_ENRICHMENT_NAME);

        setEnrichmentNames(enrichmentNames);
    }

    private CmdbPatternIDPropertyValues getPatternIds() {
        return _patternIds;
    }

    private void setPatternIds(CmdbPatternIDPropertyValues patternIds) {
        // An empty collection is refused as well as null, so every query names at least one
        // pattern.
        if (patternIds == null || patternIds.isEmpty()) {
            throw new IllegalArgumentException("Pattern id can't be null neither empty");
        }
        _patternIds = patternIds;
    }

    /**
     * Null until updateQueryWithResponse has run.
     */
    public CmdbStringPropertyValues getEnrichmentNames() {
        return _enrichmentNames;
    }

    private void setEnrichmentNames(CmdbStringPropertyValues enrichmentNames) {
        _enrichmentNames = enrichmentNames;
    }
}
