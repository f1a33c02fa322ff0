package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

/**
 * This interface represent immutable complex operand.
 *
 */
public interface EnrichmentImmutableComplexOperand extends EnrichmentComplexOperand {

}
