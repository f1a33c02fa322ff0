/*
 * Converts an expression result of any type into one byte, stored with set_as_char, for the typed
 * setter step of MapFieldOperation's doWork. Numbers are narrowed, booleans become character codes
 * and objects yield the code of their first character.
 */
package com.melsaro.sitescope.ems.core.probe.eventop.fields;

import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.probe.expression.AbstractCompiledExpression;

/**
 * Maps an expression into a field name of type byte <br/>
 */
public class MapByteFieldOperation extends MapFieldOperation {
  public MapByteFieldOperation(String name, AbstractCompiledExpression expr) {
    super(name, expr);
  }

  /**
   * @see MapFieldOperation#setBoolean(boolean, Variant)
   */
  @Override
  protected void setBoolean(boolean b, Variant v) {
    // True stores the code of 't' and false the code of 'f', not 1 or 0.
    v.set_as_char((byte) (b ? 't' : 'f'));
  }

  /**
   * @see MapFieldOperation#setByte(byte, Variant)
   */
  @Override
  protected void setByte(byte b, Variant v) {
    v.set_as_char(b);
  }

  /**
   * @see MapFieldOperation#setChar(char, Variant)
   */
  @Override
  protected void setChar(char c, Variant v) {
    v.set_as_char((byte) c);
  }

  /**
   * @see MapFieldOperation#setShort(short, Variant)
   */
  @Override
  protected void setShort(short s, Variant v) {
    v.set_as_char((byte) s);
  }

  /**
   * @see MapFieldOperation#setInt(int, Variant)
   */
  @Override
  protected void setInt(int i, Variant v) {
    // Narrowing keeps only the low 8 bits, so 300 becomes 44 and 128 becomes -128.
    v.set_as_char((byte) i);
  }

  /**
   * @see MapFieldOperation#setLong(long, Variant)
   */
  @Override
  protected void setLong(long l, Variant v) {
    v.set_as_char((byte) l);
  }

  /**
   * @see MapFieldOperation#setFloat(float, Variant)
   */
  @Override
  protected void setFloat(float f, Variant v) {
    // The float is first truncated toward zero to an int and then narrowed, so 3.9 gives 3 and
    // 300.5 gives 44.
    v.set_as_char((byte) f);
  }

  /**
   * @see MapFieldOperation#setDouble(double, Variant)
   */
  @Override
  protected void setDouble(double d, Variant v) {
    v.set_as_char((byte) d);
  }

  /**
   * @see MapFieldOperation#setObject(Object, Variant)
   */
  @Override
  protected void setObject(Object o, Variant v) {
    // Only the first character of the string form counts, cast to byte, so "42" stores 52, the
    // code of '4'. Null or empty input throws IllegalArgumentException, which doWork wraps in an
    // OperationException.
    if (null != o) {
      String s = o.toString();
      if (s.length() > 0) {
        v.set_as_char((byte) s.charAt(0));
      } else {
        throw new IllegalArgumentException(
            "Don't know how to convert empty string to byte");
      }
    } else {
      throw new IllegalArgumentException(
          "Conversion from (null) to byte is not supported");
    }
  }
}
