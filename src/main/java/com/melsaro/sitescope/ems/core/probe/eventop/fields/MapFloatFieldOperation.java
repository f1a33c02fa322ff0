package com.melsaro.sitescope.ems.core.probe.eventop.fields;

import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.probe.expression.AbstractCompiledExpression;

/**
 * Maps an expression into a field name of type float <br/>
 */
public class MapFloatFieldOperation extends MapFieldOperation {
  public MapFloatFieldOperation(String name, AbstractCompiledExpression expr) {
    super(name, expr);
  }

  /**
   * @see MapFieldOperation#setBoolean(boolean, Variant)
   */
  @Override
  protected void setBoolean(boolean b, Variant v) {
    // Stores 1 or 0 rather than any character code.
    v.set_as_float((b ? 1F : 0F));
  }

  /**
   * @see MapFieldOperation#setByte(byte, Variant)
   */
  @Override
  protected void setByte(byte b, Variant v) {
    v.set_as_float(b);
  }

  /**
   * @see MapFieldOperation#setChar(char, Variant)
   */
  @Override
  protected void setChar(char c, Variant v) {
    v.set_as_float(c);
  }

  /**
   * @see MapFieldOperation#setShort(short, Variant)
   */
  @Override
  protected void setShort(short s, Variant v) {
    v.set_as_float(s);
  }

  /**
   * @see MapFieldOperation#setInt(int, Variant)
   */
  @Override
  protected void setInt(int i, Variant v) {
    v.set_as_float(i);
  }

  /**
   * @see MapFieldOperation#setLong(long, Variant)
   */
  @Override
  protected void setLong(long l, Variant v) {
    // Large longs lose precision in the conversion to float.
    v.set_as_float(l);
  }

  /**
   * @see MapFieldOperation#setFloat(float, Variant)
   */
  @Override
  protected void setFloat(float f, Variant v) {
    v.set_as_float(f);
  }

  /**
   * @see MapFieldOperation#setDouble(double, Variant)
   */
  @Override
  protected void setDouble(double d, Variant v) {
    // Doubles outside the float range become infinity, and small ones may become 0.
    v.set_as_float((float) d);
  }

  /**
   * @see MapFieldOperation#setObject(Object, Variant)
   */
  @Override
  protected void setObject(Object o, Variant v) {
    if (null != o) {
      // Non-numeric text throws NumberFormatException, which doWork wraps.
      v.set_as_float(Float.parseFloat(o.toString()));
    } else {
      throw new IllegalArgumentException(
          "Conversion from (null) to float is not supported");
    }
  }
}
