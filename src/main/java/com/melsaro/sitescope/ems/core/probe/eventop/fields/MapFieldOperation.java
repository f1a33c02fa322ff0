package com.melsaro.sitescope.ems.core.probe.eventop.fields;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.eventop.AbstractBinaryOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.OperationException;
import com.melsaro.sitescope.ems.core.probe.expression.AbstractCompiledExpression;

import java.util.HashMap;

import org.apache.commons.jexl.JexlContext;

/**
 * Abstract class that defines operation for mapping expression into a specific
 * field name. The actual data type of the field is defined by the class derived
 * from this. Additionally, the derived classes defines how the data is
 * converted into a value of the specific type.<br/>
 */
public abstract class MapFieldOperation implements AbstractBinaryOperation {
  /**
   * Construct the mapping opration such the output of expr will be placed
   * at outName field in the properties.
   * 
   * @param outName
   *          The name of the out msg
   * @param expr
   *          An expression that should be evaluated when doWork(...) is called
   */
  public MapFieldOperation(String outName, AbstractCompiledExpression expr) {
    // Both arguments are required; the name and dispatch rely on them being non-null.
    if (null == outName || null == expr) {
      throw new IllegalArgumentException();
    }

    outName_ = outName;
    expr_ = expr;
    // Example: outName "sev" gives the name "Field Map for field sev".
    name_ = "Field Map for field " + outName_;
  }

  /**
   * @see AbstractBinaryOperation#doWork(AbstractEvent, PropertyBag)
   */
  public void doWork(AbstractEvent event, PropertyBag out)
      throws OperationException {
    // Null arguments are rejected before the try block, so the IllegalArgumentException escapes
    // unwrapped.
    if (null == event || null == out) {
      throw new IllegalArgumentException("Illegal argument");
    }

    try {
      Variant v = new Variant();
      // Dispatch is chosen by the expression's declared result type. A type with no table entry
      // falls back to the object invocator, whose setObject then parses or converts the result.
      Invocator i = (Invocator) invocationTbl_s_.get(expr_.type());
      i = (null == i) ? dfltInvocator_s_ : i;

      i.call(this, v, event.getEventContext().getJexlContext());

      // When the check fails, out is left untouched and no error is raised.
      if (isValidField(outName_, v)) {
        out.set(outName_, v);
      }

    } catch (OperationException ex) {
      // Rethrown as is, so the line and cause from the inner operation are kept.
      throw ex;
    } catch (Throwable ex) {
      // Any other failure, including the IllegalArgumentException and NumberFormatException thrown
      // by setters, is reported with the expression's line.
      throw new OperationException(expr_.line(), name(), "Operation error", ex);
    }
  }

  /**
   * Each setter converts one evaluated primitive into the subclass's target type and stores it in
   * v. Setters may throw IllegalArgumentException for values they cannot convert.
   */
  protected abstract void setBoolean(boolean b, Variant v);

  protected abstract void setByte(byte b, Variant v);

  protected abstract void setChar(char c, Variant v);

  protected abstract void setShort(short s, Variant v);

  protected abstract void setInt(int i, Variant v);

  protected abstract void setLong(long l, Variant v);

  protected abstract void setFloat(float f, Variant v);

  protected abstract void setDouble(double d, Variant v);

  protected abstract void setObject(Object o, Variant v);

  /**
   * Return the name of this operation
   * 
   * @return as above
   */
  public String name() {
    return name_;
  }

  /**
   * Return the expression of this opearation
   */
  public AbstractCompiledExpression expr() {
    return expr_;
  }

  /**
   * Stringify this object
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(name()).append(" - ").append(expr_);
    return sb.toString();
  }

  /**
   * Check whether the field is a valid one
   * 
   * @param sFieldName
   *          New field name
   * @param vtField
   *          Field value
   * @return true if the field is a valid one; false otherwise
   */
  protected boolean isValidField(String sFieldName, Variant vtField) {
    // Default accepts every value. Subclasses override this to drop a field instead of writing it.
    return true;
  }

