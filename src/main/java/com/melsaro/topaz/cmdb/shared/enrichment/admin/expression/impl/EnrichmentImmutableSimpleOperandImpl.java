/*
 * Wraps a simple operand value by delegating entirely to EnrichmentSimpleOperandImpl.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSimpleOperand;

class EnrichmentImmutableSimpleOperandImpl extends EnrichmentSimpleOperandImpl implements EnrichmentSimpleOperand
{
    public EnrichmentImmutableSimpleOperandImpl(Object simpleOperand)
    {
        super(simpleOperand);
    }
}
