/*
 * Static entry points for object actions: plain and mutable objects around a given param, copies
 * of an existing object, and a digest lookup. The copy methods do not hand the source's param to
 * the new object directly. createFrom first passes it through EnrichmentParamFactory.createFrom,
 * and the mutable copy through createEnrichmentMutableParamFrom. obtainDigest passes the object to
 * the inherited obtainObject of one shared instance of this factory.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableObject;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentObject;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentObjectFactory extends CmdbImmutableBeanFactory {
    /**
     * Only obtainDigest uses this instance; the create methods are static and need no instance
     * state.
     */
    private static final EnrichmentObjectFactory _theInstance = new EnrichmentObjectFactory();

    public static EnrichmentObject create(EnrichmentParam enrichmentParam) {
        return new EnrichmentObjectImpl(enrichmentParam);
    }

    public static EnrichmentObject createFrom(EnrichmentObject enrichmentObject) {
        EnrichmentParam enrichmentParamOrig = enrichmentObject.getEnrichmentParam();
        EnrichmentParam enrichmentParamNew = EnrichmentParamFactory.createFrom(enrichmentParamOrig);
        return new EnrichmentObjectImpl(enrichmentParamNew);
    }

    public static EnrichmentMutableObject createEnrichmentMutableObject(EnrichmentParam enrichmentParam) {
        return new EnrichmentMutableObjectImpl(enrichmentParam);
    }

    public static EnrichmentMutableObject createEnrichmentMutableObjectFrom(EnrichmentObject enrichmentObject) {
        EnrichmentParam enrichmentParamOrig = enrichmentObject.getEnrichmentParam();
        EnrichmentMutableParam enrichmentParamNew = EnrichmentParamFactory.createEnrichmentMutableParamFrom(enrichmentParamOrig);
        return new EnrichmentMutableObjectImpl(enrichmentParamNew);
    }

    public static EnrichmentObject obtainDigest(EnrichmentObject enrichmentObject) {
        // The cast throws ClassCastException if the object is not an AbstractCmdbImmutableBean.
        return (EnrichmentObject) _theInstance.obtainObject((AbstractCmdbImmutableBean) enrichmentObject);
    }
}
