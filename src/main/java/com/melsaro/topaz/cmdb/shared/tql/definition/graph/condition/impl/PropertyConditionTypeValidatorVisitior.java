/*
 * Checks whether a condition operator, and sometimes its value, fits the type of the property
 * being tested, before the condition is used. The constructor stores the value and operator, and
 * each visit method then applies the rule for one kind of type. On a mismatch the method first
 * records a TqlValidationException carrying an ErrorCode, then throws a TqlException with the same
 * message. A caller that catches the throw can read getException() to learn the error code. The
 * operator must be non-null, because every check calls equals or isCompare on it.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.type.AbstractTypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBooleanType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbBytesType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbXmlType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

/**
 * Holds one condition's value and operator; a passing check returns normally and leaves _exception
 * untouched.
 */
class PropertyConditionTypeValidatorVisitior extends AbstractTypeVisitor {
    protected Object _conditionValue;
    protected ConditionOperator _operator;
    /**
     * Set just before each throw, so it describes the most recent rejection and stays null while
     * every check passes.
     */
    protected TqlValidationException _exception;

    public TqlValidationException getException() {
        return _exception;
    }

    public void setException(TqlValidationException te) {
        _exception = te;
    }

    Object getConditionValue() {
        return _conditionValue;
    }

    void setConditionValue(Object val) {
        _conditionValue = val;
    }

    public ConditionOperator getOperator() {
        return _operator;
    }

    public void setOperator(ConditionOperator operator) {
        _operator = operator;
    }

    /**
     * XML properties allow only IS_NULL, so comparing or matching on XML content is refused
     * whatever the value.
     */
    public void visit(CmdbXmlType xmlType) {
        if (!(getOperator().equals(ConditionOperator.IS_NULL))){
            // The exception is recorded before the throw because the TqlException carries only the
            // message, not the error code.
            this.setException(new TqlValidationException(
                    "Operator " + getOperator().getName() + " is not valid for xml property", ErrorCode.INVALID_OPERATOR_FOR_TYPE));

            throw new TqlException("Operator " + getOperator().getName() + " is not valid for xml property");
        }
    }
    /**
     * Bytes properties accept only IS_NULL; any other operator is rejected.
     */
    public void visit(CmdbBytesType cmdbBytesType) {
		if (!(getOperator().equals(ConditionOperator.IS_NULL))) {
			this.setException(new TqlValidationException("Operator " + getOperator().getName() + " is not valid for bytes property", ErrorCode.INVALID_OPERATOR_FOR_TYPE));
		
			throw new TqlException("Operator " + getOperator().getName() + " is not valid for bytes property");
		}

    }


    /**
     * Value and operator are fixed here, so one instance validates exactly one condition.
     */
    PropertyConditionTypeValidatorVisitior(Object value, ConditionOperator operator) {
        setConditionValue(value);
        setOperator(operator);
    }

    /**
     * Runs the value checks that apply to any simple type; the operator-per-type rules sit in the
     * more specific visit methods.
     */
    public void visit(CmdbSimpleType simpleCmdbType) {
        // IN with a null value, or a value equal to CmdbConstants.Property.EmptyValue, has nothing
        // to match against and is rejected as EMPTY_VALUE_FOR_OPERATOR.
        if (getOperator().equals(ConditionOperator.IN)&&(getConditionValue()==null || getConditionValue().equals(CmdbConstants.Property.EmptyValue)))
        {
            this.setException(new TqlValidationException(
                "Operator "+getOperator().getName()+" must have at least one value in condition",
                    ErrorCode.EMPTY_VALUE_FOR_OPERATOR));
            throw new TqlException(
                    "Operator "+getOperator().getName()+" must have at least one value in condition");
        }
        // IN_LIST gets the same empty-value rule as IN.
        if (getOperator().equals(ConditionOperator.IN_LIST)&&(getConditionValue()==null || getConditionValue().equals(CmdbConstants.Property.EmptyValue)))
        {
            this.setException(new TqlValidationException(
                    "Operator "+getOperator().getName()+" must have at least one value in condition",
                    ErrorCode.EMPTY_VALUE_FOR_OPERATOR));
            throw new TqlException(
                    "Operator "+getOperator().getName()+" must have at  one value in condition");
        }
        // The type check is skipped for the time-window operators, the set operators and IS_NULL,
        // since their values are not plain values of the property's own class.
        if ((!getOperator().equals(ConditionOperator.CHANGED_DURING)) && (!getOperator().equals(ConditionOperator.UNCHANGED_DURING) && (!getOperator().equals(ConditionOperator.IN)) && (!getOperator().equals(ConditionOperator.IN_LIST))) && (!(getOperator().equals(ConditionOperator.IS_NULL)))) {
            // Uses exact Class equality, so a subclass also fails; for example, an Integer value
            // against a type whose getJavaClass() is Long is rejected. A null value passes this
            // check.
            if ((getConditionValue()) != null && (!getConditionValue().getClass().equals(simpleCmdbType.getJavaClass()))) {
                this.setException(new TqlValidationException("Condition value:" + getConditionValue() +
                        " type:" + getConditionValue().getClass() +
                        " is invalid to property of type:" + simpleCmdbType.getJavaClass(),
                        ErrorCode.INCOMPETABLE_TYPES));
                throw new TqlException("Condition value:" + getConditionValue() +
                        " type:" + getConditionValue().getClass() +
                        " is invalid to property of type:" + simpleCmdbType.getJavaClass());
            }
        }

    }


