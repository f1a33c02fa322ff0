/*
 * Base for tagged unions that encode as a length word, a selector and the selected field. The
 * length counts its own word, which lets decode jump past unknown selectors.
 */
package com.melsaro.infra.xdr_utils;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMarshaller;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;

public abstract class XDRUnion extends XDRCompound 
{
	/**
	 * -1 means no field is selected; any other value indexes fields.
	 */
	protected int selector = -1;
	protected XDRMarshaller[] fields;

	public void clear(){ selector = -1; }
	public int get_selector(){ return selector; }
	public boolean isEmpty(){ return selector == -1; }

	protected abstract XDRMarshaller createFieldElement(int i);
	protected abstract String[] getFieldNames(); 

	public void encode(XDROutputStream s) throws XDRException
	{
		int posBefore = s.getPos();
		// Writes a placeholder 0 so the real length can be written here later.
		XDRint.sencode(s, 0);

		XDRint.sencode(s, selector);

		if(selector != -1) 
			fields[selector].encode(s);

		int posAfter = s.getPos();
		// The size includes the length word, for example 4 + 4 + 4 = 12 when an int field follows.
		int size = posAfter - posBefore;

		// Goes back to the placeholder, writes the size, then returns to the end.
		s.setPos(posBefore);
		XDRint.sencode(s, size);
		s.setPos(posAfter);
	}

	public void decode(XDRInputStream s) throws XDRException 
	{
		int begin = s.getPos();
		int size = XDRint.sdecode(s);
		// end is taken from begin, so the length covers its own word, as encode writes it.
		int end = begin + size;

		selector = XDRint.sdecode(s);

		// Unknown selectors become -1 and their payload is skipped unread.
		if((selector >= fields.length) || (selector < 0))
			selector = -1;
		else 
		{
			if(fields[selector] == null) 
				fields[selector] = createFieldElement(selector);
			
			fields[selector].decode(s);
		}

		// Moving to end skips any payload bytes that were not read.
		s.setPos(end);
	}

	public String toString()
	{	
		if(selector == -1) 
			return "";
		else
			return fields[selector].toString();
	}

	protected static XDRUnion  genericDecode(byte[] stream, XDRUnion union) throws XDRException
	{
		XDRMemInputStream s = new XDRMemInputStream(stream);
		union.decode(s);

		return union;
	}
}
