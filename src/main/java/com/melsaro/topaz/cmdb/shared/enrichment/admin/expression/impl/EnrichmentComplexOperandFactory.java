package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperands;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Static factory for complex operands and their list type, handing out interface types for
 * immutable and mutable forms.
 */
public class EnrichmentComplexOperandFactory extends CmdbImmutableBeanFactory {

    /**
     * Shared instance that lets the static obtainDigest reach the base class's instance method
     * obtainObject.
     */
    private static final EnrichmentComplexOperandFactory THEINSTANCE = new EnrichmentComplexOperandFactory();

    /**
     * Create enrichmentComplexOperand Immutable with PatternElementNumber, attributeName
     *
     * @param nodeNumberIn - AttributeValue of enrichmentComplexOperand
     * @param attributeNameIn - attributeValue of enrichmentComplexOperand.
     * @return - Immutable enrichmentComplexOperand.
     */
    public static EnrichmentComplexOperand create(PatternElementNumber nodeNumberIn, String attributeNameIn) {
        // Builds an operand with no regular expression.
        return new EnrichmentComplexOperandImpl(nodeNumberIn, attributeNameIn);
    }

    /**
     * Create enrichmentComplexOperand Immutable with PatternElementNumber, attributeName and
     * enrichmentRegularExpressionInIn.
     *
     * @param nodeNumberIn - AttributeValue of enrichmentComplexOperand
     * @param attributeNameIn - attributeValue of enrichmentComplexOperand.
     * @param enrichmentRegularExpressionIn - regular expression attribute.
     * @return - enrichmentComplexOperand Immutable
     */
    public static EnrichmentComplexOperand create(PatternElementNumber nodeNumberIn,
                                                      String attributeNameIn,
                                                      EnrichmentRegularExpression enrichmentRegularExpressionIn) {
        // Same as the two-argument form, but keeps the regular expression, which may be null.
        return new EnrichmentComplexOperandImpl(nodeNumberIn, attributeNameIn, enrichmentRegularExpressionIn);
    }


    /**
     * create an immutable enrichmentComplexOperand from enrichmentComplexOperand value object.
     *
     * @return - enrichmentComplexOperand Immutable
     */
    public static EnrichmentComplexOperand createFrom(EnrichmentComplexOperand enrichmentComplexOperandIn) {
        // Copies the three getter values into a new immutable operand; the argument must not be
        // null, or the first getter call throws NullPointerException.
        return new EnrichmentComplexOperandImpl(enrichmentComplexOperandIn.getNodeNumber(),
                enrichmentComplexOperandIn.getAttributeName(),
                enrichmentComplexOperandIn.getEnrichmentRegularExpression());
    }

    /**
     * Create enrichmentComplexOperand Mutable with PatternElementNumber, attributeName
     *
     * @param nodeNumberIn - AttributeValue of enrichmentComplexOperand
     * @param attributeNameIn - attributeValue of enrichmentComplexOperand.
     * @return - enrichmentComplexOperand Mutable
     */
    public static EnrichmentMutableComplexOperand createEnrichmentMutableComplexOperand(PatternElementNumber nodeNumberIn,
                                                              String attributeNameIn) {
        // Mutable counterpart of create, also with no regular expression.
        return new EnrichmentMutableComplexOperandImpl(nodeNumberIn, attributeNameIn);
    }

    /**
     * Create enrichmentComplexOperand Mutable with PatternElementNumber, attributeName and
     * enrichmentRegularExpressionInIn.
     *
     * @param nodeNumberIn - AttributeValue of enrichmentComplexOperand
     * @param attributeNameIn - attributeValue of enrichmentComplexOperand.
     * @param enrichmentRegularExpressionIn - regular expression attribute.
     * @return - Mutable enrichmentComplexOperand
     */
    public static EnrichmentMutableComplexOperand createEnrichmentMutableComplexOperand(PatternElementNumber nodeNumberIn,
                                                              String attributeNameIn,
                                                              EnrichmentRegularExpression enrichmentRegularExpressionIn) {
        return new EnrichmentMutableComplexOperandImpl(nodeNumberIn, attributeNameIn, enrichmentRegularExpressionIn);
    }


    /**
     * create a mutable enrichmentComplexOperand from enrichmentComplexOperand value object.
     *
     * @return - Mutable enrichmentComplexOperand
     */
    public static EnrichmentMutableComplexOperand createEnrichmentMutableComplexOperandFrom(EnrichmentComplexOperand
                                                                                                  enrichmentComplexOperandIn) {
        // Mutable copy built from the same three getter values as createFrom; a null argument
        // throws NullPointerException.
        return new EnrichmentMutableComplexOperandImpl(enrichmentComplexOperandIn.getNodeNumber(),
                enrichmentComplexOperandIn.getAttributeName(),
                enrichmentComplexOperandIn.getEnrichmentRegularExpression());
    }

    /**
     * Returns whatever the base factory's obtainObject gives for this operand. The argument must
     * be an AbstractCmdbImmutableBean subclass, or the cast throws ClassCastException.
     */
    public static EnrichmentComplexOperand obtainDigest(EnrichmentComplexOperand enrichmentComplexOperandIn) {
        return (EnrichmentComplexOperand)THEINSTANCE.obtainObject((AbstractCmdbImmutableBean)enrichmentComplexOperandIn);
    }

    public static EnrichmentComplexOperands createEnrichmentComplexOperands() {
        // Returns a new empty list on each call; getEnrichmentComplexOperands in the aggregate
        // expression fills it.
        return new EnrichmentComplexOperandsImpl();
    }

}
