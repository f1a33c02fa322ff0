/*
 * Holds one alert action: id, type, name and a nested AlertActionPropertyArrayXDR. Their presence
 * bits in bitmasks[0] are 0, 1, 2 and 3. The setters set a bit together with the value; the object
 * setters skip null. encode32Fields writes the set fields in fixed order, with the nested list
 * written inline as its own count and elements. decode32Fields reads them back in the same order
 * and builds a new property list. deepClone goes through bytes, so a clone's properties are
 * separate objects.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

public class AlertActionXDR extends XDRStruct
{
    private int id;
    private int type;
    private String name;
    /**
     * Bit 3 of bitmasks[0] marks this field, and it is encoded inline through
     * AlertActionPropertyArrayXDR.encode.
     */
    private AlertActionPropertyArrayXDR alertActionProperties;

    public AlertActionXDR()
    {
        bitmasks = new int[1];
    }

    /**
     * If props is null, bit 3 stays clear and the field stays null.
     */
    public AlertActionXDR(int id, int type, String name, AlertActionPropertyArrayXDR props)
    {
       this();
       set_id(id);
       set_type(type);
       set_name(name);
       set_alertActionProperties(props);
    }
    
    public AlertActionXDR(int id, int type, String name)
    {
       this();
       set_id(id);
       set_type(type);
       set_name(name);
    }
    
    public AlertActionXDR(int id, int type)
    {
       this();
       set_id(id);
       set_type(type);
    }

    public AlertActionXDR(int id)
    {
       this();
       set_id(id);
    }

    public boolean is_id_set()
    {
        return (bitmasks[0] & 0x0001) != 0;
    }

    public int get_id()
    {
        return id;      
    }

    public AlertActionXDR set_id(int m)
    {
		id=m;
		bitmasks[0] |= 0x0001;
		return this;            
    }
    
    /**
     * Only the bit is cleared; the int field keeps its old value.
     */
    public void clear_id()
    {
        bitmasks[0] &= ~0x0001;
    }
    public boolean is_type_set()
    {
        return (bitmasks[0] & 0x0002) != 0;
    }

    public int get_type()
    {
        return type;      
    }

    public AlertActionXDR set_type(int m)
    {
		type=m;
		bitmasks[0] |= 0x0002;
		return this;            
    }
    
    public void clear_type()
    {
        bitmasks[0] &= ~0x0002;
    }
    
    public boolean is_name_set()
    {
        return (bitmasks[0] & 0x0004) != 0;
    }

    public String get_name()
    {
        return name;      
    }

    public AlertActionXDR set_name(String m)
    {
        if(m != null)
        {
            name= m;
            bitmasks[0] |= 0x0004;
	    }
	    return this;            
    }
    
    public void clear_name()
    {
        bitmasks[0] &= ~0x0004;
        name=null;
    }
	
    public boolean is_alertActionProperties_set()
    {
        return (bitmasks[0] & 0x0008) != 0;
    }

    public AlertActionPropertyArrayXDR get_alertActionProperties()
    {
        return alertActionProperties;
    }

    public AlertActionXDR set_alertActionProperties(AlertActionPropertyArrayXDR m)
    {
        // Stores the caller's list itself, not a copy, so later changes to that list show up here.
        // Null is ignored.
        if(m != null)
        {
            alertActionProperties= m;
            bitmasks[0] |= 0x0008;
	    }
	    return this;            
    }
	    
    public void clear_alertActionProperties()
    {
        bitmasks[0] &= ~0x0008;
        alertActionProperties=null;
    }
	public void clear()
	{
		// type and id are not reset here; only the name and the properties reference are nulled.
		clearBitmasks();
		name=null;
		alertActionProperties=null;
	}

	protected int getFieldsNumber()
	{
		// This matches the four presence bits handled below.
		return 4;
	}

	public static AlertActionXDR decode(byte[] stream)
        throws XDRException
	{
		AlertActionXDR result = new AlertActionXDR();
		XDRMemInputStream in = new XDRMemInputStream(stream);
		result.decode(in);
		return result;
	}
    
	public void encode32Fields(XDROutputStream out, int bitmaskNum, int bitmask) throws XDRException 
	{
		switch(bitmaskNum) 
		{
			case 0:
				if ((bitmask & (1 << 0)) != 0) XDRint.sencode( out, id );
				if ((bitmask & (1 << 1)) != 0) XDRint.sencode( out, type );
				if ((bitmask & (1 << 2)) != 0) XDRString.sencode( out, name);
				// The setter sets bit 3 only with a non-null list, and clear_alertActionProperties
				// drops both together. So when the bit is set, the list is there to encode itself.
				if ((bitmask & (1 << 3)) != 0) alertActionProperties.encode(out);
				break;
			default:
				break;
		}
	}

	public void decode32Fields(XDRInputStream in, int bitmaskNum,int bitmask) throws XDRException 
	{
		switch(bitmaskNum) 
		{
			case 0:
				if ((bitmask & (1 << 0)) != 0) 
				{
					id=XDRint.sdecode(in);
				}
				if ((bitmask & (1 << 1)) != 0) 
				{
					type=XDRint.sdecode(in);
				}
				if ((bitmask & (1 << 2)) != 0) 
				{
					 name=XDRString.sdecode(in) ;
				}
				if ((bitmask & (1 << 3)) != 0) 
				{
					// A new list is created on each decode, so a decoded action never shares
					// properties with another object.
					alertActionProperties=new AlertActionPropertyArrayXDR() ;
					alertActionProperties.decode(in);
				}
				break;
			default:
				break;
		}
	}
	
   public AlertActionXDR deepClone()   throws XDRException 
   { 
       // Because the nested list is decoded into new objects, the clone's properties are
       // independent of this object.
       return decode(encode()); 
   }
}
