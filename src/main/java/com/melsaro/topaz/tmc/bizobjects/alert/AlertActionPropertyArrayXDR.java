/*
 * Holds AlertActionPropertyXDR elements in the inner list inherited from XDRSequence, with typed
 * add, get, set and remove. The list encodes as its size followed by every element in order.
 * decode(XDRInputStream) first clears the list, then reads that size and decodes that many new
 * elements. AlertActionXDR writes and reads its properties through these two methods. deepClone
 * produces new element objects. The copy constructor and addAll keep the same references.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

public class AlertActionPropertyArrayXDR extends XDRSequence
{
	public AlertActionPropertyArrayXDR()
	{
	}

	/**
	 * Shallow copy: both lists point at the same property objects afterwards.
	 */
	public AlertActionPropertyArrayXDR(AlertActionPropertyArrayXDR m)
	{
		AlertActionPropertyXDR[] elements = m.toArray();
		for (int i = 0; i < elements.length; ++i)
		{
			this.add(elements[i]);
		}		
	}

	public AlertActionPropertyArrayXDR(AlertActionPropertyXDR[] values)
	{
		for(int i=0;i<values.length;++i)
			this.add(values[i]);
	}

	public AlertActionPropertyArrayXDR(int m)
	{
		super(m);
	}

	public void add(int i, AlertActionPropertyXDR v)
	{
		inner.add(i,v);
	}

    public boolean add(AlertActionPropertyXDR v)
    {
        return inner.add(v);
    }

    public boolean addAll(AlertActionPropertyArrayXDR m)
    {
		// Appends by inserting at index size(), reusing the positional overload.
		return addAll(inner.size(), m);
    }

    /**
     * startIndex is where the elements of m are inserted, in order. Returns true in every case.
     */
    public boolean addAll(int startIndex, AlertActionPropertyArrayXDR m)
    {
		// Element i of m lands at startIndex + i. For example, adding [p, q] at 0 to [r] yields
		// [p, q, r].
		AlertActionPropertyXDR[] elements = m.toArray();
		for (int i = 0; i < elements.length; ++i)
		{
			this.add(startIndex + i, elements[i]);
		}	
		
		return true;
    }

    public boolean contains(AlertActionPropertyXDR v)
    {
        return inner.contains(v);
    }


    public AlertActionPropertyXDR get(int i)
    {
        return (AlertActionPropertyXDR) inner.get(i);
    }

    public AlertActionPropertyXDR[] get()
    {
        return this.toArray();    
    }

    public int indexOf(AlertActionPropertyXDR v)
    {
        return inner.indexOf(v);
    }

    public int lastIndexOf(AlertActionPropertyXDR v)
    {
        return inner.lastIndexOf(v);
    }

    public AlertActionPropertyXDR remove(int i)
    {
        return (AlertActionPropertyXDR) inner.remove(i);
    }


    public AlertActionPropertyXDR set(int i, AlertActionPropertyXDR v)  
    {
    	// Passing null changes nothing and returns null instead of the replaced element.
    	if (v == null)
    	{
    		return null;  
    	}
    	else
    	{
   			return (AlertActionPropertyXDR) inner.set(i,v);          
    	}
    }

    public void set(AlertActionPropertyXDR[] m)  
    {
    	// Clearing comes first, so a null array empties the list rather than leaving it as it was.
    	this.clear();
    	if (m == null)
    	{
    		return;            
    	}
    	
    	for(int i=0;i<m.length;++i)
    	{
    		this.add(m[i]);
    	}
    }
	
	public AlertActionPropertyArrayXDR deepClone() throws XDRException
	{ 
		// The bytes are decoded into new property objects, so edits to the clone do not reach this
		// list.
		return decode(encode()); 
	}

    public AlertActionPropertyXDR[] toArray()
    {
        return (AlertActionPropertyXDR[]) inner.toArray(new AlertActionPropertyXDR[0]);
    }	

	public static AlertActionPropertyArrayXDR decode(byte[] buf) throws XDRException
	{
		AlertActionPropertyArrayXDR tmp = new AlertActionPropertyArrayXDR();
		XDRMemInputStream in = new XDRMemInputStream(buf);
		tmp.decode(in);
		return tmp;
	}

   	public void encode(XDROutputStream out) throws XDRException 
   	{
		// The size goes first so decode knows how many elements to read.
		XDRint.sencode( out, inner.size() );
		for (int i=0;i< inner.size();++i) ((AlertActionPropertyXDR)inner.get(i)).encode(out);
	}

   	public void decode(XDRInputStream in) throws XDRException 
   	{
		clear();
		// A decoded size of zero or below runs no iterations, so the list stays empty.
		int len=XDRint.sdecode(in);
		for (int i=0;i<len;++i) 
		{
			AlertActionPropertyXDR temp;
			temp = new AlertActionPropertyXDR();
			temp.decode(in);
			inner.add(temp);
		}
	}
}
