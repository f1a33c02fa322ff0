/*
 * Holds a string-keyed map of Variant values and turns it into the XDR stream format and back,
 * written as an entry count followed by key and value pairs. The byte-array encode and decode wrap
 * the stream versions with in-memory streams, and deepClone runs one into the other. Decoding
 * drops any entry whose Variant ends up with no selected field.
 */
package com.melsaro.infra.xdr_utils;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMarshaller;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDRMemOutputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PropertyBag implements XDRMarshaller
{
	/**
	 * Raw map from String keys to Variant values; its iteration order is unspecified, so two equal
	 * bags can encode their entries in different orders.
	 */
	private HashMap inner = new HashMap();

	public void clear()
	{
		inner.clear();
	}

	public void set(String key, Variant value)
	{
		// A null key or value is ignored without error; an existing key has its value replaced.
		if((key == null) || (value == null))
			return;

		inner.put(key, value);
	}

	public void unset(String key)
	{
		inner.remove(key);
	}

	public Variant get(String key)
	{
		return (Variant)inner.get(key);
	}

	public boolean check(String key)
	{
		return inner.containsKey(key);
	}

	public int size()
	{
		return inner.size();
	}

	public Set entrySet()
	{
		// HashMap views are backed by the map, so removing through them changes this bag.
		return inner.entrySet();
	}

	public Set keySet()
	{
		return inner.keySet();
	}

	public byte[] encode() throws XDRException
	{
		XDRMemOutputStream s = new XDRMemOutputStream();
		encode(s);
		// The stream position after encoding is used as the number of bytes to copy out.
		byte[] r = new byte[s.getPos()];
		s.getBytes(r);
		return r;
	}


	public static PropertyBag decode(byte[] stream) throws XDRException
	{
		PropertyBag r = new PropertyBag();
		XDRMemInputStream s = new XDRMemInputStream(stream);
		r.decode(s);
		return r;
	}

	public void encode(XDROutputStream s) throws XDRException
	{
		// The count goes first so that decode knows how many key and value pairs to read.
		XDRint.sencode(s, inner.size());
		Set entrySet = inner.entrySet();
		Iterator iter = entrySet.iterator();
		while(iter.hasNext()) 
		{
			Map.Entry entry = (Map.Entry)iter.next();

			(new XDRString((String)entry.getKey())).encode(s);
			((XDRMarshaller)entry.getValue()).encode(s);
		}
	}

	public PropertyBag deepClone() throws XDRException
	{
		// Copies by a full encode and decode, so empty Variants are not carried into the copy.
		return decode(encode());
	}

	public void decode(XDRInputStream s) throws XDRException
	{
		// Clearing first makes decode replace the contents instead of merging into them.
		clear();

		int size = XDRint.sdecode(s);
		for(int i = 0;i < size;i++) 
		{
			XDRString key = new XDRString();
			key.decode(s);

			// A Variant whose selector decodes to -1 (unknown index or empty) is skipped, so
			// size() can end up below the count that was read.
			final Variant value = new Variant();
			((XDRUnion)value).decode(s);

			/* Skip all unsupported types */
			if (((XDRUnion)value).get_selector() != -1) {

				set(key.get(), value);
			}
		}
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();

		Iterator iter = inner.entrySet().iterator();
		while(iter.hasNext()) 
		{
			Map.Entry entry = (Map.Entry)iter.next();
			s.append((String) entry.getKey() + ": " + (Variant) entry.getValue() + "\n");
		}

		return s.toString();

	}
}
