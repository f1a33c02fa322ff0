package com.melsaro.sitescope.ems.core.probe.eventop.fields;

import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.probe.expression.AbstractCompiledExpression;

/**
 * Maps an expression into a field name of type long <br/>
 */
public class MapLongFieldOperation extends MapFieldOperation {
  public MapLongFieldOperation(String name, AbstractCompiledExpression expr) {
    super(name, expr);
  }

  /**
   * @see MapFieldOperation#setBoolean(boolean, Variant)
   */
  @Override
  protected void setBoolean(boolean b, Variant v) {
    // Stores 1 or 0.
    v.set_as_hyper((b ? 1L : 0L));
  }

  /**
   * @see MapFieldOperation#setByte(byte, Variant)
   */
  @Override
  protected void setByte(byte b, Variant v) {
    v.set_as_hyper(b);
  }

  /**
   * @see MapFieldOperation#setChar(char, Variant)
   */
  @Override
  protected void setChar(char c, Variant v) {
    v.set_as_hyper(c);
  }

  /**
   * @see MapFieldOperation#setShort(short, Variant)
   */
  @Override
  protected void setShort(short s, Variant v) {
    v.set_as_hyper(s);
  }

  /**
   * @see MapFieldOperation#setInt(int, Variant)
   */
  @Override
  protected void setInt(int i, Variant v) {
    v.set_as_hyper(i);
  }

  /**
   * @see MapFieldOperation#setLong(long, Variant)
   */
  @Override
  protected void setLong(long l, Variant v) {
    v.set_as_hyper(l);
  }

  /**
   * @see MapFieldOperation#setFloat(float, Variant)
   */
  @Override
  protected void setFloat(float f, Variant v) {
    // Same as a (long) cast: truncates toward zero, saturates at the limits, and turns NaN into 0.
    v.set_as_hyper(new Float(f).longValue());
  }

  /**
   * @see MapFieldOperation#setDouble(double, Variant)
   */
  @Override
  protected void setDouble(double d, Variant v) {
    v.set_as_hyper(new Double(d).longValue());
  }

  /**
   * @see MapFieldOperation#setObject(Object, Variant)
   */
  @Override
  protected void setObject(Object o, Variant v) {
    if (null != o) {
      // Text such as "3.5" throws NumberFormatException, which doWork wraps.
      v.set_as_hyper(Long.parseLong(o.toString()));
    } else {
      throw new IllegalArgumentException(
          "Conversion from (null) to long is not supported");
    }
  }
}
