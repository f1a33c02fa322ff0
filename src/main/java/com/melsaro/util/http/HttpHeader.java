package com.melsaro.util.http;

/**
 *  A representation of a Http Header
 */
public class HttpHeader
{
  private String _key      = null;
  /**
   * One key can hold several values. A null array means no value was set.
   */
  private String[] _values = null;

  /**
   *  Constructor
   */
  public HttpHeader()
  {
  }

  /**
   *  Copy Constructor
   *
   * @param copy The header to copy
   */
  public HttpHeader(HttpHeader copy)
  {
    _key = copy.getHeaderKey();

    // The values array is duplicated so the copy does not share it with the source. A null array
    // stays null.
    if (copy.getHeaderValues() != null) {
      _values = new String[copy.getHeaderValues().length];
      System.arraycopy(copy.getHeaderValues(), 0, _values, 0, _values.length);
    }
  }

  /**
   *  Gets the headerKey attribute of the HttpHeader object
   *
   * @return The headerKey value
   */
  public String getHeaderKey()
  {
    return _key;
  }

  /**
   *  Sets the headerKey attribute of the HttpHeader object
   *
   * @param key The new headerKey value
   */
  public void setHeaderKey(String key)
  {
    _key = key;
  }

  /**
   *  Gets the headerValues attribute of the HttpHeader object
   *
   * @return The headerValues value
   */
  public String[] getHeaderValues()
  {
    // Returns the stored array itself, not a copy.
    return _values;
  }

  /**
   *  Sets the headerValues attribute of the HttpHeader object
   *
   * @param values The new headerValues value
   */
  public void setHeaderValues(String[] values)
  {
    _values = values;
  }

  /**
   *  Prepares the HttpHeader String representation for the HTTP header Object.
   *
   * @return The String representation of the HttpHeader
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    String[] values = _values;

    // A header without values still prints once, as "Key: " with an empty value.
    if (values == null) {
      values = new String[] {""};
    }

    // Prints one "Key: value" line per value, each ending in a newline. For example, Accept with
    // two values gives two lines.
    for (int i = 0; i < values.length; i++) {
      buf.append(_key);
      buf.append(": ");
      buf.append(values[i]);
      buf.append('\n');
    }
    return new String(buf);
  }
}
