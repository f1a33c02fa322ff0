package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;



/**
 * An operand with a fixed value.
 */
public interface EnrichmentSimpleOperand extends EnrichmentOperand {

    /**
     * Name this kind of bean is stored under in the memento repository.
     */
    String ENRICHMENT_SIMPLE_OPERAND = "EnrichmentSimpleOperandImpl";

    /**
     * When true, the operand is stored as an empty property and getSimpleOperand is not stored.
     */
    boolean isEmptyValue();
    Object getSimpleOperand();
}
