/*
 * Wraps one compiled JEXL expression with its source text, line number and declared field type
 * name. Each typed evaluator calls evaluate, which runs the expression against a JexlContext taken
 * from the first array element, then converts the result: numeric variants go through
 * convert2Number, while the boolean and char variants require that exact boxed type. Evaluation
 * errors and unusable result types are reported as OperationException carrying the line and text,
 * and type() maps the field type name through a static table.
 */
package com.melsaro.sitescope.ems.core.probe.expression;

import com.melsaro.sitescope.ems.core.probe.eventop.OperationException;

import java.util.HashMap;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.JexlContext;

public class JexlWrapper implements AbstractCompiledExpression {

    public JexlWrapper(String rawText, Expression expr, int lineNo, String fieldType) {
        rawText_ = rawText;
        expr_ = expr;
        lineNumber_ = lineNo;
        fieldType_ = fieldType;
    }

    public int line() { return lineNumber_;  }

    public String rawText() { return rawText_; }

    public Object evaluate(Object[] objects) throws OperationException {

        Object retval = null;

        // The context must be the first element; any further elements are ignored, and a missing
        // or wrong-typed first element is rejected before the expression runs.
        if (objects == null || objects.length == 0 || !(objects[0] instanceof JexlContext)) {
            throw new OperationException(lineNumber_, rawText_, "Cannot evaluate expression: no context is defined");
        }

        Object ctx = objects[0];
        JexlContext context = (JexlContext)ctx;
        try {
            retval = expr_.evaluate(context);
        }
        catch (Exception e) {
            // The cause is kept, so the underlying JEXL error stays visible beside the
            // expression's line and text.
            throw new OperationException(lineNumber_, rawText_, "evaluation of operation " + rawText_ + " failed.", e);
        }

        return retval;
    }

    public boolean evaluate_boolean(Object[] objects) throws OperationException {

        Object o = evaluate(objects);
        // A null result is rejected before the type check, and no coercion is attempted, so a
        // String "true" or a number also fails below.
        if (null == o) {
            throw new OperationException(lineNumber_, rawText_, "failed to evaluate expression: " + expr_.toString());
        }

        if (o instanceof Boolean) {
            return (Boolean) o;
        }

        throw new OperationException(lineNumber_, rawText_, "cannot evaluate non boolean expression: " + expr_.toString());
    }

    public byte evaluate_byte(Object[] objects) throws OperationException {

        Object o = evaluate(objects);
        Number n = convert2Number(o);

        // The narrowing wraps silently: a result of 300 comes back as 44.
        return n.byteValue();
    }

    public short evaluate_short(Object[] objects) throws OperationException {

        Object o = evaluate(objects);
        Number n = convert2Number(o);

        return n.shortValue();
    }

    public char evaluate_char(Object[] objects) throws OperationException {

        Object o = evaluate(objects);
        if (null == o) {
            throw new OperationException(lineNumber_, rawText_, "failed to evaluate expression: " + expr_.toString());
        }

        if (o instanceof Character) {
            return (Character)o;
        }
        throw new OperationException(lineNumber_, rawText_, "expression cannot be evaluated as Character : " + expr_.toString());
    }

    public int evaluate_int(Object[] objects) throws OperationException {

        Object o = evaluate(objects);
        Number n = convert2Number(o);

        return n.intValue();
    }

    public int evaluate_uint(Object[] objects) throws OperationException {

        Object o = evaluate(objects);

        Number n = convert2Number(o);

        // The check runs after truncation to int. A Long of 3000000000 becomes -1294967296 and is
        // rejected, while a Double of -0.5 truncates to 0 and is accepted.
        if (n.intValue() < 0) {
        	throw new OperationException(lineNumber_, rawText_, "evaluation of operation " + rawText_ + " is negative. cannot be assigned to type UINT");
        }
        return n.intValue();
    }

    public long evaluate_long(Object[] objects) throws OperationException {

        Object o = evaluate(objects);
        Number n = convert2Number(o);

        return n.longValue();
    }

    public float evaluate_float(Object[] objects) throws OperationException {

        Object o = evaluate(objects);
        Number n = convert2Number(o);

        return n.floatValue();
    }

    public double evaluate_double(Object[] objects) throws OperationException {

        Object o = evaluate(objects);
        Number n = convert2Number(o);

        return n.doubleValue();
    }

    /**
     * Returns null when the field type name is null or not in the table; "INT" and "INTEGER" both
     * give INTEGER.
     */
    public ExpressionType type() { return (ExpressionType)exprTypes_s_.get(fieldType_); }

    private Number convert2Number(Object o) throws OperationException {
        Number n = null;
        if (o instanceof Number) {
            n = (Number)o;
        }
        else if (o instanceof String) {
            String s = (String)o;
            // A numeric string such as "42" becomes 42.0, which evaluate_int returns as 42. A
            // non-numeric string makes the Double constructor throw NumberFormatException, which
            // is not wrapped in OperationException.
            n = new Double(s);
        }
        else {
            // A null result also lands in this branch and is reported as null.
            throw new OperationException(lineNumber_, rawText_, "Unexpected type returned from expression evaluation: " + (o == null ? "null" : o.getClass().getName()));
        }

        return n;
    }

    private String rawText_ = null;

    private Expression expr_ = null;

    private int lineNumber_ = -1;

    private String fieldType_ = null;

    /**
     * Filled once when the class is initialised and only read afterwards, through type().
     */
    static private final HashMap exprTypes_s_ = new HashMap();
    static {
        exprTypes_s_.put("BOOLEAN", BOOLEAN);
        exprTypes_s_.put("BYTE", BYTE);
        exprTypes_s_.put("CHAR", CHAR);
        exprTypes_s_.put("SHORT", SHORT);
        exprTypes_s_.put("INT", INTEGER);
        exprTypes_s_.put("UINT", UINT);
        exprTypes_s_.put("INTEGER", INTEGER);
        exprTypes_s_.put("LONG", LONG);
        exprTypes_s_.put("FLOAT", FLOAT);
        exprTypes_s_.put("DOUBLE", DOUBLE);
        exprTypes_s_.put("OBJECT", OBJECT);
    }
}
