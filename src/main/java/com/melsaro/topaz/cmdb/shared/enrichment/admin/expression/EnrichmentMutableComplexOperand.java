package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * This interface represent the mutable part of the EnrichmentImmutableComplexOperand
 */
public interface EnrichmentMutableComplexOperand extends EnrichmentImmutableComplexOperand {

    /**
     * Set NodeNumber of the operand that does not deal with regular expression.
     *
     * @param nodeNumber
     */
    void setNodeNumber(PatternElementNumber nodeNumber);

    /**
     * Set AttributeName of the operand that does not deal with regular expression.
     *
     * @param attributeName
     */
    void setAttributeName(java.lang.String attributeName);

    /**
     * Set expression of the operand that does deal with regular expression.
     *
     * @param enrichmentRegularExpression
     */
    void setEnrichmentRegularExpression(EnrichmentRegularExpression enrichmentRegularExpression);
}
