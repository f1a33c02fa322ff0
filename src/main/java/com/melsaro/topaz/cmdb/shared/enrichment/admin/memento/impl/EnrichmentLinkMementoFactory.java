/*
 * Static factory that returns a new EnrichmentLinkMementoImpl on each call, either with no
 * arguments or with the given DataFactory passed to its constructor.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentLinkMemento;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentLinkMementoFactory extends CmdbImmutableBeanFactory {

    public static EnrichmentLinkMemento create() {
        return new EnrichmentLinkMementoImpl();
    }

    public static EnrichmentLinkMemento create(DataFactory dataFactory) {
        return new EnrichmentLinkMementoImpl(dataFactory);
    }
}
