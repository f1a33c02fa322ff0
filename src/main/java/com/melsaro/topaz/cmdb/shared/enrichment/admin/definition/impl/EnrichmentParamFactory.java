/*
 * Static entry points for building enrichment parameters, either the immutable EnrichmentParamImpl
 * or the mutable EnrichmentMutableParamImpl. Each kind can be built from its four fields or copied
 * from an existing EnrichmentParam. The immutable constructors validate through their setters, so
 * a bad node number or class name fails during these calls with IllegalArgumentException.
 * obtainDigest hands a param to one shared factory instance, whose inherited obtainObject returns
 * the instance to use in its place.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class EnrichmentParamFactory extends CmdbImmutableBeanFactory {
    /**
     * This single instance is used only by obtainDigest, because obtainObject is an instance
     * method of CmdbImmutableBeanFactory.
     */
    private static final EnrichmentParamFactory THEINSTANCE = new EnrichmentParamFactory();

    public static EnrichmentParam create(CmdbConstants.Enrichment.Action action,
                                         PatternElementNumber nodeNumber,
                                         String className,
                                         EnrichmentAttributes enrichmentAttributes) {
        return new EnrichmentParamImpl(action, nodeNumber, className, enrichmentAttributes);
    }

    public static EnrichmentParam createFrom(EnrichmentParam enrichmentParam) {
        // Copies the fields, and the attributes are passed through
        // EnrichmentAttributeFactory.createEnrichmentMutableAttributesFrom before being stored.
        return new EnrichmentParamImpl(enrichmentParam);
    }

    public static EnrichmentMutableParam createEnrichmentMutableParam(CmdbConstants.Enrichment.Action action, PatternElementNumber nodeNumber, String className, EnrichmentAttributes enrichmentAttributes) {
        return new EnrichmentMutableParamImpl(action, nodeNumber, className, enrichmentAttributes);
    }

    public static EnrichmentMutableParam createEnrichmentMutableParamFrom(EnrichmentParam enrichmentParam) {
        return new EnrichmentMutableParamImpl(enrichmentParam);
    }

    /**
     * Obtain unique instance for the specified enrichmentParam.
     *
     * @param enrichmentParam immutable bean
     * @return a unique instance
     */
    public static EnrichmentParam obtainDigest(EnrichmentParam enrichmentParam) {
        // Because of the cast, the argument must be an AbstractCmdbImmutableBean, or a
        // ClassCastException is thrown.
        return (EnrichmentParam) THEINSTANCE.obtainObject((AbstractCmdbImmutableBean) enrichmentParam);
    }
}
