/*
 * Typed list of OrganizationInfoXDR elements, built on XDRSequence's inherited inner list, whose
 * List-style methods cast elements to that type. It serializes to XDR as an element count followed
 * by each element's own encoding, and decodes the same layout back into new element objects.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * This class simulates the Java List interface for
 * OrganizationInfoXDR elements.
 * <p>This class is not synchronized.
 */
public class OrganizationInfoArrayXDR extends XDRSequence{

    public OrganizationInfoArrayXDR() {
    }

    /**
     * Builds a new list holding the same element objects as the source; deepClone gives
     * independent copies of the elements.
     */
    public OrganizationInfoArrayXDR(OrganizationInfoArrayXDR source) {
      OrganizationInfoXDR[] array = source.toArray();
      for(int i=0;i<array.length;i++)
      {
          add(array[i]);
      }
    }

    public OrganizationInfoArrayXDR(OrganizationInfoXDR[] elements) {
      for(int i=0;i<elements.length;i++)
      {
          add(elements[i]);
      }
    }

    public OrganizationInfoArrayXDR(int initialCapacity) {
      super (initialCapacity);
    }

    public void add(int index, OrganizationInfoXDR element) {
      inner.add(index,element);
    }

    public boolean add(OrganizationInfoXDR element) {
      return inner.add(element);
    }

    /**
     * Appends at the end by inserting at the current size.
     */
    public boolean addAll(OrganizationInfoArrayXDR source) {
      return addAll(inner.size(),source);
    }

    /**
     * The elements of the source are inserted in order at index.
     */
    public boolean addAll(int index, OrganizationInfoArrayXDR source) {
      // Each element goes to index+i, which keeps the source order; for example, inserting [a, b]
      // at 1 into [x, y] gives [x, a, b, y]. The method always returns true, even for an empty
      // source.
      OrganizationInfoXDR[] array = source.toArray();
      for(int i=0;i<array.length;i++)
      {
          add(index+i, array[i]);
      }
      return true;
    }

    public boolean contains(OrganizationInfoXDR element) {
      return inner.contains(element);
    }

    public OrganizationInfoXDR get(int index) {
      return (OrganizationInfoXDR)inner.get(index);
    }

public OrganizationInfoXDR[] get() {
       return toArray();
    }

    public int indexOf(OrganizationInfoXDR element) {
      return inner.indexOf(element);
    }

    public int lastIndexOf(OrganizationInfoXDR element) {
      return inner.lastIndexOf(element);
    }

    public OrganizationInfoXDR remove(int index) {
      return (OrganizationInfoXDR)inner.remove(index);
    }

    public OrganizationInfoXDR set(int index, OrganizationInfoXDR element) {
      // A null element is ignored: the list stays unchanged and null is returned instead of the
      // replaced element.
      if(element == null)
      {
          return null;
      }
      return (OrganizationInfoXDR)inner.set(index,element);
    }

    public void set(OrganizationInfoXDR[] elements) {
      // The list is cleared first, so a null array leaves it empty.
      clear();
      if(elements==null)
      {
          return;
      }
      for(int i=0;i<elements.length;i++)
      {
          add(elements[i]);
      }
    }

    public OrganizationInfoArrayXDR deepClone() throws XDRException{
      return OrganizationInfoArrayXDR.decode(encode()); // deep copy through an encode/decode round trip
    }

    public OrganizationInfoXDR[] toArray() {
      return (OrganizationInfoXDR[])inner.toArray(new OrganizationInfoXDR[0]);
    }

    /**
     * Builds a new list from a byte buffer that holds the layout written by encode.
     */
    public static OrganizationInfoArrayXDR decode(byte[] buf) throws XDRException{
        OrganizationInfoArrayXDR tmp = new OrganizationInfoArrayXDR();
   XDRMemInputStream stream = new XDRMemInputStream(buf);
        tmp.decode(stream);
        return tmp;
    }

    public void encode(XDROutputStream stream) throws XDRException{
        // The layout is the element count as an XDR int, followed by each element's encoding in
        // list order.
        XDRint.sencode(stream,inner.size());
        for(int i=0;i<inner.size();i++)
        {
            ((OrganizationInfoXDR)inner.get(i)).encode(stream);
        }
    }

    public void decode(XDRInputStream stream) throws XDRException{
      // Existing contents are dropped before reading, and a zero or negative count leaves the list
      // empty; each element is decoded into a new object, in stream order.
      clear();
      int len = XDRint.sdecode(stream);
      for(int i=0;i<len;i++)
      {
          OrganizationInfoXDR temp = new OrganizationInfoXDR();
          temp.decode(stream);
          inner.add(temp);
      }
    }
}
