/*
 * Static factory for complex operand mementos. Each create call returns a new
 * EnrichmentComplexOperandMementoImpl, either default-constructed or built with the given
 * DataFactory, which the constructor passes to its superclass.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentComplexOperandMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentComplexOperandMementoFactory extends CmdbImmutableBeanFactory {

    public static EnrichmentComplexOperandMemento create() {
        return new EnrichmentComplexOperandMementoImpl();
    }

    public static EnrichmentComplexOperandMemento create(DataFactory dataFactory) {
        return new EnrichmentComplexOperandMementoImpl(dataFactory);
    }
}
