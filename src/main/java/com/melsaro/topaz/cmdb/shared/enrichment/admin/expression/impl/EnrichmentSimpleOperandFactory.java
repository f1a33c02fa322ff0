package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableSimpleOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSimpleOperand;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

import java.util.Date;

/**
 * Every public method is static. The single instance exists only to reach the inherited
 * obtainObject.
 */
public class EnrichmentSimpleOperandFactory extends CmdbImmutableBeanFactory {

    private static final EnrichmentSimpleOperandFactory THEINSTANCE =
            new EnrichmentSimpleOperandFactory();

	/**
	 * To create the enrichment simple operand from another enrichment simple operand.
	 * @param enrichmentSimpleOperand
	 * @return EnrichmentSimpleOperand a new enrichment simple operand.
	 */
    public static EnrichmentSimpleOperand createFrom(EnrichmentSimpleOperand
            enrichmentSimpleOperand) {
        // The new wrapper holds the same value object as the source. A null value throws
        // IllegalArgumentException.
        return new EnrichmentSimpleOperandImpl(enrichmentSimpleOperand.getSimpleOperand());
    }

	/**
	 * To create the enrichment simple operand according to its simple operand.
	 * @param simpleOperand
	 * @return a new enrichment simple operand.
	 */
    public static EnrichmentSimpleOperand create(String simpleOperand) {
        return new EnrichmentSimpleOperandImpl(simpleOperand);
    }

    /**
     * The typed overloads limit the accepted value types at compile time, and all of them wrap the
     * boxed value as given. A null argument throws IllegalArgumentException. Because the digest
     * text includes the class name, Integer 5 and Long 5 give different operands.
     */
    public static EnrichmentSimpleOperand create(Integer simpleOperand) {
        return new EnrichmentSimpleOperandImpl(simpleOperand);
    }

    public static EnrichmentSimpleOperand create(Long simpleOperand) {
        return new EnrichmentSimpleOperandImpl(simpleOperand);
    }

    public static EnrichmentSimpleOperand create(Float simpleOperand) {
        return new EnrichmentSimpleOperandImpl(simpleOperand);
    }

    public static EnrichmentSimpleOperand create(Double simpleOperand) {
        return new EnrichmentSimpleOperandImpl(simpleOperand);
    }

    public static EnrichmentSimpleOperand create(Boolean simpleOperand) {
        return new EnrichmentSimpleOperandImpl(simpleOperand);
    }

    public static EnrichmentSimpleOperand create(Date simpleOperand) {
        return new EnrichmentSimpleOperandImpl(simpleOperand);
    }

    /**
     * Create a new atom enrichment simple operand based on an empty value
     * @return new atom enrichment simple operand based on an empty value
     */
    public static EnrichmentSimpleOperand createEmptySimpleOperand() {
        // Wraps CmdbConstants.Property.EmptyValue, which is the value isEmptyValue compares
        // against with equals.
        return new EnrichmentSimpleOperandImpl(CmdbConstants.Property.EmptyValue);
    }

	/**
	 * To create the mutable enrichment simple operand according to another immutable enrichment simple operand.
	 * @param enrichmentSimpleOperand
	 * @return EnrichmentMutableSimpleOperand a new enrichment mutable simple operand.
	 */
    public static EnrichmentMutableSimpleOperand createEnrichmentMutableSimpleOperandFrom
            (EnrichmentSimpleOperand enrichmentSimpleOperand) {
        // The mutable copy wraps the same value object as the source.
        return new EnrichmentMutableSimpleOperandImpl(enrichmentSimpleOperand.
                getSimpleOperand());
    }

	/**
	 * To create a enrichment mutable simple operand according to its simple operand.
	 * @param simpleOperand
	 * @return a new enrichment mutable simple operand.
	 */
    public static EnrichmentMutableSimpleOperand createEnrichmentMutableSimpleOperand(
            String simpleOperand) {
        // The mutable overloads mirror the immutable ones, with the same null rule.
        return new EnrichmentMutableSimpleOperandImpl(simpleOperand);
    }

	/**
	 * Creates the mutable simple operand according to its operand.
	 * @param simpleOperand
	 * @return EnrichmentMutableSimpleOperand a new mutable simple operand.
	 */
    public static EnrichmentMutableSimpleOperand createEnrichmentMutableSimpleOperand(
            Integer simpleOperand) {
        return new EnrichmentMutableSimpleOperandImpl(simpleOperand);
    }


    public static EnrichmentMutableSimpleOperand createEnrichmentMutableSimpleOperand(
            Long simpleOperand) {
        return new EnrichmentMutableSimpleOperandImpl(simpleOperand);
    }

    public static EnrichmentMutableSimpleOperand createEnrichmentMutableSimpleOperand(
            Float simpleOperand) {
        return new EnrichmentMutableSimpleOperandImpl(simpleOperand);
    }

    public static EnrichmentMutableSimpleOperand createEnrichmentMutableSimpleOperand(
            Double simpleOperand) {
        return new EnrichmentMutableSimpleOperandImpl(simpleOperand);
    }

    public static EnrichmentMutableSimpleOperand createEnrichmentMutableSimpleOperand(
            Boolean simpleOperand) {
        return new EnrichmentMutableSimpleOperandImpl(simpleOperand);
    }

    public static EnrichmentMutableSimpleOperand createEnrichmentMutableSimpleOperand(
            Date simpleOperand) {
        return new EnrichmentMutableSimpleOperandImpl(simpleOperand);
    }

    /**
     * Create a new mutable atom enrichment simple operand based on an empty value
     * @return new mutable atom enrichment simple operand based on an empty value
     */
    public static EnrichmentMutableSimpleOperand createEmptyEnrichmentMutableSimpleOperand() {
        // Gives an operand whose isEmptyValue is true, provided the mutable class uses the same
        // check.
        return new EnrichmentMutableSimpleOperandImpl(CmdbConstants.Property.EmptyValue);
    }

	/**
	 * To interns the enrichment simple operand.
	 * @param enrichmentSimpleOperand
	 * @return EnrichmentSimpleOperand a new enrichment simple operand.
	 */
    public static EnrichmentSimpleOperand obtainDigest(EnrichmentSimpleOperand
            enrichmentSimpleOperand) {
        // The cast throws ClassCastException for any implementation that does not extend
        // AbstractCmdbImmutableBean. Returns the instance chosen by obtainObject.
        return (EnrichmentSimpleOperand) THEINSTANCE.obtainObject((
                AbstractCmdbImmutableBean) enrichmentSimpleOperand);
    }
}
