/*
 * Formats an IP address held as a number into dotted-quad text, or an IPRange as two such
 * addresses joined by " - ". Parsing is not supported.
 */
package com.melsaro.topaz.site.prism;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Internal IP number to octet-spaced text format.
 */
public class IPFormat extends Format {
  static public class IPRange {
    public IPRange(Number startIP, Number endIP) {
      this.startIP = startIP;
      this.endIP = endIP;
    }

    public Number startIP, endIP;
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof IPRange) {
      IPRange range = (IPRange) obj;
      format(range.startIP, toAppendTo, pos);
      toAppendTo.append(" - ");
      format(range.endIP, toAppendTo, pos);
    }
    else {
      // Only the 32 bits of intValue are used, most significant byte first, so 0xC0A80001 prints
      // as 192.168.0.1.
      int ip = ((Number) obj).intValue();
      // convert IP from internal format to human readable IP
      toAppendTo.append((ip & 0xFF000000) >>> 24).append(".");
      toAppendTo.append((ip & 0x00FF0000) >>> 16).append(".");
      toAppendTo.append((ip & 0x0000FF00) >>> 8).append(".");
      toAppendTo.append(ip & 0x000000FF);
    }

    return toAppendTo;
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    // This class only formats; every parse call throws.
    throw new UnsupportedOperationException();
  }
}
