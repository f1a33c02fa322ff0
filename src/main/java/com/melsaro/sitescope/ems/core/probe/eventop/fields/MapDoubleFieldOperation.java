package com.melsaro.sitescope.ems.core.probe.eventop.fields;

import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.probe.expression.AbstractCompiledExpression;

/**
 * Maps an expression into a field name of type double <br/>
 */
public class MapDoubleFieldOperation extends MapFieldOperation {
  public MapDoubleFieldOperation(String name, AbstractCompiledExpression expr) {
    super(name, expr);
  }

  /**
   * @see MapFieldOperation#setBoolean(boolean, Variant)
   */
  @Override
  protected void setBoolean(boolean b, Variant v) {
    v.set_as_double((b ? 1D : 0D));
  }

  /**
   * @see MapFieldOperation#setByte(byte, Variant)
   */
  @Override
  protected void setByte(byte b, Variant v) {
    v.set_as_double(b);
  }

  /**
   * @see MapFieldOperation#setChar(char, Variant)
   */
  @Override
  protected void setChar(char c, Variant v) {
    // Stores the numeric character code, e.g. 'A' becomes 65.0.
    v.set_as_double(c);
  }

  /**
   * @see MapFieldOperation#setShort(short, Variant)
   */
  @Override
  protected void setShort(short s, Variant v) {
    v.set_as_double(s);
  }

  /**
   * @see MapFieldOperation#setInt(int, Variant)
   */
  @Override
  protected void setInt(int i, Variant v) {
    v.set_as_double(i);
  }

  /**
   * @see MapFieldOperation#setLong(long, Variant)
   */
  @Override
  protected void setLong(long l, Variant v) {
    // Longs beyond 2^53 may round to the nearest representable double.
    v.set_as_double(l);
  }

  /**
   * @see MapFieldOperation#setFloat(float, Variant)
   */
  @Override
  protected void setFloat(float f, Variant v) {
    v.set_as_double(f);
  }

  /**
   * @see MapFieldOperation#setDouble(double, Variant)
   */
  @Override
  protected void setDouble(double d, Variant v) {
    v.set_as_double(d);
  }

  /**
   * @see MapFieldOperation#setObject(Object, Variant)
   */
  @Override
  protected void setObject(Object o, Variant v) {
    if (null != o) {
      // Non-numeric text throws NumberFormatException, which doWork wraps in an
      // OperationException.
      v.set_as_double(Double.parseDouble(o.toString()));
    } else {
      throw new IllegalArgumentException(
          "Conversion from (null) to double is not supported");
    }
  }
}
