/*
 * A typed list of ScriptInfoXDR elements built on the sequence base class's inner collection. On
 * the wire it is an int count followed by each element's own struct encoding, in list order.
 * decode clears the list before it reads, so a decoded list never keeps old items. The static
 * decode(byte[]) and deepClone build on that stream pair.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

@SuppressWarnings(value={"all"})
public class ScriptInfoArrayXDR extends XDRSequence {


    public ScriptInfoArrayXDR() {
	super();	
    }

    // Copies element references, not the elements, so both lists share the same ScriptInfoXDR
    // objects.
    public ScriptInfoArrayXDR(ScriptInfoArrayXDR s) {
	super();	
	ScriptInfoXDR[] u =s.toArray();
	for(int i=0; i<u.length; ++i){
	    add(u[i]);
	}
    }

    public ScriptInfoArrayXDR(ScriptInfoXDR[] a) {
	super();	
	for(int i=0; i<a.length; ++i){
	    add(a[i]);
	}
    }

    public ScriptInfoArrayXDR(int initialCapacity) {
	super(initialCapacity);	
    }


    public void add(int index, ScriptInfoXDR element) {
	inner.add(index,element);
    }


    public boolean add(ScriptInfoXDR v) {
	return inner.add(v);
    }
    
    public boolean addAll(ScriptInfoArrayXDR s) {
	// Delegates with the current size as index, which appends s at the end.
	return addAll(inner.size(),s);
    }

    // The items of s are inserted in order at the given index.
    public boolean addAll(int index, ScriptInfoArrayXDR s) {
	// s is snapshot to an array first, so addAll(i, this) inserts a fixed copy instead of chasing
	// its own growth. For example, list [x,y], index 1 and s=[a,b] gives [x,a,b,y].
	ScriptInfoXDR[] u=s.toArray();
	for(int i=0; i<u.length; ++i){
	    add(index+i, u[i]);
	}
	return true;
    }


    public boolean contains(ScriptInfoXDR v) {
	return inner.contains(v);
    }

    public ScriptInfoXDR get(int index) {
	return (ScriptInfoXDR)inner.get(index);
    }

    public ScriptInfoXDR[] get() {
	return toArray();
    }

    public int indexOf(ScriptInfoXDR v) {
	return inner.indexOf(v);
    }

    public int lastIndexOf(ScriptInfoXDR v) {
	return inner.lastIndexOf(v);
    }

    public ScriptInfoXDR remove(int index) {
	return (ScriptInfoXDR)inner.remove(index);
    }

    public ScriptInfoXDR set(int index, ScriptInfoXDR element) {
	// A null element is refused: nothing changes and null comes back instead of the replaced item.
	if(element==null){
	    return null;
	}
	return (ScriptInfoXDR)inner.set(index,element);
    }

    public void set(ScriptInfoXDR[] a) {
	// Clearing first means a null array leaves the list empty rather than unchanged.
	clear();
	if(a==null){
	    return;
	}
	for(int i=0; i<a.length; ++i){
	    add(a[i]);
	}
    }

    public ScriptInfoArrayXDR deepClone() throws XDRException {
	// Encodes to bytes and decodes them back, giving new element objects; only the flagged fields
	// of each element survive.
	return decode(encode());
    }

    public ScriptInfoXDR[] toArray() {
	return (ScriptInfoXDR[])inner.toArray(new ScriptInfoXDR[0]);
    }


    public static ScriptInfoArrayXDR decode(byte[]buf) throws XDRException {
	ScriptInfoArrayXDR tmp=new ScriptInfoArrayXDR();
	XDRMemInputStream s=new XDRMemInputStream(buf);
	tmp.decode(s);
	return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
	// The count goes first so decode knows how many elements follow.
	XDRint.sencode(s,inner.size());
	for(int i=0; i<inner.size(); ++i){
	    ((ScriptInfoXDR)inner.get(i)).encode(s);
	}
    }

    public void decode(XDRInputStream s) throws XDRException {
	// Clearing first makes decode replace the contents rather than append to them.
	clear();
	int len=XDRint.sdecode(s);
	for(int i=0; i<len; ++i){
	    // Each element gets a fresh object that reads its own encoded bytes from the shared
	    // stream, in order.
	    ScriptInfoXDR temp=new ScriptInfoXDR();
	    temp.decode(s);
	    inner.add(temp);
	}
    }
}
