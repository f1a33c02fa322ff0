/*
 * Looks up the names of enrichments that use the given classes. Class names are collected into a
 * non-empty CmdbStringPropertyValues at construction and passed to the manager in
 * enrichmentExecuteQuery. The returned names are stored in the response under a fixed key, which
 * updateQueryWithResponse reads back for getEnrichmentNames.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

import java.io.Serializable;

public class EnrichmentQueryGetEnrichmentNamesUsingClasses extends AbstractEnrichmentDefinitionQuery {

    private static final String KEY_ENRICHMENT_NAME = "enrichment name";

    private CmdbStringPropertyValues _classNames;
    private CmdbStringPropertyValues _enrichmentNames;

    public EnrichmentQueryGetEnrichmentNamesUsingClasses(CmdbStringPropertyValues classNames) {
        setClassNames(classNames);
    }

    /**
     * Wraps one class name in a new collection, so setClassNames validates both constructors
     * alike.
     */
    public EnrichmentQueryGetEnrichmentNamesUsingClasses(String className) {
        CmdbStringPropertyValues classNames = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        classNames.add(className);
        setClassNames(classNames);
    }

    public String getOperationName() {
        return new StringBuffer()
                .append("Enrichment Query: Get ")
                .append("enrichment names using classes{classNames=")
                .append(getClassNames())
                .append('}').toString();
    }

    public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {

        CmdbStringPropertyValues enrichmentNames =
                enrichmentDefinitionManager.getEnrichmentNamesUsingClasses(getClassNames());

        // Cast to Serializable before adding. A value that does not implement it throws
        // ClassCastException here.
        cmdbResponse.addResult(KEY_ENRICHMENT_NAME, (Serializable)enrichmentNames);
    }

    public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
        // Reads the key written by enrichmentExecuteQuery. The cast assumes that entry is a
        // CmdbStringPropertyValues.
        CmdbStringPropertyValues enrichmentNames =
                (CmdbStringPropertyValues)cmdbResponse.getResult(KEY_ENRICHMENT_NAME);

        setEnrichmentNames(enrichmentNames);
    }

    public CmdbStringPropertyValues getClassNames() {
        return _classNames;
    }

    private void setClassNames(CmdbStringPropertyValues classNames) {
        // Null and empty collections are both refused, so the query always names at least one
        // class.
        if (classNames == null || classNames.isEmpty()) {
            throw new IllegalArgumentException("Class name can't be null neither empty");
        }
        _classNames = classNames;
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
