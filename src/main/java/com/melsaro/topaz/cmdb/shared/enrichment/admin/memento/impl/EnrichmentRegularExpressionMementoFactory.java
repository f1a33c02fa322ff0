package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentRegularExpressionMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * This class provides access to an EnrichmentRegularExpressionMemento instance.
 */
public class EnrichmentRegularExpressionMementoFactory extends CmdbImmutableBeanFactory {
    /**
     * This method creates a default EnrichmentRegularExpressionMemento instance.
     *
     * @return a default EnrichmentRegularExpressionMemento instance
     */
    public static EnrichmentRegularExpressionMemento create() {
        return new EnrichmentRegularExpressionMementoImpl();
    }

    /**
     * This method creates an instance of EnrichmentRegularExpressionMemento interface based on the provided
     * <code>DataFactory</code> parameter.
     *
     * @param dataFactory a <code>DataFactory</code> instance
     * @return an EnrichmentRegularExpressionMemento instance, can't be null
     */
    public static EnrichmentRegularExpressionMemento create(DataFactory dataFactory) {
        return new EnrichmentRegularExpressionMementoImpl(dataFactory);
    }
}
