package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

/**
 * This interface represent an operand in a enrichment expression. This is the immutable part.
 *
 */
public interface EnrichmentImmutableSimpleOperand extends EnrichmentSimpleOperand {

}
