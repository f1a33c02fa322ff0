/*
 * Marshals a float as 4 bytes using DataOutputStream.writeFloat and DataInputStream.readFloat.
 * These store the IEEE 754 bit pattern, high byte first, and any IOException is rethrown as
 * XDRException. There are no static sencode or sdecode helpers here.
 */
package com.melsaro.infra.xdr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class XDRfloat implements XDRMarshaller
{

    public XDRfloat()
    {
    }

    public XDRfloat(float v)
    {
        this.v = v;
    }

    public void set(float v)
    {
        this.v = v;
    }

    public float get()
    {
        return v;
    }

    public void encode(XDROutputStream s)
        throws XDRException
    {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        try{
	        DataOutputStream ds = new DataOutputStream(bas);
	        // writeFloat emits exactly 4 bytes; for example, 1.0f becomes 3F 80 00 00.
	        ds.writeFloat(v);
	        byte b[] = bas.toByteArray();
	        s.write(b, 0, b.length);
	        ds.close();
	        bas.close();
        }catch (IOException e){
        	throw new XDRException(e.getMessage());
        }
    }

    public void decode(XDRInputStream s)
        throws XDRException
    {
        // 4 bytes are requested, matching what encode writes.
        byte b[] = new byte[4];
        s.read(b, 0, b.length);
        try{
	        ByteArrayInputStream bas = new ByteArrayInputStream(b);
	        DataInputStream ds = new DataInputStream(bas);
	        v = ds.readFloat();
	        ds.close();
	        bas.close();
        }catch (IOException e){
        	throw new XDRException(e.getMessage());
        }
    }

    public String toString()
    {
        return (new Float(v)).toString();
    }

    private float v;
}
