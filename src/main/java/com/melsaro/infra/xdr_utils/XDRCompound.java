package com.melsaro.infra.xdr_utils;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRMarshaller;
import com.melsaro.infra.xdr.XDRMemOutputStream;

/**
 * Base of the composite XDR types (structs, unions, sequences): adds encoding to a byte array.
 */
public abstract class XDRCompound implements XDRMarshaller
{
	public byte[] encode() throws XDRException
	{
		// A new memory stream for each call, so the bytes hold only this object's own encoding.
		XDRMemOutputStream s = new XDRMemOutputStream();
		encode(s);
		return s.getBytes();
	}
}