  private String name_ = null;
  private String outName_ = null;
  private AbstractCompiledExpression expr_ = null;

  // Dispatch table from the expression's result type to the matching typed
  // evaluate call and setter; unknown types fall back to the object invocator.
  private interface Invocator {
    public void call(MapFieldOperation mfo, Variant v, JexlContext context)
        throws OperationException;
  }

  /**
   * Keys are the AbstractCompiledExpression type constants, and values are Invocator instances.
   * The table is filled once in the static initializer.
   */
  private static HashMap invocationTbl_s_ = new HashMap();

  private static Invocator dfltInvocator_s_;

  static {
    // Each invocator wraps the context in a new single-element array for every
    // evaluate call.
    dfltInvocator_s_ = new Invocator() {
      public void call(MapFieldOperation mfo, Variant v, JexlContext context)
          throws OperationException {
        Object[] contextWrapper = new Object[] { context };
        mfo.setObject(mfo.expr_.evaluate(contextWrapper), v);
      }
    };

    invocationTbl_s_.put(AbstractCompiledExpression.BOOLEAN, new Invocator() {
      public void call(MapFieldOperation mfo, Variant v, JexlContext context)
          throws OperationException {
        Object[] contextWrapper = new Object[] { context };
        mfo.setBoolean(mfo.expr_.evaluate_boolean(contextWrapper), v);
      }
    });
    invocationTbl_s_.put(AbstractCompiledExpression.BYTE, new Invocator() {
      public void call(MapFieldOperation mfo, Variant v, JexlContext context)
          throws OperationException {
        Object[] contextWrapper = new Object[] { context };
        mfo.setByte(mfo.expr_.evaluate_byte(contextWrapper), v);
      }
    });
    invocationTbl_s_.put(AbstractCompiledExpression.CHAR, new Invocator() {
      public void call(MapFieldOperation mfo, Variant v, JexlContext context)
          throws OperationException {
        Object[] contextWrapper = new Object[] { context };
        mfo.setChar(mfo.expr_.evaluate_char(contextWrapper), v);
      }
    });
    invocationTbl_s_.put(AbstractCompiledExpression.INTEGER, new Invocator() {
      public void call(MapFieldOperation mfo, Variant v, JexlContext context)
          throws OperationException {
        Object[] contextWrapper = new Object[] { context };
        mfo.setInt(mfo.expr_.evaluate_int(contextWrapper), v);
      }
    });
    // An unsigned int result is delivered through setInt, so each subclass sees it as a plain int.
    invocationTbl_s_.put(AbstractCompiledExpression.UINT, new Invocator() {
      public void call(MapFieldOperation mfo, Variant v, JexlContext context)
          throws OperationException {
        Object[] contextWrapper = new Object[] { context };
        mfo.setInt(mfo.expr_.evaluate_uint(contextWrapper), v);
      }
    });
    invocationTbl_s_.put(AbstractCompiledExpression.LONG, new Invocator() {
      public void call(MapFieldOperation mfo, Variant v, JexlContext context)
          throws OperationException {
        Object[] contextWrapper = new Object[] { context };
        mfo.setLong(mfo.expr_.evaluate_long(contextWrapper), v);
      }
    });
    invocationTbl_s_.put(AbstractCompiledExpression.FLOAT, new Invocator() {
      public void call(MapFieldOperation mfo, Variant v, JexlContext context)
          throws OperationException {
        Object[] contextWrapper = new Object[] { context };
        mfo.setFloat(mfo.expr_.evaluate_float(contextWrapper), v);
      }
    });
    invocationTbl_s_.put(AbstractCompiledExpression.DOUBLE, new Invocator() {
      public void call(MapFieldOperation mfo, Variant v, JexlContext context)
          throws OperationException {
        Object[] contextWrapper = new Object[] { context };
        mfo.setDouble(mfo.expr_.evaluate_double(contextWrapper), v);
      }
    });
    // OBJECT shares the default instance, so explicit and unknown types behave the same.
    invocationTbl_s_.put(AbstractCompiledExpression.OBJECT, dfltInvocator_s_);
  }
}
