package com.melsaro.infra.xdr_utils;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMarshaller;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;

/**
 * Encodes a struct whose optional fields are kept as marshallers, a null one meaning "not set".
 * Wire layout: total size (int), number of fields (int), a presence bitmask word per 32 fields,
 * then the set fields in order.
 */
public class XDROptStructGenericMarshaller
{
	public static void genericEncode(XDROutputStream s, XDRMarshaller[] fields) throws XDRException
	{
		int posBefore = s.getPos();
		// Placeholder for the total size, overwritten at the end once the size is known.
		XDRint.sencode(s, 0);

		XDRint.sencode(s, fields.length);
		// One mask word for each 32 fields, rounded up: 33 fields give 2 words.
		int words = (fields.length + 31) / 32;
		for(int w = 0; w < words; w++)
		{
			int mask = 0;
			// Stops at the array length in the last, partly used word; the unused high bits stay
			// 0.
			for(int bit = 0; bit < 32 && w * 32 + bit < fields.length; bit++)
			{
				if(fields[w * 32 + bit] != null)
					mask |= (1 << bit);
			}
			XDRint.sencode(s, mask);
		}
		for(int i = 0; i < fields.length; i++)
		{
			if(fields[i] != null)
				fields[i].encode(s);
		}

		int posAfter = s.getPos();
		s.setPos(posBefore);
		// The size counts from the size int itself: with no fields it is 8, the size and the
		// count.
		XDRint.sencode(s, posAfter - posBefore);
		s.setPos(posAfter);
	}

	/**
	 * Decodes into the given field marshallers; the slot of a field that is not set is made null.
	 * Fields beyond the array's length (written by a newer struct) are skipped.
	 */
	public static void genericDecode(XDRInputStream s, XDRMarshaller[] fields) throws XDRException
	{
		int begin = s.getPos();
		int size = XDRint.sdecode(s);
		int end = begin + size;

		int count = XDRint.sdecode(s);
		int words = (count + 31) / 32;
		int[] masks = new int[words];
		for(int w = 0; w < words; w++)
			masks[w] = XDRint.sdecode(s);

		for(int i = 0; i < fields.length; i++)
		{
			// i < count is tested first: masks has words only for the sender's count, so indexing
			// past them would throw.
			boolean set = i < count && (masks[i / 32] & (1 << (i % 32))) != 0;
			if(set)
				fields[i].decode(s);
			else
				fields[i] = null;
		}

		// Jumps over fields this reader has no slot for, using the size prefix.
		s.setPos(end);
	}
}
