/*
 * Converts a named collection of enrichment definitions to and from a CMDB graph. toCmdbGraph
 * writes a root object of type ENRICHMENT_DEFINITIONS with an enrichmentsName property. It passes
 * the collection's element iterator to the inherited toCmdbGraphList to attach the children.
 * fromCmdbGraph reads the name back, creates a collection with that name, and hands it together
 * with the iterator to the inherited fromCmdbGraphList, whose result it returns.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentDefinitionsMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class EnrichmentDefinitionsMementoImpl extends AbstractEnrichmentMemento
        implements EnrichmentDefinitionsMemento {

    public EnrichmentDefinitionsMementoImpl() {
    }

    public EnrichmentDefinitionsMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    /**
     * Throws IllegalArgumentException for a null bean. Any other bean must be an
     * EnrichmentDefinitions, or the cast fails.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }

        EnrichmentDefinitions enrichmentDefinitions = (EnrichmentDefinitions) cmdbBeanData;

        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
        CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty(
                "enrichmentsName", enrichmentDefinitions.getEnrichmentsName());
        cmdbProperties.add(cmdbProperty);

        CmdbObject cmdbObjectRoot = createObject( EnrichmentDefinitions.ENRICHMENT_DEFINITIONS, cmdbProperties );

        ReadOnlyIterator childIter = enrichmentDefinitions.getElementsIterator();
        ModifiableCMDBGraph cmdbGraph = toCmdbGraphList( cmdbObjectRoot, childIter );

        return cmdbGraph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();

        CmdbProperty cmdbProperty = cmdbObject
            .getProperty( "enrichmentsName" );
        // The name is required. A missing or empty value stops loading with
        // IllegalArgumentException before any child is read.
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException("enrichmentsName attribute is missing");
        }
        String enrichmentsName = (String) cmdbProperty.getValue();

        // Only the name is set here. The iterator and this object are then passed to
        // fromCmdbGraphList.
        EnrichmentDefinitions enrichmentDefinitions = EnrichmentDefinitionFactory
            .createEnrichmentDefinitions(enrichmentsName);

        return fromCmdbGraphList(cmdbGraphIterator, enrichmentDefinitions);
    }
}
