/*
 * Renders each result type as its Java text form and stores it as a string field. It also
 * overrides isValidField, so that doWork skips writing the field when the text is empty and logs
 * the dropped name and value.
 */
package com.melsaro.sitescope.ems.core.probe.eventop.fields;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.probe.expression.AbstractCompiledExpression;

/**
 * Maps an expression into a field name of type string <br/>
 */
public class MapStringFieldOperation extends MapFieldOperation {
  public MapStringFieldOperation(String name, AbstractCompiledExpression expr) {
    super(name, expr);
  }

  /**
   * @see MapFieldOperation#setBoolean(boolean, Variant)
   */
  @Override
  protected void setBoolean(boolean b, Variant v) {
    // Booleans become the words "true" and "false", unlike the 't' and 'f' of the byte and char
    // mappings.
    v.set_as_string(b ? "true" : "false");
  }

  /**
   * @see MapFieldOperation#setByte(byte, Variant)
   */
  @Override
  protected void setByte(byte b, Variant v) {
    v.set_as_string("" + b);
  }

  /**
   * @see MapFieldOperation#setChar(char, Variant)
   */
  @Override
  protected void setChar(char c, Variant v) {
    // The character itself is stored, not its numeric code, so 'A' gives "A".
    v.set_as_string("" + c);
  }

  /**
   * @see MapFieldOperation#setShort(short, Variant)
   */
  @Override
  protected void setShort(short s, Variant v) {
    v.set_as_string("" + s);
  }

  /**
   * @see MapFieldOperation#setInt(int, Variant)
   */
  @Override
  protected void setInt(int i, Variant v) {
    v.set_as_string("" + i);
  }

  /**
   * @see MapFieldOperation#setLong(long, Variant)
   */
  @Override
  protected void setLong(long l, Variant v) {
    v.set_as_string("" + l);
  }

  /**
   * @see MapFieldOperation#setFloat(float, Variant)
   */
  @Override
  protected void setFloat(float f, Variant v) {
    // Uses Java's float text form, so 1.5 gives "1.5" and 1e10 gives "1.0E10".
    v.set_as_string("" + f);
  }

  /**
   * @see MapFieldOperation#setDouble(double, Variant)
   */
  @Override
  protected void setDouble(double d, Variant v) {
    v.set_as_string("" + d);
  }

  /**
   * @see MapFieldOperation#setObject(Object, Variant)
   */
  @Override
  protected void setObject(Object o, Variant v) {
    // a null result becomes an empty string, which isValidField then drops
    v.set_as_string((null != o) ? o.toString() : "");
  }

  @Override
  protected boolean isValidField(String sFieldName, Variant vtField) {
    // The field is kept only when the string is present and has at least one character; on false,
    // doWork leaves the output bag unchanged.
    boolean bResult = ((vtField != null)
        && (vtField.get_as_string() != null) && (vtField.get_as_string()
        .length() > 0));

    if (!bResult) {
      if (s_Logger != null) {
        // The logged value is the string when one is set, otherwise the variant's own toString.
        s_Logger.info("Dropping the field " + sFieldName + " = " + 
                      ((vtField != null) ? (vtField.is_as_string_set() ? 
                                           vtField.get_as_string()    : 
                                           vtField.toString())        : 
                                           "null"));
      }
    }
    
    return bResult; 
  }
  
  /**
   * The logger is shared by all instances and created once when the class loads.
   */
  private static Log s_Logger = LogFactory
      .getEasyLog(MapStringFieldOperation.class);
}
