/*
 * Static factory for enrichment definition mementos and for mementos of the definitions
 * collection. Every method returns a new instance. Each kind has two overloads: one with no
 * arguments, and one that hands the given DataFactory to the implementation's constructor, which
 * passes it on to the superclass.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentDefinitionMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentDefinitionsMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentDefinitionMementoFactory extends CmdbImmutableBeanFactory {

    public static EnrichmentDefinitionMemento create() {
        return new EnrichmentDefinitionMementoImpl();
    }

    public static EnrichmentDefinitionMemento create(DataFactory dataFactory) {
        return new EnrichmentDefinitionMementoImpl(dataFactory);
    }

    public static EnrichmentDefinitionsMemento createEnrichmentDefinitionsMemento() {
        return new EnrichmentDefinitionsMementoImpl();
    }

    public static EnrichmentDefinitionsMemento createEnrichmentDefinitionsMemento(DataFactory dataFactory) {
        return new EnrichmentDefinitionsMementoImpl(dataFactory);
    }
}
