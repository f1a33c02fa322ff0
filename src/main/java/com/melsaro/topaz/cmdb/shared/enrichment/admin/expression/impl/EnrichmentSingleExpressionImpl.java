package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSimpleOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSingleExpression;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

/**
 * <p>Title: EnrichmentSingleExpressionImpl</p>
 * <p>Description: One enrichment single expression is composed of the operand and logical
 * operator.</p>
 */

class EnrichmentSingleExpressionImpl extends AbstractCmdbImmutableBean
        implements EnrichmentSingleExpression {

    private EnrichmentOperand _operand;
    private String _logicalOperator;

    /**
     * Constructs an EnrichmentSingleExpressionImpl with _operand and _logicalOperator.
     * @param operand is a object belongs to EnrichmentOperand.
     * @param logicalOperator is a object belongs to String.
     */
    public EnrichmentSingleExpressionImpl(EnrichmentOperand operand, String logicalOperator) {
        // Both values pass through the validating setters, so an invalid operand or operator
        // throws before the instance is usable.
        this.setOperand(operand);
        this.setLogicalOperator(logicalOperator);
    }

    /**
     * Constuctor of EnrichmentSingleExpressionImpl.
     * @param enrichmentSingleExpression
     */
    public EnrichmentSingleExpressionImpl(EnrichmentSingleExpression enrichmentSingleExpression) {

        // The operand is copied according to its kind, simple or complex. Any other kind, or a
        // null operand, leaves the new operand null, and setOperand then throws
        // IllegalArgumentException.
        EnrichmentOperand enrichmentOperandOrig = enrichmentSingleExpression.getOperand();
        EnrichmentOperand enrichmentOperandNew = null;
        if (enrichmentOperandOrig instanceof EnrichmentSimpleOperand) {
            enrichmentOperandNew = EnrichmentSimpleOperandFactory.createFrom(
                    (EnrichmentSimpleOperand) enrichmentOperandOrig);
        }
        else if (enrichmentOperandOrig instanceof EnrichmentComplexOperand) {
            enrichmentOperandNew = EnrichmentComplexOperandFactory.createFrom(
                    (EnrichmentComplexOperand) enrichmentOperandOrig);
        }

        this.setOperand(enrichmentOperandNew);
        // The operator is copied exactly as given, keeping its original case.
        this.setLogicalOperator(enrichmentSingleExpression.getLogicalOperator());
    }

    /**
     * To turn the enrichment single expression into a string.
     * @return String a string of EnrichmentSingleExpressionImpl with the specified format.
     */
    public String toString() {
        // The format is "operand: <operand text> logicalOperator: <op>", and a null operator
        // prints as "null". getDigest hashes this text.
        StringBuffer sf = new StringBuffer();
        sf.append("operand: ");
        sf.append(this.getOperand());
        sf.append(" logicalOperator: ");
        sf.append(this.getLogicalOperator());
        return sf.toString();
    }

    /**
     * To create the digest according to the object of EnrichmentSingleExpressionImpl.
     * @return CmdbDigest the digest of this EnrichmentSingleExpressionImpl.
     */
    public CmdbDigest getDigest() {
        return CmdbDigestFactory.generateDigest(this.toString());
    }

    /**
     * To make the object of EnrichmentSingleExpressionImpl interned.
     * @return Object a interned EnrichmentSingleExpressionImpl.
     */
    protected Object doReadResolve() {
        return EnrichmentSingleExpressionFactory.obtainDigest(this);
    }

    /**
     * Compares  the specified object with this EnrichmentSingleExpressionImpl for equality.
     * Returns true if and only if the specified object is also a EnrichmentSingleExpression,
     * and both have the same _operand and _logicalOperator.
     * @param obj the object which is to be compared.
     * @return boolean is true if two EnrichmentSingleExpressionImpl equals otherwise false.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof EnrichmentSingleExpression))
            return false;
        EnrichmentSingleExpression enrichmentOperandOperator = (EnrichmentSingleExpression)
                obj;
        if (this.getOperand() != null) {
            if (!this.getOperand().equals(enrichmentOperandOperator.getOperand()))
                return false;
        }
        else if (enrichmentOperandOperator.getOperand() != null) {
            return false;
        }
        // The comparison is case-sensitive although the setter accepts any case, so "AND" and
        // "and" are not equal and hash differently.
        if (this.getLogicalOperator() != null) {
            if (!this.getLogicalOperator().equals(enrichmentOperandOperator.
                                                  getLogicalOperator()))
                return false;
        }
        else if (enrichmentOperandOperator.getLogicalOperator() != null)
            return false;
        return true;
    }

    /**
     * Returns the hash code for the object.
     * @return the hash code for this object.
     */
    public int hashCode() {
        int result = (this.getOperand() != null ? this.getOperand().hashCode() : 0);
        result = 29 * result + (this.getLogicalOperator() != null ?
                                this.getLogicalOperator().hashCode() : 0);
        return result;
    }

    /**
     * To obtain the enrichment operaand.
     * @return EnrichmentOperand the operand of this expression.
     */
    public EnrichmentOperand getOperand() {
        return _operand;
    }

    /**
     * To set the enrichment operand.
     * @param operand an interface belongs to EnrichmentOperand.
     */
    protected void setOperand(EnrichmentOperand operand) {
        if (operand == null)
            throw new IllegalArgumentException(
                    "EnrichmentSingleExpressionImpl.operand can't be null neither empty");
        _operand = operand;
    }


    /**
     * To obtain the enrichment logical operator.
     * @return String the logical operator: null, "and" or "or".
     */
    public String getLogicalOperator() {
        return _logicalOperator;
    }

    /**
     * To set the logical operator.
     * @param logicalOperator null, "and" or "or", case insensitive.
     */
    protected void setLogicalOperator(String logicalOperator) {
        // Null means the expression has no operator. The accepted values keep the case they were
        // given in.
        if (logicalOperator == null || logicalOperator.equalsIgnoreCase("and") ||
            logicalOperator.equalsIgnoreCase("or")) {
            _logicalOperator = logicalOperator;
            return;
        }
        throw new IllegalArgumentException(
                "EnrichmentSingleExpressionImpl.logical operator can't be other than 'null', 'and' or 'or'");
    }


}
