/*
 * A typed list of AlertActionXDR kept in the inner list inherited from XDRSequence. Its XDR form
 * is an element count followed by each element's own encoding, in list order.
 * decode(XDRInputStream) clears the list before reading, so it replaces the contents rather than
 * appending. deepClone round-trips through bytes, so the copy shares no element objects with the
 * source. The copy constructors and addAll do share element references.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

public class AlertActionArrayXDR extends XDRSequence
{
	public AlertActionArrayXDR()
	{
	}

	/**
	 * This is a shallow copy: the new list holds the same element objects as m.
	 */
	public AlertActionArrayXDR(AlertActionArrayXDR m)
	{
		AlertActionXDR[] elements = m.toArray();
		for (int i = 0; i < elements.length; ++i)
		{
			this.add(elements[i]);
		}		
	}

	public AlertActionArrayXDR(AlertActionXDR[] values)
	{
		for(int i=0;i<values.length;++i)
			this.add(values[i]);
	}

	public AlertActionArrayXDR(int m)
	{
		super(m);
	}

	public void add(int i, AlertActionXDR v)
	{
		inner.add(i,v);
	}

    public boolean add(AlertActionXDR v)
    {
        return inner.add(v);
    }

    public boolean addAll(AlertActionArrayXDR m)
    {
		// Appending is done as an insert at the current size.
		return addAll(inner.size(), m);
    }

    /**
     * startIndex is a position in this list, where the elements of m are inserted in order. It
     * always returns true.
     */
    public boolean addAll(int startIndex, AlertActionArrayXDR m)
    {
		// Each element goes in one slot after the previous one, which keeps m's order. For
		// example, inserting [x, y] at 1 into [a, b] gives [a, x, y, b].
		AlertActionXDR[] elements = m.toArray();
		for (int i = 0; i < elements.length; ++i)
		{
			this.add(startIndex + i, elements[i]);
		}	
		
		return true;
    }

    public boolean contains(AlertActionXDR v)
    {
        return inner.contains(v);
    }


    public AlertActionXDR get(int i)
    {
        return (AlertActionXDR) inner.get(i);
    }

    public AlertActionXDR[] get()
    {
        return this.toArray();    
    }

    public int indexOf(AlertActionXDR v)
    {
        return inner.indexOf(v);
    }

    public int lastIndexOf(AlertActionXDR v)
    {
        return inner.lastIndexOf(v);
    }

    public AlertActionXDR remove(int i)
    {
        return (AlertActionXDR) inner.remove(i);
    }


    public AlertActionXDR set(int i, AlertActionXDR v)  
    {
    	// A null element is refused: the slot is not changed and null is returned.
    	if (v == null)
    	{
    		return null;  
    	}
    	else
    	{
   			return (AlertActionXDR) inner.set(i,v);          
    	}
    }

    public void set(AlertActionXDR[] m)  
    {
    	// The list is emptied first, so passing null leaves it empty.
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
	
	public AlertActionArrayXDR deepClone() throws XDRException
	{ 
		return decode(encode()); 
	}

    public AlertActionXDR[] toArray()
    {
        return (AlertActionXDR[]) inner.toArray(new AlertActionXDR[0]);
    }	

	public static AlertActionArrayXDR decode(byte[] buf) throws XDRException
	{
		AlertActionArrayXDR tmp = new AlertActionArrayXDR();
		XDRMemInputStream in = new XDRMemInputStream(buf);
		tmp.decode(in);
		return tmp;
	}

   	public void encode(XDROutputStream out) throws XDRException 
   	{
		XDRint.sencode( out, inner.size() );
		// Each element follows the count directly, and decode below must read them back in this
		// same order.
		for (int i=0;i< inner.size();++i) ((AlertActionXDR)inner.get(i)).encode(out);
	}

   	public void decode(XDRInputStream in) throws XDRException 
   	{
		clear();
		// A count of zero or less reads no elements and leaves the list empty.
		int len=XDRint.sdecode(in);
		for (int i=0;i<len;++i) 
		{
			AlertActionXDR temp;
			temp = new AlertActionXDR();
			temp.decode(in);
			inner.add(temp);
		}
	}
}
