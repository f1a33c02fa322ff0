package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentSimpleOperandMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * This class provides access to an EnrichmentSimpleOperandMemento instance.
 */
public class EnrichmentSimpleOperandMementoFactory extends CmdbImmutableBeanFactory {
    /**
     * This method creates a default EnrichmentSimpleOperandMemento instance.
     *
     * @return a default EnrichmentSimpleOperandMemento instance
     */
    public static EnrichmentSimpleOperandMemento create() {
        return new EnrichmentSimpleOperandMementoImpl();
    }

    /**
     * This method creates an instance of EnrichmentSimpleOperandMemento interface based on the provided
     * <code>DataFactory</code> parameter.
     *
     * @param dataFactory a <code>DataFactory</code> instance
     * @return an EnrichmentSimpleOperandMemento instance, can't be null
     */
    public static EnrichmentSimpleOperandMemento create(DataFactory dataFactory) {
        return new EnrichmentSimpleOperandMementoImpl(dataFactory);
    }
}
