package com.melsaro.sitescope.ems.core.probe.eventop.fields;

import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.probe.expression.AbstractCompiledExpression;

/**
 * Maps an expression into a field name of type boolean<br/>
 */
public class MapBooleanFieldOperation extends MapFieldOperation {
  /**
   * Unlike its siblings, this constructor is package-private.
   */
  MapBooleanFieldOperation(String name, AbstractCompiledExpression expr) {
    super(name, expr);
  }

  /**
   * @see MapFieldOperation#setBoolean(boolean, Variant)
   */
  @Override
  protected void setBoolean(boolean b, Variant v) {
    // The target type is boolean: numbers map to true when non-zero, and char maps to true unless
    // it is '\0'.
    v.set_as_bool(b);
  }

  /**
   * @see MapFieldOperation#setByte(byte, Variant)
   */
  @Override
  protected void setByte(byte b, Variant v) {
    v.set_as_bool(0 != b);
  }

  /**
   * @see MapFieldOperation#setChar(char, Variant)
   */
  @Override
  protected void setChar(char c, Variant v) {
    v.set_as_bool('\0' != c);
  }

  /**
   * @see MapFieldOperation#setShort(short, Variant)
   */
  @Override
  protected void setShort(short s, Variant v) {
    v.set_as_bool(0 != s);
  }

  /**
   * @see MapFieldOperation#setInt(int, Variant)
   */
  @Override
  protected void setInt(int i, Variant v) {
    v.set_as_bool(0 != i);
  }

  /**
   * @see MapFieldOperation#setLong(long, Variant)
   */
  @Override
  protected void setLong(long l, Variant v) {
    v.set_as_bool(0 != l);
  }

  /**
   * @see MapFieldOperation#setFloat(float, Variant)
   */
  @Override
  protected void setFloat(float f, Variant v) {
    // NaN is not equal to 0.0, so NaN maps to true.
    v.set_as_bool(0.0 != f);
  }

  /**
   * @see MapFieldOperation#setDouble(double, Variant)
   */
  @Override
  protected void setDouble(double d, Variant v) {
    v.set_as_bool(0.0 != d);
  }

  /**
   * @see MapFieldOperation#setObject(Object, Variant)
   */
  @Override
  protected void setObject(Object o, Variant v) {
    // Only "true" in any letter case gives true. "yes", "1" and null all give false, and no
    // exception is thrown.
    v.set_as_bool((null != o) ? (0 == "true".compareToIgnoreCase(o.toString()))
        : false);
  }
}
