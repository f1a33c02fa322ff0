/*
 * Static entry points for creating enrichment attributes and attribute collections, in immutable
 * and mutable forms. Each is built either from a name and an expression or by copying an existing
 * attribute or collection. obtainDigest passes an attribute to the inherited
 * CmdbImmutableBeanFactory.obtainObject of one shared factory instance, and
 * EnrichmentAttributeImpl calls it from doReadResolve.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentExpression;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class EnrichmentAttributeFactory extends CmdbImmutableBeanFactory {

    /**
     * The shared instance exists only so that the static obtainDigest can call the inherited
     * instance method obtainObject.
     */
    private static final EnrichmentAttributeFactory THEINSTANCE = new EnrichmentAttributeFactory();

    public static EnrichmentAttribute create(String attributeName, EnrichmentExpression enrichmentExpression) {
        return new EnrichmentAttributeImpl(attributeName, enrichmentExpression);
    }

    /**
     * The copy itself is made by EnrichmentAttributeImpl's copy constructor, which rebuilds the
     * expression through the factory for its operand kind.
     */
    public static EnrichmentAttribute createFrom(EnrichmentAttribute enrichmentAttribute) {
        return new EnrichmentAttributeImpl(enrichmentAttribute);
    }

    public static EnrichmentMutableAttribute createEnrichmentMutableAttribute(String attributeName, EnrichmentExpression enrichmentExpression) {
        return new EnrichmentMutableAttributeImpl(attributeName, enrichmentExpression);
    }

    public static EnrichmentMutableAttribute createEnrichmentMutableAttributeFrom(EnrichmentAttribute enrichmentAttribute) {
        return new EnrichmentMutableAttributeImpl(enrichmentAttribute);
    }

    /**
     * The argument must be an AbstractCmdbImmutableBean, otherwise the cast throws
     * ClassCastException; the result is whatever obtainObject returns, cast back to
     * EnrichmentAttribute.
     */
    public static EnrichmentAttribute obtainDigest(EnrichmentAttribute enrichmentAttribute) {
        return (EnrichmentAttribute) THEINSTANCE.obtainObject((AbstractCmdbImmutableBean) enrichmentAttribute);
    }

    public static EnrichmentMutableAttributes createEnrichmentMutableAttributes() {
        return new EnrichmentMutableAttributesImpl();
    }

    public static EnrichmentMutableAttributes createEnrichmentMutableAttributesFrom(EnrichmentAttributes enrichmentAttributes) {
        return new EnrichmentMutableAttributesImpl(enrichmentAttributes);
    }

    public static EnrichmentImmutableAttributes createEnrichmentImmutableAttributes() {
        return new EnrichmentImmutableAttributesImpl();
    }
}
