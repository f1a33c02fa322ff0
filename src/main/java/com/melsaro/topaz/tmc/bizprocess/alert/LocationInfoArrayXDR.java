/*
 * Typed list of LocationInfoXDR elements kept in the inherited inner collection, with XDR encoding
 * for the whole list. encode writes the element count as an XDR int, then each element in order.
 * decode clears the list and reads the count back, then decodes that many elements. deepClone runs
 * the list through both steps to get independent copies of the elements.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

public class LocationInfoArrayXDR extends XDRSequence{

	public LocationInfoArrayXDR() {
	}

	/**
	 * Shallow Copy Constructor
	 */
	public LocationInfoArrayXDR(LocationInfoArrayXDR source) {
		// Shallow: the new list holds the same element objects as source, not copies.
		LocationInfoXDR[] items = source.toArray();
		for (int i = 0; i < items.length; i++)
			add(items[i]);
	}

	/**
	 * Unlike set(LocationInfoXDR[]), a null array is not accepted here; reading its length throws
	 * NullPointerException.
	 */
	public LocationInfoArrayXDR(LocationInfoXDR[] elements) {
		for (int i = 0; i < elements.length; ++i)
			add (elements[i]);
	}

	public LocationInfoArrayXDR(int initialCapacity) {
		super(initialCapacity);
	}

	public void add(int index, LocationInfoXDR element) {
		inner.add(index, element);
	}

	public boolean add(LocationInfoXDR value) {

		return inner.add (value);
	}

	/**
	 * Starts at the end, so every element is appended.
	 */
	public boolean addAll(LocationInfoArrayXDR source) {
		return addAll (inner.size(), source);
	}

	/**
	 * The source is copied to an array first, so adding a list to itself works. For [a,b],
	 * addAll(this) inserts at 2 and 3, giving [a,b,a,b]. Returns true even when source is empty.
	 */
	public boolean addAll(int index, LocationInfoArrayXDR source) {
		LocationInfoXDR[] items = source.toArray();
		// The source elements are inserted in order starting at the given index.
		for (int i = 0; i < items.length; i++)
			add(index + i, items[i]);
		return true;
	}

	public boolean contains(LocationInfoXDR value) {
		return inner.contains (value);
	}

	public LocationInfoXDR get(int index) {
		return (LocationInfoXDR)inner.get(index);
	}

	public LocationInfoXDR[] get() {
		return toArray();
	}

	public int indexOf(LocationInfoXDR value) {
		return inner.indexOf(value);
	}

	public int lastIndexOf(LocationInfoXDR value) {
		return inner.lastIndexOf(value);
	}

	public LocationInfoXDR remove(int index) {
		return (LocationInfoXDR)(inner.remove(index));
	}

	/**
	 * A null element is refused: the slot keeps its old value and null is returned instead of that
	 * value.
	 */
	public LocationInfoXDR set(int index, LocationInfoXDR element) {
        if(null == element)
        {
            return null;
        }
		return (LocationInfoXDR) (inner.set(index, element));
	}

	/**
	 * Clears first, so a null array leaves the list empty rather than unchanged.
	 */
	public void set(LocationInfoXDR[] elements) {
		clear();
        if(null == elements)
        {
            return;
        }
		for (int i = 0; i < elements.length; ++i)
			add (elements[i]);
	}

	public LocationInfoArrayXDR deepClone () throws XDRException
	{
		return decode (encode());
	}

	public LocationInfoXDR[] toArray() {
		return (LocationInfoXDR[]) inner.toArray(new LocationInfoXDR[0]);
	}

	public static LocationInfoArrayXDR decode(byte[] buf) throws XDRException
	{
		LocationInfoArrayXDR tmp = new LocationInfoArrayXDR();
	    XDRMemInputStream stream = new XDRMemInputStream(buf);
        tmp.decode(stream);
		return tmp;
    }

	public void encode(XDROutputStream stream) throws XDRException {
		XDRint.sencode(stream, inner.size());
		for (int i=0; i < inner.size() ; ++i) {
			((LocationInfoXDR)inner.get(i)).encode(stream);
		}
	}

	public void decode(XDRInputStream stream) throws XDRException {
		clear();
		int len = XDRint.sdecode(stream);
		// A zero or negative count skips the loop and leaves the list empty.
		for (int i = 0; i < len; ++i) {
		    LocationInfoXDR temp = new LocationInfoXDR();
			temp.decode(stream);
			inner.add (temp);
		}
	}
}
