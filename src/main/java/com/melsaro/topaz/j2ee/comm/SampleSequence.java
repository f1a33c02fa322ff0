/*
 * Keeps an ordered list of Sample objects in the inherited inner list and encodes it as an XDR
 * count followed by each Sample's own encoding. decode reverses this: it clears the list, then
 * decodes exactly as many Samples as the count says.
 */
package com.melsaro.topaz.j2ee.comm;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

public class SampleSequence extends XDRSequence {
  public SampleSequence() {}
  /**
   * Copies the element references of s in order; the Sample objects themselves are not cloned
   * here.
   */
  public SampleSequence(SampleSequence s) {
    Sample[] u = s.toArray();
    for (int i=0; i<u.length; i++) {
      add(u[i]);
    }
  }
  public SampleSequence(Sample[] a){
     for (int i=0; i<a.length; i++) {
        add(a[i]);
     }
  }
  public SampleSequence(int initialCapacity){
     super(initialCapacity);
  }

  public void add(int index, Sample e){
    super.inner.add(index,e);
  }
  public boolean add(Sample v){
    return super.inner.add(v);
  }
  /**
   * This delegates with the current size as index, so every element of s is appended.
   */
  public boolean addAll(SampleSequence s) {
    return addAll(super.inner.size(),s);
  }
  /**
   * Here the index is an insert position in this list; the elements of s are inserted there in
   * order. The method always returns true.
   */
  public boolean addAll(int index, SampleSequence s) {
    Sample[] u = s.toArray();
    for (int i=0; i<u.length; i++) {
      // Each element goes one slot after the previous one, which keeps their order: with this
      // [a,b], s [x,y] and index 1, the result is [a,x,y,b].
      add(index + i, u[i]);
    }
    return true;
  }
  public boolean contains(Sample v){
    return super.inner.contains(v);
  }
  public Sample get(int index){
    return (Sample)super.inner.get(index);
  }
  public Sample[] get(){
    return this.toArray();
  }
  public int indexOf(Sample v){
    return super.inner.indexOf(v);
  }
  public int lastIndexOf(Sample v){
    return super.inner.lastIndexOf(v);
  }
  public Sample remove(int index){
    return (Sample) super.inner.remove(index);
  }
  public Sample set(int index, Sample e){
    // A null element is refused: nothing changes, and null is returned instead of the replaced
    // element.
    if (e == null) return null;
    return (Sample)super.inner.set(index,e);
  }
  public void set(Sample[] a) {
    this.clear();
    // A null array leaves the sequence empty, since it was cleared above.
    if (a == null) return;
    for (int i=0; i<a.length; i++) {
      add(a[i]);
    }
  }
  public Sample[] toArray(){
    return (Sample[]) super.inner.toArray(new Sample[]{});
  }
  public static SampleSequence decode(byte[] buf)throws XDRException {
    SampleSequence tmp = new SampleSequence();
    XDRInputStream s = new XDRMemInputStream(buf);
    tmp.decode(s);
    return tmp;
  }
  public void encode(XDROutputStream s)throws XDRException{
    // A null element in the list makes the encode call below throw NullPointerException.
    XDRint.sencode(s,super.inner.size());
    for (int i=0; i<super.inner.size(); i++) {
      ((Sample)super.inner.get(i)).encode(s);
    }
  }
  public void decode(XDRInputStream s)throws XDRException{
    this.clear();
    // With a zero or negative count the loop runs no times and the sequence stays empty.
    int len = XDRint.sdecode(s);
    for (int i=0; i<len; i++) {Sample temp = new Sample(); temp.decode(s);
      super.inner.add(temp);
    }
  }
}
