package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentSingleExpressionMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * This class provides access to an EnrichmentSingleExpressionMemento instance.
 */
public class EnrichmentSingleExpressionMementoFactory extends CmdbImmutableBeanFactory {
    /**
     * This method creates a default EnrichmentSingleExpressionMemento instance.
     *
     * @return a default EnrichmentSingleExpressionMemento instance
     */
    public static EnrichmentSingleExpressionMemento create() {
        return new EnrichmentSingleExpressionMementoImpl();
    }

    /**
     * This method creates an instance of EnrichmentSingleExpressionMemento interface based on the provided
     * <code>DataFactory</code> parameter.
     *
     * @param dataFactory a <code>DataFactory</code> instance
     * @return an EnrichmentSingleExpressionMemento instance, can't be null
     */
    public static EnrichmentSingleExpressionMemento create(DataFactory dataFactory) {
        return new EnrichmentSingleExpressionMementoImpl(dataFactory);
    }
}
