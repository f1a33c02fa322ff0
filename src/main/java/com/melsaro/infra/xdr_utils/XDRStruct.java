package com.melsaro.infra.xdr_utils;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;

/**
 * Struct with optional fields. Bit i of bitmasks[w] tells whether field 32*w+i is set; only set
 * fields are written. Wire layout: total size (int), number of bitmask words (int), the words,
 * then for every word the fields it flags (encode32Fields). The size prefix lets a reader skip
 * words and fields it does not know.
 * Structs that keep their fields as marshallers instead override encode and decode.
 */
public abstract class XDRStruct extends XDRCompound
{
	/**
	 * Empty by default: a subclass sizes it for its fields, and a struct without any writes only
	 * size and word count.
	 */
	protected int[] bitmasks = new int[0];

	protected void clearBitmasks()
	{
		for(int i = 0; i < bitmasks.length; i++)
			bitmasks[i] = 0;
	}

	/** Number of fields of the struct; one bitmask word covers 32 of them. */
	protected int getFieldsNumber()
	{
		// Counts whole words: a struct with 40 fields reports 64.
		return bitmasks.length * 32;
	}

	/** Writes the set fields flagged in bitmask word bitmaskNum. A struct without bitmask fields has none. */
	public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException
	{
	}

	/** Reads the fields flagged in bitmask word bitmaskNum. A struct without bitmask fields has none. */
	public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException
	{
	}

	public void encode(XDROutputStream s) throws XDRException
	{
		int posBefore = s.getPos();
		// Size placeholder, patched once the body is written; the size includes its own int.
		XDRint.sencode(s, 0);

		XDRint.sencode(s, bitmasks.length);
		for(int i = 0; i < bitmasks.length; i++)
			XDRint.sencode(s, bitmasks[i]);
		// All the mask words come first, then the fields word by word, so a reader has every flag
		// before it reads any field.
		for(int i = 0; i < bitmasks.length; i++)
			encode32Fields(s, i, bitmasks[i]);

		int posAfter = s.getPos();
		s.setPos(posBefore);
		XDRint.sencode(s, posAfter - posBefore);
		s.setPos(posAfter);
	}

	public void decode(XDRInputStream s) throws XDRException
	{
		int begin = s.getPos();
		int size = XDRint.sdecode(s);
		int end = begin + size;

		int words = XDRint.sdecode(s);
		int[] received = new int[words];
		for(int i = 0; i < words; i++)
			received[i] = XDRint.sdecode(s);

		// Cleared first so that words this struct has but the sender did not send read as unset.
		clearBitmasks();
		// Words beyond this struct's own are read and dropped; their fields are passed over by the
		// jump to end.
		int known = Math.min(words, bitmasks.length);
		for(int i = 0; i < known; i++)
		{
			bitmasks[i] = received[i];
			decode32Fields(s, i, received[i]);
		}

		s.setPos(end);
	}
}
