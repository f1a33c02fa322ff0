package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperands;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSimpleOperand;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

/**
 * <p>Title: EnrichmentSimpleOperand</p>
 * <p>Description: One simple operand of the enrichment operation, an immutable <br>
 * wrapper around a single non-null value.</p>
 */

class EnrichmentSimpleOperandImpl extends AbstractCmdbImmutableBean implements
                                  EnrichmentSimpleOperand {

    /**
     * Never null after construction, because setSimpleOperand rejects null.
     */
    private Object _simpleOperand;

    /**
     * Constructs an EnrichmentSimpleOperand with simpleOperand.
     * @param simpleOperand
     */
    public EnrichmentSimpleOperandImpl(Object simpleOperand) {
        setSimpleOperand(simpleOperand);
    }

	/**
	 * To turn the enrichment simple operand into a string.
	 * @return String a string of EnrichmentSimpleOperand with the specified format.
	 */
    public String toString() {
        // There is no separator before the type label. For example, Integer 5 gives
        // "simpleOperand: 5simpleOperandType: java.lang.Integer". Including the class name keeps
        // values that print alike but differ in type apart in the digest.
        StringBuffer sf = new StringBuffer();
        sf.append("simpleOperand: ");
        sf.append(this.getSimpleOperand());
        sf.append("simpleOperandType: ");
        sf.append(this.getSimpleOperand().getClass().getName());
        return sf.toString();
    }

    /**
     * The digest of the enrichment simple operand.
     * @return CmdbDigest the digest object of the enrichment simple operand.
     */
    public CmdbDigest getDigest() {
        return CmdbDigestFactory.generateDigest(toString());
    }

	/**
	 * To make the EnrichmentSimpleOperandImpl interned.
	 * @return Object a interned EnrichmentSimpleOperandImpl.
	 */
    protected Object doReadResolve() {
        // Called on deserialization so the read instance is replaced by the one obtainDigest
        // returns.
        return EnrichmentSimpleOperandFactory.obtainDigest(this);
    }

    /**
     * Compares the specified object with this EnrichmentSimpleOperandImpl for equality.
     * Returns true if and only if the specified object is also a EnrichmentSimpleOperand,
     * and both have the same simpleOperand.
     * @param obj the object which is to be compared.
     * @return boolean is true if two EnrichmentSimpleOperandImpl equals otherwise false.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof EnrichmentSimpleOperand))
            return false;
        EnrichmentSimpleOperand enrichmentSimpleOperand = (EnrichmentSimpleOperand) obj;
        // The null branch only matters for other implementations of the interface, since this
        // class never holds null.
        if (this.getSimpleOperand() != null) {
            if (!this.getSimpleOperand().equals(enrichmentSimpleOperand.
                                                getSimpleOperand()))
                return false;
        }
        else if (enrichmentSimpleOperand.getSimpleOperand() != null) {
            return false;
        }
        return true;
    }

    /**
     * Returns the hash code for the object.
     * @return the hash code for this object.
     */
    public int hashCode() {
        int result = (this.getSimpleOperand() != null ? this.getSimpleOperand().hashCode() :
                      0);
        return result;
    }

    /**
     * Checks if the value is empty or not.
     * @return boolean true if the simple operand value is empty, otherwise false.
     */
    public boolean isEmptyValue() {
        // The value is never null here, so this equals call cannot throw NullPointerException.
        if (this.getSimpleOperand().equals(CmdbConstants.Property.EmptyValue))
            return true;
        else
            return false;
    }

    /**
     * The simple operand of one enrichment simple operand.
     * @return Object simple operand of one enrichment simple operand.
     */
    public Object getSimpleOperand() {
        return _simpleOperand;
    }

    /**
     * The simple operand of one enrichment simple operand.
     * @param simpleOperand
     */
    protected void setSimpleOperand(Object simpleOperand) {
        if (simpleOperand == null)
            throw new IllegalArgumentException(
                    "EnrichmentSimpleOperand.simpleOperand can't be null");
        _simpleOperand = simpleOperand;
    }

    /**
     * Returns _simpleOperand.
     *
     * @param data EnrichmentNodeNumber2CmdbDatas, not used by a simple operand.
     * @return Object the simple operand itself.
     */
    public Object getCalculateExpression(EnrichmentNodeNumber2CmdbDatas data) {
        // The argument is ignored. A simple operand always evaluates to its stored value.
        return _simpleOperand;
    }

    /**
     * A simple operand has no complex operands.
     *
     * @return EnrichmentComplexOperands a new empty EnrichmentComplexOperands.
     */
    public EnrichmentComplexOperands getEnrichmentComplexOperands() {
        // Returns a new empty collection on every call, so callers may modify it without sharing
        // state.
        return EnrichmentComplexOperandFactory.createEnrichmentComplexOperands();
    }


}
