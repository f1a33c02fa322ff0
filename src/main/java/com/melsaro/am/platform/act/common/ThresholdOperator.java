package com.melsaro.am.platform.act.common;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The ThresholdOperator class represents the different operators
 * supported for comparing indicator values to their threshold definitions.
 *
 * This class is immutable.
 */ 
public abstract class ThresholdOperator implements Serializable
{
    private String name;
    private int intValue;

    /** Display value for _NA operator. */
    private static final String OPERATOR_NA_STR = "na";
    /** Display value for _EQUALS operator. */
    private static final String OPERATOR_EQUALS_STR = "=";
    /** Display value for _GT operator. */
    private static final String OPERATOR_GT_STR = ">";
    /** Display value for _LT operator. */
    private static final String OPERATOR_LT_STR = "<";
    /** Display value for _LTE operator. */
    private static final String OPERATOR_LTE_STR = "<=";
    /** Display value for _GTE operator. */
    private static final String OPERATOR_GTE_STR = ">=";

    /** Numerical value for _NA operator. */
    private static final int OPERATOR_NA_INT = 1;
    /** Numerical value for _EQUALS operator. */
    private static final int OPERATOR_EQUALS_INT = 2;
    /** Numerical value for _GT operator. */
    private static final int OPERATOR_GT_INT = 3;
    /** Numerical value for _LT operator. */
    private static final int OPERATOR_LT_INT = 4;
    /** Numerical value for _LTE operator. */
    private static final int OPERATOR_LTE_INT = 5;
    /** Numerical value for _GTE operator. */
    private static final int OPERATOR_GTE_INT = 6;

    /**
     * Creates a new instance of the ThresholdOperator class.
     *
     * @param name the name that represents this operator
     * @param intValue the integer value that represents this operator
     */
    private ThresholdOperator(String name, int intValue)
    {
        this.name = name;
        this.intValue = intValue;
    }

    /** @return an int value that represents this operator */
    public int getValue()
    {
        return intValue;
    }

    /** @return the name representing this operator */
    public String toString()
    {
        return this.name;
    }

    /** @return the name representing this operator */
    public String getName()
    {
        return this.name;
    }

    /**
     * Applies this operator to the original value and the threshold value.
     *
     * @param leftOperand  original value
     * @param rightOperand threshold value
     * @return TRUE if the comparison represented by this operator holds.
     */
    public abstract boolean eval(double leftOperand, double rightOperand);

    /**
     * @param v a Number containing the operator value
     * @return the ThresholdOperator object representing the specified int value
     */
    public static ThresholdOperator getOperator(Number v)
    {
        // A null argument is rejected outright, whereas an unknown value throws only after the
        // scan below.
        if (v == null)
        {
            throw new IllegalArgumentException(
                    "Unexpected null in parameter value.");
        }

        for (int i = 0; i < OPERATORS.size(); i++)
        {
            ThresholdOperator entry = (ThresholdOperator) OPERATORS.get(i);

            // Only the integer part is compared, so 3.7 matches GT (3) just as 3 does.
            if (v.intValue() == entry.getValue())
            {
                return entry;
            }
        }

        // An unknown number throws. The String overload returns null instead.
        throw new IllegalArgumentException("Invalid operator value: [" + v + "]");
    }

    /**
     * @param operatorVal  a String identifying the operator
     * @return the ThresholdOperator object represented by the operatorVal string,
     *         null if there is none
     */
    public static ThresholdOperator getOperator(String operatorVal)
    {
        if (operatorVal == null)
        {
            throw new IllegalArgumentException(
                    "Unexpected null in parameter value.");
        }

        for (int i = 0; i < OPERATORS.size(); i++)
        {
            ThresholdOperator entry = (ThresholdOperator) OPERATORS.get(i);

            // The match is exact and case-sensitive against the symbol, for example ">=" or "na".
            if (operatorVal.equals(entry.name))
            {
                return entry;
            }
        }
        // The caller must handle null here, unlike the Number overload, which throws.
        return null;
    }

    /**
     * Each operator is an anonymous subclass with its own eval. The private constructor ensures no
     * other operators can exist.
     */
    public static final ThresholdOperator OPERATOR_LT = new ThresholdOperator(
            OPERATOR_LT_STR, OPERATOR_LT_INT)
    {
        public boolean eval(double leftOperand, double rightOperand)
        {
            return leftOperand < rightOperand;
        }
    };

    public static final ThresholdOperator OPERATOR_LTE = new ThresholdOperator(
            OPERATOR_LTE_STR, OPERATOR_LTE_INT)
    {
        public boolean eval(double leftOperand, double rightOperand)
        {
            return leftOperand <= rightOperand;
        }
    };

    public static final ThresholdOperator OPERATOR_EQUALS = new ThresholdOperator(
            OPERATOR_EQUALS_STR, OPERATOR_EQUALS_INT)
    {
        public boolean eval(double leftOperand, double rightOperand)
        {
            // Exact double equality, so a computed value like 0.1+0.2 does not equal a threshold
            // of 0.3. Any comparison with NaN is false.
            return leftOperand == rightOperand;
        }
    };

    public static final ThresholdOperator OPERATOR_GTE = new ThresholdOperator(
            OPERATOR_GTE_STR, OPERATOR_GTE_INT)
    {
        public boolean eval(double leftOperand, double rightOperand)
        {
            return leftOperand >= rightOperand;
        }
    };

    public static final ThresholdOperator OPERATOR_GT = new ThresholdOperator(
            OPERATOR_GT_STR, OPERATOR_GT_INT)
    {
        public boolean eval(double leftOperand, double rightOperand)
        {
            return leftOperand > rightOperand;
        }
    };

    /**
     * NA can be looked up and listed, but eval always throws. Callers have to check for it before
     * evaluating.
     */
    public static final ThresholdOperator OPERATOR_NA = new ThresholdOperator(
            OPERATOR_NA_STR, OPERATOR_NA_INT)
    {
        public boolean eval(double leftOperand, double rightOperand)
        {
            throw new UnsupportedOperationException("Cannot evaluate na operator");
        }
    };

    /**
     * The list order is LT, LTE, EQUALS, GTE, GT, NA. This is not numeric order, since the values
     * run 4, 5, 2, 6, 3, 1. The array must come after the operator fields, or it would hold nulls.
     */
    private static final ThresholdOperator[] OPS =
        {
            OPERATOR_LT,
            OPERATOR_LTE,
            OPERATOR_EQUALS,
            OPERATOR_GTE,
            OPERATOR_GT,
            OPERATOR_NA
        };

    /** An ordered list of all of the threshold operators */
    public static final List OPERATORS = Collections.unmodifiableList(Arrays.asList(OPS));

    /**Threshold operator key del bean threshold*/
    public static final String OPERATOR_KEY = "operator";

    /**Threshold otherwise key del bean threshold*/
    public static final String OTHERWISE_KEY = "otherwise";
}
