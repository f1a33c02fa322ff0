package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentObjectMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * This class provides access to an EnrichmentObjectMemento instance.
 */
public class EnrichmentObjectMementoFactory extends CmdbImmutableBeanFactory {
    /**
     * This method creates a default EnrichmentObjectMemento instance.
     *
     * @return a default EnrichmentObjectMemento instance
     */
    public static EnrichmentObjectMemento create() {
        return new EnrichmentObjectMementoImpl();
    }

    /**
     * This method creates an instance of EnrichmentObjectMemento interface based on the provided
     * <code>DataFactory</code> parameter.
     *
     * @param dataFactory a <code>DataFactory</code> instance
     * @return an EnrichmentObjectMemento instance, can't be null
     */
    public static EnrichmentObjectMemento create(DataFactory dataFactory) {
        return new EnrichmentObjectMementoImpl(dataFactory);
    }
}
