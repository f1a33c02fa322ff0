/*
 * Evaluates one condition against an actual property value and leaves the outcome in the isIn
 * flag. The constructor stores the condition value, the object value and the operator, and resets
 * the flag to false. The visit method for the property's type then sets the flag, and the caller
 * reads isIn() afterwards. Any operator that a visit method does not handle leaves the flag false.
 * The casts inside each visit method assume the values already have the type's Java class, and
 * otherwise throw ClassCastException.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.AbstractTypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbDateType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbStringType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.Numeric;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;

import java.util.Date;
import java.util.StringTokenizer;

class PropertyConditionTypeVisitior extends AbstractTypeVisitor {
    Object _conditionValue;
    Object _objectValue;
    ConditionOperator _operator;
    /**
     * Result of the last evaluation; false means the value does not match or the operator was not
     * handled.
     */
    boolean _isIn;


    Object getConditionValue() {
        return _conditionValue;
    }

    void setConditionValue(Object val) {
        _conditionValue = val;
    }

    Object getObjectValue() {
        return _objectValue;
    }

    public void setObjectValue(Object val) {
        _objectValue = val;
    }

    public ConditionOperator getOperator() {
        return _operator;
    }

    public void setOperator(ConditionOperator operator) {
        _operator = operator;
    }

    public boolean isIn() {
        return _isIn;
    }

    public void setIn(boolean in) {
        _isIn = in;
    }

    /**
     * Starting with false means that an unhandled operator or type reads as no match.
     */
    PropertyConditionTypeVisitior(Object condVal, Object objVal, ConditionOperator operator) {
        setConditionValue(condVal);
        setObjectValue(objVal);
        setOperator(operator);
        setIn(false);
    }


    /**
     * Only comparison operators are evaluated for numbers; others leave the flag false.
     */
    public void visit(Numeric numericType) {
        if (getOperator().isCompare()) {
            Number objectValue = (Number) getObjectValue();
            Number conditionValue = (Number) getConditionValue();

            // Both sides are widened to double so that mixed Number classes compare by value, for
            // example an Integer 3 against a Long 3 gives 0.
            Double objVal = new Double(objectValue.doubleValue());
            Double condVal = new Double(conditionValue.doubleValue());
            int res = objVal.compareTo(condVal);
            setIn(isInCompareOperator(res, getOperator()));
            return;
        }
    }

    /**
     * If either side is not a String, the result is false, even for a null object value.
     */
    public void visit(CmdbStringType stringType) {
        if (getObjectValue() instanceof String && getConditionValue() instanceof String) {
            String objectValue = (String) getObjectValue();
            String conditionValue = (String) getConditionValue();

            // A case-insensitive mismatch does not return here; it falls through to the LIKE and
            // compare checks below.
            if (getOperator().equals(ConditionOperator.EQUAL_IGNORE_CASE)) {
                if (objectValue.equalsIgnoreCase(conditionValue)) {
                    setIn(true);
                    return;
                }
            }

            if (getOperator().equals(ConditionOperator.LIKE)) {
                setIn(isInLikeCondition(conditionValue, objectValue));
                return;
            }

            else if (getOperator().isCompare()) {
                // Lexicographic, case-sensitive String ordering, so "B" sorts before "a".
                int res = objectValue.compareTo(conditionValue);
                setIn(isInCompareOperator(res, getOperator()));
                return;
            }
        }
        else
            setIn(false);
    }


    /**
     * Membership is tested with contains on the object's property values; other operators leave
     * the flag false.
     */
    public void visit(CmdbSimpleList cmdbSimpleList) {

        if (getOperator().equals(ConditionOperator.IN_LIST)) {
            CmdbPropertyValues objectList = (CmdbPropertyValues) getObjectValue();

            setIn(objectList.contains(this.getConditionValue()));
            return;
        }
    }

    /**
     * Dates are compared chronologically through Date.compareTo; a null on either side throws.
     */
    public void visit(CmdbDateType cmdbDateType) {
        if (getOperator().isCompare()) {
            Date objectDate = (Date) getObjectValue();
            Date conditionDate = (Date) getConditionValue();
            int res = objectDate.compareTo(conditionDate);
            setIn(isInCompareOperator(res, getOperator()));
            return;
        }
    }

    // Matches objVal against a pattern in which '%' stands for any sequence of characters
    protected boolean isInLikeCondition(String condVal, String objVal) throws IllegalArgumentException {
        int index = 0;
        StringTokenizer strTok = new StringTokenizer(condVal, "%");
        // With no '%' the pattern is a plain string, and one of these two returns always fires, so
        // plain equality decides.
        if (condVal.indexOf("%") < 0) {
            if (objVal.equals(condVal)) {
                return true;
            }
            if (!objVal.equals(condVal)) {
                return false;
            }

        }
        boolean mayContinue = false;
        if (!condVal.startsWith("%")) {
            int startIndex = condVal.indexOf("%");
            String objSub;
            String condValTmp;

            // The guard avoids a substring exception when the value is shorter than the literal
            // prefix; for example, "abc%" against "ab" fails here.
            if (startIndex <= objVal.length()) {
                objSub = objVal.substring(0, startIndex);
                condValTmp = condVal.substring(0, startIndex);
                if (objSub.equals(condValTmp))
                  mayContinue = true;
            }
            if(!mayContinue) return false;
        }

        // Each literal piece must occur in order after the previous match; for "ab%cd" against
        // "abxxcd", "ab" is found at 0 (next index 2) and "cd" at 4.
        while (strTok.hasMoreElements()) {
            String sub = strTok.nextToken();
            index = objVal.indexOf(sub, index);
            if (index < 0) return false;
            index += sub.length();
        }

        // Without a trailing '%', the value must also end with the last piece; here "abxxcd" ends
        // with "cd", so the match holds. A pattern of only '%' yields no pieces and matches
        // anything.
        if (!condVal.endsWith("%")) {
            int lastIndex = condVal.lastIndexOf("%");
            String conditionSub;
            conditionSub = condVal.substring(lastIndex + 1, condVal.length());

            if (objVal.endsWith(conditionSub))
                return true;
            else
                return false;
        }
        return true;
    }


    /**
     * Turns the sign of a compareTo result into a match for the six comparison operators; for
     * example, res 1 with GREATER_EQUEL gives true. Any other operator yields false.
     */
    public boolean isInCompareOperator(int res, ConditionOperator opr) {

        if (getOperator().equals(ConditionOperator.EQUEL)) {
            return res == 0;
        }
        if (getOperator().equals(ConditionOperator.NOT_EQUEL)) {
            return res != 0;
        }
        if (getOperator().equals(ConditionOperator.GREATER)) {
            return res > 0;
        }
        if (getOperator().equals(ConditionOperator.GREATER_EQUEL)) {
            return res >= 0;
        }
        if (getOperator().equals(ConditionOperator.LESS)) {
            return res < 0;
        }
        if (getOperator().equals(ConditionOperator.LESS_EQUEL)) {
            return res <= 0;
        }
        return false;
    }

}
