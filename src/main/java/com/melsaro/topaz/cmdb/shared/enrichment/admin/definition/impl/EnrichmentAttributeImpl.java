/*
 * Immutable pairing of an attribute name with the expression that computes it. Both constructors
 * go through setters that require a non-empty name and a non-null expression. The copy constructor
 * rebuilds the expression through the factory that matches its operand kind. toString feeds the
 * digest, and doReadResolve hands the instance to EnrichmentAttributeFactory.obtainDigest.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentAggregateExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSimpleOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl.EnrichmentAggregateExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl.EnrichmentComplexOperandFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl.EnrichmentSimpleOperandFactory;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

class EnrichmentAttributeImpl extends AbstractCmdbImmutableBean implements EnrichmentAttribute {
    /**
     * Holds the name validated by setAttributeName.
     */
    private String _attribteName;
    private EnrichmentExpression _enrichmentExpression;

    public EnrichmentAttributeImpl(String attribteName, EnrichmentExpression enrichmentExpression) {
        setAttributeName(attribteName);
        setEnrichmentExpression(enrichmentExpression);
    }

    /**
     * The expression kind is checked in the order simple operand, complex operand, aggregate
     * expression. Any other kind leaves the new expression null, and setEnrichmentExpression then
     * throws IllegalArgumentException.
     */
    public EnrichmentAttributeImpl(EnrichmentAttribute enrichmentAttribute) {
        setAttributeName(enrichmentAttribute.getAttributeName());
        EnrichmentExpression enrichmentExpressionOrig = enrichmentAttribute.getEnrichmentExpression();
        EnrichmentExpression enrichmentExpressionNew = null;
        if (enrichmentExpressionOrig instanceof  EnrichmentSimpleOperand) {
            enrichmentExpressionNew = EnrichmentSimpleOperandFactory.createFrom((EnrichmentSimpleOperand) enrichmentExpressionOrig);
        } else if (enrichmentExpressionOrig instanceof  EnrichmentComplexOperand) {
            enrichmentExpressionNew = EnrichmentComplexOperandFactory.createFrom((EnrichmentComplexOperand) enrichmentExpressionOrig);
        } else if (enrichmentExpressionOrig instanceof  EnrichmentAggregateExpression) {
            // Aggregate expressions are copied with the factory's mutable-copy method, while the
            // two operand kinds use createFrom.
            enrichmentExpressionNew = EnrichmentAggregateExpressionFactory.createEnrichmentMutableAggregateExpressionFrom((EnrichmentAggregateExpression) enrichmentExpressionOrig);
        }
        setEnrichmentExpression(enrichmentExpressionNew);
    }

    /**
     * For a name cpu, the result is "attributeName: cpu expression: " followed by the expression's
     * own text; because the digest comes from this string, both the name and the expression affect
     * it.
     */
    public String toString() {
        StringBuffer sf = new StringBuffer();
        sf.append("attributeName: ");
        sf.append(getAttributeName());

        sf.append(" expression: ");
        sf.append(getEnrichmentExpression());
        return sf.toString();
    }

    public CmdbDigest getDigest() {
        return CmdbDigestFactory.generateDigest(toString());
    }

    /**
     * Returns what EnrichmentAttributeFactory.obtainDigest yields for this instance, which is the
     * shared factory's obtainObject result.
     */
    protected Object doReadResolve() {
        return EnrichmentAttributeFactory.obtainDigest(this);
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Accepts any EnrichmentAttribute implementation, mutable ones included, and compares the
        // name and then the expression with null-safe checks.
        if (!(obj instanceof EnrichmentAttribute)) return false;

        final EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) obj;

        if (getAttributeName() != null) {
            if (!getAttributeName().equals(enrichmentAttribute.getAttributeName())) return false;
        } else if (enrichmentAttribute.getAttributeName() != null) return false;
        if (getEnrichmentExpression() != null) {
            if (!getEnrichmentExpression().equals(enrichmentAttribute.getEnrichmentExpression())) return false;
        } else if (enrichmentAttribute.getEnrichmentExpression() != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = (getAttributeName() != null ? getAttributeName().hashCode() : 0);
        // Combines the two hashes with multiplier 29; for example, a name hash of 7 and an
        // expression hash of 2 give 29*7+2 = 205.
        result = 29 * result + (getEnrichmentExpression() != null ? getEnrichmentExpression().hashCode() : 0);
        return result;
    }

    public String getAttributeName() {
        return _attribteName;
    }

    /**
     * Throws IllegalArgumentException for a null or zero-length name, so an instance built through
     * either constructor always has a non-empty name.
     */
    protected void setAttributeName(String attribteName) {
        if (attribteName == null || attribteName.length() == 0)
            throw new IllegalArgumentException("EnrichmentAttributeImpl.attribteName can't be null neither empty");
        _attribteName = attribteName;
    }

    public EnrichmentExpression getEnrichmentExpression() {
        return _enrichmentExpression;
    }

    /**
     * Rejecting null here also catches an unrecognised expression kind in the copy constructor.
     */
    protected void setEnrichmentExpression(EnrichmentExpression enrichmentExpression) {
        if (enrichmentExpression == null)
            throw new IllegalArgumentException("EnrichmentAttributeImpl.enrichmentExpression can't be null");
        _enrichmentExpression = enrichmentExpression;
    }

    /**
     * Returns a separate mutable attribute copied from this one through the factory.
     */
    public EnrichmentMutableAttribute toEnrichmentMutableAttribute() {
        return EnrichmentAttributeFactory.createEnrichmentMutableAttributeFrom(this);
    }
}
