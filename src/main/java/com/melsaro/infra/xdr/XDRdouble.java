/*
 * Marshals a double as 8 bytes. DataOutputStream.writeDouble builds them from the IEEE 754 bit
 * pattern, high byte first, and DataInputStream.readDouble reads them back. The byte-array streams
 * exist only for that conversion, and any IOException from them is rethrown as XDRException.
 */
package com.melsaro.infra.xdr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class XDRdouble implements XDRMarshaller
{

    public XDRdouble()
    {
    }

    public XDRdouble(double v)
    {
        this.v = v;
    }

    public void set(double v)
    {
        this.v = v;
    }

    public double get()
    {
        return v;
    }

    public void encode(XDROutputStream s)
        throws XDRException
    {
        
        try{
	        ByteArrayOutputStream bas = new ByteArrayOutputStream();
	        DataOutputStream ds = new DataOutputStream(bas);
	        // writeDouble emits exactly 8 bytes; for example, 1.0 becomes 3F F0 00 00 00 00 00 00.
	        ds.writeDouble(v);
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
        // Exactly 8 bytes are requested, matching what encode writes, and readDouble rebuilds the
        // value from them.
        byte b[] = new byte[8];
        s.read(b, 0, b.length);
        try{
	        ByteArrayInputStream bas = new ByteArrayInputStream(b);
	        DataInputStream ds = new DataInputStream(bas);
	        v = ds.readDouble();
	        ds.close();
	        bas.close();
        }catch (IOException e){
        	throw new XDRException(e.getMessage());
        }
        
    }

    public String toString()
    {
        return (new Double(v)).toString();
    }

    private double v;

    /**
     * The static helpers encode or decode a single value through a temporary instance.
     */
    public static void sencode(XDROutputStream s, double v)
        throws XDRException
    {
        new XDRdouble(v).encode(s);
    }

    public static double sdecode(XDRInputStream s)
        throws XDRException
    {
        XDRdouble r = new XDRdouble();
        r.decode(s);
        return r.get();
    }
}
