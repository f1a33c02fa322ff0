/*
 * Wraps an enumeration and skips every element equal to a given object, reading one element ahead
 * so hasMoreElements can answer.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.util;

import java.util.Enumeration;

public class ExceptOneEnumeration  implements Enumeration {
  Object objToExcept = null;
  Enumeration e = null;
  Object next = null;

  public ExceptOneEnumeration(Enumeration e, Object objToExcept) {
    this.objToExcept = objToExcept;
    this.e = e;
    // Primes the look-ahead; the null this first call returns is discarded.
    nextElement();
  }

  public boolean hasMoreElements() {
    return null != next;
  }

  /**
   * Returns the buffered element and then advances past excluded ones; source a, b, a, c excluding
   * a yields b, c. A null from the source ends the enumeration, and once exhausted this returns
   * null.
   */
  public Object nextElement() {
    Object rc = next;
    do  {
      // take top
      next = (null != e && e.hasMoreElements())? e.nextElement() : null;
    } while(null != next && next.equals(objToExcept));
    return rc;
  }
}
