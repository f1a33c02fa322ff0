/*
 * Static entry points that build link beans: plain and mutable links from a param and two end node
 * numbers, copies of existing links, and a digest lookup. createFrom copies through
 * EnrichmentLinkImpl's copy constructor, which runs the param through
 * EnrichmentParamFactory.createFrom. The mutable copy instead wraps the param from
 * createEnrichmentMutableParamFrom. obtainDigest passes the link to the inherited obtainObject of
 * one shared factory instance.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableLink;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class EnrichmentLinkFactory extends CmdbImmutableBeanFactory {
    /**
     * Only obtainDigest uses this instance; the create methods are static and need no instance
     * state.
     */
    private static final EnrichmentLinkFactory _theInstance = new EnrichmentLinkFactory();

    public static EnrichmentLink create(EnrichmentParam enrichmentParam, PatternElementNumber nodeNumberEnd1,
            PatternElementNumber nodeNumberEnd2) {
        // Both end numbers go through EnrichmentLinkImpl's setters, which reject null or a number
        // of zero with IllegalArgumentException.
        return new EnrichmentLinkImpl(enrichmentParam, nodeNumberEnd1, nodeNumberEnd2);
    }

    public static EnrichmentLink createFrom(EnrichmentLink enrichmentLink) {
        return new EnrichmentLinkImpl(enrichmentLink);
    }

    public static EnrichmentMutableLink createEnrichmentMutableLink(EnrichmentParam enrichmentParam,
            PatternElementNumber nodeNumberEnd1, PatternElementNumber nodeNumberEnd2) {
        return new EnrichmentMutableLinkImpl(enrichmentParam, nodeNumberEnd1, nodeNumberEnd2);
    }

    /**
     * creates a mutable link holding a mutable copy of the given link's param
     */
    public static EnrichmentMutableLink createEnrichmentMutableLinkFrom(EnrichmentLink enrichmentLink) {
        EnrichmentParam enrichmentParamOrig = enrichmentLink.getEnrichmentParam();
        // The new link keeps the end numbers of the source but gets the param returned here, not
        // the source link's param object.
        EnrichmentMutableParam enrichmentParamNew = EnrichmentParamFactory.createEnrichmentMutableParamFrom(enrichmentParamOrig);
        return new EnrichmentMutableLinkImpl(enrichmentParamNew, enrichmentLink.getNodeNumberEnd1(), enrichmentLink
                .getNodeNumberEnd2());
    }

    public static EnrichmentLink obtainDigest(EnrichmentLink enrichmentLink) {
        // The cast throws ClassCastException if the link is not an AbstractCmdbImmutableBean.
        return (EnrichmentLink) _theInstance.obtainObject((AbstractCmdbImmutableBean) enrichmentLink);
    }
}
