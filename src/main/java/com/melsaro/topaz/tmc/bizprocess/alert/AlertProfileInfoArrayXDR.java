/*
 * Typed list of AlertProfileInfoXDR elements built on XDRSequence, whose inner list stores the
 * elements; each accessor casts inner's results to AlertProfileInfoXDR. On the wire the sequence
 * is a count encoded with XDRint followed by each element's own encoding. decode reverses that
 * after clearing the list, and deepClone uses this round trip to build its copy.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * XDR sequence of AlertProfileInfoXDR elements.
 *
 */
public class AlertProfileInfoArrayXDR extends XDRSequence
{
  /**
   * Creates an empty sequence.
   */
  public AlertProfileInfoArrayXDR()
  {
  }


  /**
   * Appends the elements of source in order through add; deepClone decodes new element objects
   * instead.
   */
  public AlertProfileInfoArrayXDR(AlertProfileInfoArrayXDR source) {
      final AlertProfileInfoXDR[] items = source.toArray();
      for (int i = 0; i < items.length; i++) {
          add(items[i]);
      }
  }


  public AlertProfileInfoArrayXDR(final AlertProfileInfoXDR[] alertProfilesXDR) {
    super();
    for (int i=0; i<alertProfilesXDR.length; i++) {
        add(alertProfilesXDR[i]);
    }
  }


  public AlertProfileInfoArrayXDR(int initialCapacity) {
      super(initialCapacity);
  }


  public void add(int index, AlertProfileInfoXDR element) {
      inner.add(index, element);
  }


  public boolean add(AlertProfileInfoXDR v) {
      return inner.add(v);
  }


  public boolean addAll(AlertProfileInfoArrayXDR s) {
      return addAll(inner.size(), s);
  }


  /**
   * The index is the insertion point; the elements of s are inserted there in order.
   */
  public boolean addAll(int index, AlertProfileInfoArrayXDR s) {
      // The loop bound comes from the array taken before inserting, so adding a sequence to itself
      // stops after its original elements. Example: index 2 with three items inserts them at 2, 3
      // and 4, keeping their order.
      final AlertProfileInfoXDR[] items = s.toArray();
      for (int i = 0; i < items.length; i++) {
          add(index + i, items[i]);
      }
      // Returns true even when s is empty.
      return true;
  }


  public boolean contains(AlertProfileInfoXDR v) {
      return inner.contains(v);
  }


  public AlertProfileInfoXDR get(int index) {
      return (AlertProfileInfoXDR)inner.get(index);
  }


  public AlertProfileInfoXDR[] get() {
      return toArray();
  }


  public int indexOf(AlertProfileInfoXDR v) {
      return this.inner.indexOf(v);
  }


  public int lastIndexOf(AlertProfileInfoXDR v) {
      return inner.lastIndexOf(v);
  }


  public AlertProfileInfoXDR remove(int index) {
      return (AlertProfileInfoXDR)inner.remove(index);
  }


  public AlertProfileInfoXDR set(int index, AlertProfileInfoXDR element) {
      // A null element leaves the list unchanged, and null is returned in place of the old
      // element.
      if (element == null) {
          return null;
      }
      return (AlertProfileInfoXDR)inner.set(index, element);
  }


  public void set(AlertProfileInfoXDR[] nv) {
      // Clearing comes first, so a null array leaves the sequence empty rather than unchanged.
      clear();
      if (nv == null) {
          return;
      }
      for (int i = 0; i < nv.length; i++) {
          add(nv[i]);
      }
  }


  public AlertProfileInfoArrayXDR deepClone() throws XDRException {
      // Encodes this sequence and decodes the bytes into a new one, so the copy holds freshly
      // created elements.
      return AlertProfileInfoArrayXDR.decode(encode());
  }


  public AlertProfileInfoXDR[] toArray() {
      return (AlertProfileInfoXDR[])inner.toArray(new AlertProfileInfoXDR[0]);
  }


  public static AlertProfileInfoArrayXDR decode(byte[] buf) throws XDRException {
      final AlertProfileInfoArrayXDR tmp = new AlertProfileInfoArrayXDR();
      final XDRMemInputStream stream = new XDRMemInputStream(buf);
      tmp.decode(stream);
      return tmp;
  }


  public void encode(XDROutputStream stream) throws XDRException {
      // The element count is written first; decode reads it back to know how many elements follow.
      XDRint.sencode(stream, inner.size());
      for (int i = 0; i < inner.size(); i++) {
          ((AlertProfileInfoXDR)inner.get(i)).encode(stream);
      }
  }


  public void decode(XDRInputStream stream) throws XDRException {
      // Clearing first makes decode replace the contents instead of appending to them.
      clear();
      final int len = XDRint.sdecode(stream);
      for (int i = 0; i < len; i++) {
          // Each element is created empty and fills itself from the stream, in the order encode
          // wrote them.
          final AlertProfileInfoXDR temp = new AlertProfileInfoXDR();
          temp.decode(stream);
          inner.add(temp);
      }
  }
}
