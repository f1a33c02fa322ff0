/*
 * A typed list of TransactionInfoXDR elements built on the sequence base class's inner collection.
 * It is encoded as an int element count, then each element's struct encoding in list order. decode
 * empties the list and rebuilds it from the stream, and the static decode(byte[]) and deepClone
 * build on that stream pair. The list methods cast what they read back from inner, so inner must
 * hold only TransactionInfoXDR items.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

@SuppressWarnings(value={"all"})
public class TransactionInfoArrayXDR extends XDRSequence {


    public TransactionInfoArrayXDR() {
	super();	
    }

    // Only references are copied, so the new list and s share their TransactionInfoXDR objects.
    public TransactionInfoArrayXDR(TransactionInfoArrayXDR s) {
	super();	
	TransactionInfoXDR[] u =s.toArray();
	for(int i=0; i<u.length; ++i){
	    add(u[i]);
	}
    }

    // A null array throws when its length is read; null items are added as given.
    public TransactionInfoArrayXDR(TransactionInfoXDR[] a) {
	super();	
	for(int i=0; i<a.length; ++i){
	    add(a[i]);
	}
    }

    public TransactionInfoArrayXDR(int initialCapacity) {
	super(initialCapacity);	
    }


    public void add(int index, TransactionInfoXDR element) {
	inner.add(index,element);
    }


    public boolean add(TransactionInfoXDR v) {
	return inner.add(v);
    }
    
    // Copies every item of s to the end of this list.
    public boolean addAll(TransactionInfoArrayXDR s) {
	return addAll(inner.size(),s);
    }

    // The items of s are inserted in order at the given index.
    public boolean addAll(int index, TransactionInfoArrayXDR s) {
	// s is snapshot first, so passing this list as s is safe. For example, list [p,q,r], index 0
	// and s=[m] gives [m,p,q,r].
	TransactionInfoXDR[] u=s.toArray();
	for(int i=0; i<u.length; ++i){
	    add(index+i, u[i]);
	}
	return true;
    }


    public boolean contains(TransactionInfoXDR v) {
	return inner.contains(v);
    }

    public TransactionInfoXDR get(int index) {
	return (TransactionInfoXDR)inner.get(index);
    }

    public TransactionInfoXDR[] get() {
	return toArray();
    }

    public int indexOf(TransactionInfoXDR v) {
	return inner.indexOf(v);
    }

    public int lastIndexOf(TransactionInfoXDR v) {
	return inner.lastIndexOf(v);
    }

    public TransactionInfoXDR remove(int index) {
	return (TransactionInfoXDR)inner.remove(index);
    }

    public TransactionInfoXDR set(int index, TransactionInfoXDR element) {
	// Null is rejected without touching the list, and the return value then looks like "nothing
	// was replaced".
	if(element==null){
	    return null;
	}
	return (TransactionInfoXDR)inner.set(index,element);
    }

    public void set(TransactionInfoXDR[] a) {
	// Clearing happens before the null check, so set(null) leaves an empty list.
	clear();
	if(a==null){
	    return;
	}
	for(int i=0; i<a.length; ++i){
	    add(a[i]);
	}
    }

    public TransactionInfoArrayXDR deepClone() throws XDRException {
	// Cloning round-trips through bytes, so every element is a new object and unflagged fields are
	// lost.
	return decode(encode());
    }

    public TransactionInfoXDR[] toArray() {
	// The empty typed array makes the result a TransactionInfoXDR[], so the cast holds.
	return (TransactionInfoXDR[])inner.toArray(new TransactionInfoXDR[0]);
    }


    public static TransactionInfoArrayXDR decode(byte[]buf) throws XDRException {
	TransactionInfoArrayXDR tmp=new TransactionInfoArrayXDR();
	XDRMemInputStream s=new XDRMemInputStream(buf);
	tmp.decode(s);
	return tmp;
    }

    public void encode(XDROutputStream s) throws XDRException {
	// Written before the elements so the reader knows how many structs follow.
	XDRint.sencode(s,inner.size());
	for(int i=0; i<inner.size(); ++i){
	    ((TransactionInfoXDR)inner.get(i)).encode(s);
	}
    }

    public void decode(XDRInputStream s) throws XDRException {
	// Old contents are dropped first so a reused list holds only what this stream carries.
	clear();
	int len=XDRint.sdecode(s);
	for(int i=0; i<len; ++i){
	    // A new element per entry; each one consumes exactly its own bytes, leaving the stream at
	    // the next element.
	    TransactionInfoXDR temp=new TransactionInfoXDR();
	    temp.decode(s);
	    inner.add(temp);
	}
    }
}
