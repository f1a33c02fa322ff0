/*
 * A simple operand whose value can be replaced. Each overload accepts one permitted type and
 * delegates, so only String, Integer, Long, Float, Double, Boolean, Date and
 * CmdbConstants.Property values can be set here.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableSimpleOperand;

import java.util.Date;

class EnrichmentMutableSimpleOperandImpl extends EnrichmentImmutableSimpleOperandImpl implements EnrichmentMutableSimpleOperand
{
    public EnrichmentMutableSimpleOperandImpl(Object simpleOperand)
    {
        super(simpleOperand);
    }

    /**
     * The static type picks the overload; a null argument needs a cast to choose one.
     */
    public void setSimpleOperand(String simpleOperand)
    {
        super.setSimpleOperand(simpleOperand);
    }

    public void setSimpleOperand(Integer simpleOperand)
    {
        super.setSimpleOperand(simpleOperand);
    }

    public void setSimpleOperand(Long simpleOperand)
    {
        super.setSimpleOperand(simpleOperand);
    }

    public void setSimpleOperand(Float simpleOperand)
    {
        super.setSimpleOperand(simpleOperand);
    }

    public void setSimpleOperand(Double simpleOperand)
    {
        super.setSimpleOperand(simpleOperand);
    }

    public void setSimpleOperand(Boolean simpleOperand)
    {
        super.setSimpleOperand(simpleOperand);
    }

    public void setSimpleOperand(Date simpleOperand)
    {
        super.setSimpleOperand(simpleOperand);
    }

    /**
     * Allows property constants such as the empty-value marker to serve as the operand.
     */
    public void setSimpleOperand(CmdbConstants.Property simpleOperand)
    {
        super.setSimpleOperand(simpleOperand);
    }
}
