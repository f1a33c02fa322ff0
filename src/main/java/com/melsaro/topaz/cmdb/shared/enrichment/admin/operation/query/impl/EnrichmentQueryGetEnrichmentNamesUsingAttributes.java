/*
 * Looks up the names of enrichments that use given attributes of one class. A non-empty class name
 * and a non-empty set of attribute names are validated at construction, then passed to the manager
 * in enrichmentExecuteQuery. The resulting names go into the response under a fixed key, which
 * updateQueryWithResponse reads back for getEnrichmentNames.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.query.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

import java.io.Serializable;

public class EnrichmentQueryGetEnrichmentNamesUsingAttributes extends AbstractEnrichmentDefinitionQuery {

    private static final String KEY_ENRICHMENT_NAME = "enrichment name";

    private String _className;
    private CmdbStringPropertyValues _attributeNames;
    private CmdbStringPropertyValues _enrichmentNames;

    public EnrichmentQueryGetEnrichmentNamesUsingAttributes(String className, CmdbStringPropertyValues attributeNames) {
        setClassName(className);
        setAttributeNames(attributeNames);
    }

    /**
     * Wraps one attribute name in a new collection, so the same non-empty check in
     * setAttributeNames applies to both constructors.
     */
    public EnrichmentQueryGetEnrichmentNamesUsingAttributes(String className, String attributeName) {
        setClassName(className);
        CmdbStringPropertyValues attributeNames = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        attributeNames.add(attributeName);
        setAttributeNames(attributeNames);
    }

    public String getOperationName() {
        // For class c and attributes a, the name reads "Enrichment Query: Get enrichment names
        // using attributes{className=c attributeNames=a}", with a given by the collection's
        // toString.
        return new StringBuffer()
                .append("Enrichment Query: Get ")
                .append("enrichment names using attributes{className=")
                .append(getClassName())
                .append(" attributeNames=")
                .append(getAttributeNames())
                .append('}').toString();
    }

    public void enrichmentExecuteQuery(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse cmdbResponse) {
        CmdbStringPropertyValues enrichmentNames =
                enrichmentDefinitionManager.getEnrichmentNamesUsingAttributes(getClassName(), getAttributeNames());

        // Cast to Serializable before adding. A result that does not implement it throws
        // ClassCastException here.
        cmdbResponse.addResult(KEY_ENRICHMENT_NAME, (Serializable)enrichmentNames);
    }

    public void updateQueryWithResponse(CmdbResponse cmdbResponse) {
        // Must read the same key that enrichmentExecuteQuery wrote.
        CmdbStringPropertyValues enrichmentNames =
                (CmdbStringPropertyValues)cmdbResponse.getResult(KEY_ENRICHMENT_NAME);

        setEnrichmentNames(enrichmentNames);
    }

    public String getClassName() {
        return _className;
    }

    private void setClassName(String className) {
        // An empty string is refused as well as null. For example, a className of "" throws before
        // any attribute name is set.
        if (className == null || className.length() == 0) {
            throw new IllegalArgumentException("Class name can't be null neither empty");
        }
        _className = className;
    }

    public CmdbStringPropertyValues getAttributeNames() {
        return _attributeNames;
    }

    private void setAttributeNames(CmdbStringPropertyValues attributeNames) {
        if (attributeNames == null || attributeNames.isEmpty()) {
            throw new IllegalArgumentException("Attribute name can't be null neither empty");
        }
        _attributeNames = attributeNames;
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