    /**
     * Numeric properties take the comparison operators (those where isCompare() is true) plus
     * IS_NULL; anything else, such as LIKE, is rejected.
     */
    public void visit(Numeric numericType) {
        if ((!getOperator().isCompare()) && (!getOperator().equals(ConditionOperator.IS_NULL))) {
            this.setException(new TqlValidationException("Operator: " +
                    getOperator().getName() + " is invalid for numeric type",ErrorCode.INVALID_OPERATOR_FOR_TYPE ));
            throw new TqlException("Operator: " +
                    getOperator().getName() + " is invalid for numeric type");
        }

    }

    /**
     * Strings are checked by exclusion: only the two time-window operators and IN_LIST are
     * refused, and every other operator passes.
     */
    public void visit(CmdbStringType stringType) {
        if (getOperator().equals(ConditionOperator.CHANGED_DURING)) {
            this.setException(new TqlValidationException("Operator: " + ConditionOperator.CHANGED_DURING.getName() + " is invalid for type String", ErrorCode.INVALID_OPERATOR_FOR_TYPE));
            throw new TqlException("Operator: " + ConditionOperator.CHANGED_DURING.getName() + " is invalid for type String");
        }

        if (getOperator().equals(ConditionOperator.UNCHANGED_DURING)) {
            this.setException(new TqlValidationException("Operator: " + ConditionOperator.UNCHANGED_DURING.getName() + " is invalid for type String", ErrorCode.INVALID_OPERATOR_FOR_TYPE));
            throw new TqlException("Operator: " + ConditionOperator.UNCHANGED_DURING.getName() + " is invalid for type String");
        }

        if (getOperator().equals(ConditionOperator.IN_LIST)) {
            this.setException(new TqlValidationException("Operator: " + ConditionOperator.IN_LIST.getName() + " is invalid for type String", ErrorCode.INVALID_OPERATOR_FOR_TYPE));
            throw new TqlException("Operator: " + ConditionOperator.IN_LIST.getName() + " is invalid for type String");
        }

    }

    /**
     * List properties can only be tested for membership (IN_LIST) or for being null.
     */
    public void visit(CmdbSimpleList cmdbSimpleList) {
        if (!(getOperator().equals(ConditionOperator.IN_LIST))&& !(getOperator().equals(ConditionOperator.IS_NULL))) {
            this.setException(new TqlValidationException("Operator:" + getOperator().getName() + " is invalid for type list", ErrorCode.INVALID_OPERATOR_FOR_TYPE));

            throw new TqlException("Operator:" + getOperator().getName() + " is invalid for type list");
        }

    }
    /**
     * Dates allow comparison operators, IS_NULL and the two time-window operators, the only type
     * here that accepts CHANGED_DURING and UNCHANGED_DURING.
     */
    public void visit(CmdbDateType cmdbDateType) {
        if (!(getOperator().isCompare())&& !(getOperator().equals(ConditionOperator.IS_NULL))&&
                !(getOperator().equals(ConditionOperator.CHANGED_DURING)) && !(getOperator().equals(ConditionOperator.UNCHANGED_DURING))) {
            this.setException(new TqlValidationException("Operator:" + getOperator().getName() + " is invalid for type Date", ErrorCode.INVALID_OPERATOR_FOR_TYPE));

            throw new TqlException("Operator:" + getOperator().getName() + " is invalid for type Date");
        }

    }

    /**
     * Booleans have no ordering, so apart from IS_NULL only equality and inequality are allowed.
     */
    public void visit(CmdbBooleanType cmdbBooleanType) {
		if (!(getOperator().equals(ConditionOperator.IS_NULL))&& !(getOperator().equals(ConditionOperator.EQUEL))&& !(getOperator().equals(ConditionOperator.NOT_EQUEL))) {
			this.setException(new TqlValidationException("Operator:" + getOperator().getName() + " is invalid for type Boolean", ErrorCode.INVALID_OPERATOR_FOR_TYPE));

			throw new TqlException("Operator:" + getOperator().getName() + " is invalid for type Boolean");
		}
	
    }



}
