/*
 * Represents a join condition that compares a property on a link's first end with a property on
 * its second end, using only equal or not-equal. The constructor routes every value through the
 * setters. A constructed instance therefore has non-null property names and one of the two allowed
 * operators, and getDigest relies on this to combine all three.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

class JoinfPropertyConditionImpl implements JoinfPropertyCondition
{
    protected String _end1PropertyName;
    protected String _end2PropertyName;
    protected ConditionOperator  _operator;

    /**
     * The checks run in the order end1, end2, operator, so with several bad arguments the first
     * failing one decides the TqlException. For example, a null end1 name is reported even when
     * the operator is also rejected.
     */
    JoinfPropertyConditionImpl(String end1Property, ConditionOperator operator, String end2Property)
    {
        setEnd1PropertyName(end1Property);
        setEnd2PropertyName(end2Property);
        setOperator(operator);
    }

    public String getEnd1PropertyName()
    {
        return _end1PropertyName;
    }

    protected void setEnd1PropertyName(String end1PropertyName)
    {
        if (end1PropertyName == null)
        {
            throw new TqlException("End1 Property Name can't be null");
        }
        _end1PropertyName = end1PropertyName;
    }

    public String getEnd2PropertyName()
    {
        return _end2PropertyName;
    }

    protected void setEnd2PropertyName(String end2PropertyName)
    {
        if (end2PropertyName == null)
        {
            throw new TqlException("End2 Property Name can't be null");
        }
        _end2PropertyName = end2PropertyName;
    }

    public ConditionOperator getOperator()
    {
        return _operator;
    }

    public void validate(CmdbClassModel classModel, CmdbClass end1ElementClass, CmdbClass end2ElementClass) throws TqlValidationException
    {
    }

    protected void setOperator(ConditionOperator operator)
    {
        if (operator == null)
        {
            throw new TqlException("Condition Operator can't be null");
        }
        // Only ConditionOperator.EQUEL and ConditionOperator.NOT_EQUEL are accepted, and any other
        // ConditionOperator value is rejected with TqlException.
        if (operator != ConditionOperator.EQUEL && operator != ConditionOperator.NOT_EQUEL)
        {
            throw new TqlException("Condition Operator can't be diffrent then Equel/ Not_Equel");
        }

        _operator = operator;
    }

    public CmdbDigest getDigest()
    {
        // The digest input is the two property names followed by the operator's digest, joined
        // into one string. For example, names "host" and "ip" give "hostip" followed by the
        // operator digest, which is passed to CmdbDigestFactory.generateDigest.
        return CmdbDigestFactory.generateDigest(_end1PropertyName + _end2PropertyName + _operator.getDigest());
    }

    public boolean isValid()
    {
        return true;
    }

    /**
     * Within a condition expression this object acts as a leaf: it reports itself as a variable,
     * and neither as an operator nor as a sub-expression.
     */
    public boolean isVar()
    {
        return true;
    }

    public boolean isSubExpression()
    {
        return false;
    }

    public boolean isOperator()
    {
        return false;
    }
}
