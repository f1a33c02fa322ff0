package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

public class ScheduleArrayXDR extends XDRSequence {

  public ScheduleArrayXDR() { }

  /**
   * A shallow copy: the new list holds the same ScheduleXDR objects as s.
   */
  public ScheduleArrayXDR(ScheduleArrayXDR s) {
    ScheduleXDR[] u = s.toArray();
    for(int i = 0; i < u.length; i++) add(u[i]);
  }

  public ScheduleArrayXDR(ScheduleXDR[] a) {
    for(int i = 0; i < a.length; i++) add(a[i]);
  }

  public ScheduleArrayXDR(int initialCapacity) {
    super(initialCapacity);
  }

  /**
   * @exception ArrayIndexOutOfBoundsException If a value is added to the outside of the range of the list.
   */
  public void add(int index, ScheduleXDR element) {
    // A bad index lets the exception from the backing list propagate.
    inner.add(index, element);
    return;
  }

  /**
   * Appends the specified element to the end of this list.
   */
  public boolean add(ScheduleXDR v) {
    return inner.add(v);
  }

  /**
   * Appends all of the s list to the end of this list.
   */
  public boolean addAll(ScheduleArrayXDR s) {
    // Inserts at the current size, so every element of s is appended.
    return addAll(inner.size(), s);
  }

  /**
   * Inserts the elements of the s list, in order, at position index of this list.
   */
  public boolean addAll(int index, ScheduleArrayXDR s) {
    ScheduleXDR[] u = s.toArray();
    for(int i = 0; i < u.length; i++) add(index + i, u[i]);
    return true;
  }

  /**
   * Returns true if this list contains the specified element.
   */
  public boolean contains(ScheduleXDR v) {
    return inner.contains(v);
  }

  /**
   * Returns element on i position of this list.
   */
  public ScheduleXDR get(int index) {
    return (ScheduleXDR)(inner.get(index));
  }

  /**
   * Returns array of all sequence elements.
   */
  public ScheduleXDR[] get() {
    return toArray();
  }

  /**
   * Searches for the first occurence of the specified element.
   */
  public int indexOf(ScheduleXDR v) {
    return inner.indexOf(v);
  }

  /**
   * Searches for the last occurence of the specified element.
   */
  public int lastIndexOf(ScheduleXDR v) {
    return inner.lastIndexOf(v);
  }

  /**
   * Removes the element at the specified position in this list.
   */
  public ScheduleXDR remove(int index) {
    return (ScheduleXDR)(inner.remove(index));
  }

  /**
   * Replaces the element at the specified position in this list with the specified element.
   * A null element is ignored and null is returned.
   */
  public ScheduleXDR set(int index, ScheduleXDR element) {
    // A null element leaves the list unchanged, and null is returned here instead of the old
    // element.
    if (element == null) {
      return null;
    }
    return (ScheduleXDR)(inner.set(index, element));
  }

  /**
   * Replaces all the elements in this list with the specified array elements.
   */
  public void set(ScheduleXDR[] a) {
    clear();
    // Passing null empties the list.
    if (a == null) return;
    for(int i = 0; i < a.length; i++) add(a[i]);
  }

  public ScheduleArrayXDR deepClone() throws XDRException {
    return decode(encode());
  }

  /**
   * Returns array of all list elements.
   */
  public ScheduleXDR[] toArray() {
    return (ScheduleXDR[])(inner.toArray(new ScheduleXDR[0]));
  }

  public static ScheduleArrayXDR decode(byte[] buf) throws XDRException {
    ScheduleArrayXDR tmp = new ScheduleArrayXDR();
    XDRMemInputStream s = new XDRMemInputStream(buf);
    tmp.decode(s);
    return tmp;
  }

  public void encode(XDROutputStream s) throws XDRException {
    // The element count comes first. decode reads it to know how many elements follow.
    XDRint.sencode(s, inner.size());
    for(int i = 0; i < inner.size(); i++) {
      ((ScheduleXDR)inner.get(i)).encode(s);
    }
  }

  public void decode(XDRInputStream s) throws XDRException {
    // Clears first, so decoding replaces the contents instead of appending.
    clear();
    // The decoded count drives the loop directly. A count of zero or less yields an empty list.
    int len = XDRint.sdecode(s);
    for(int i = 0; i < len; i++) {
      ScheduleXDR temp = new ScheduleXDR();
      temp.decode(s);
      inner.add(temp);
    }
  }
}
