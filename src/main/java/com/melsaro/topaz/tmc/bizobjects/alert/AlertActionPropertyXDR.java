/*
 * Holds one property of an alert action: five fields whose presence is tracked in bitmasks[0]. Bit
 * 0 is id, bit 1 action_id, bit 2 datatype, bit 3 name and bit 4 value. Each setter stores its
 * value and sets the matching bit. clear_ methods drop the bit, and for the strings also null the
 * field. encode32Fields writes only the fields whose bits are set in the given mask, in one fixed
 * order. decode32Fields reads them back in that same order, so the two must change together.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

public class AlertActionPropertyXDR extends XDRStruct
{
    private int id;
    private int action_id;
    private int datatype;
    private String name;
    private String value;

    public AlertActionPropertyXDR()
    {
        // Every setter and test indexes bitmasks[0], so each other constructor calls this one
        // first.
        bitmasks = new int[1];
    }

    /**
     * Each overload fills a leading run of fields. A null name or value given here leaves that bit
     * clear.
     */
    public AlertActionPropertyXDR(int id, int action_id, int datatype, String name, String value)
    {
       this();
       set_id(id);
       set_action_id(action_id);
       set_datatype(datatype);
       set_name(name);
       set_value(value);
    }
    
    public AlertActionPropertyXDR(int id, int action_id, int datatype, String name)
    {
       this();
       set_id(id);
       set_action_id(action_id);
       set_datatype(datatype);
       set_name(name);
    }
    
    public AlertActionPropertyXDR(int id, int action_id, int datatype)
    {
       this();
       set_id(id);
       set_action_id(action_id);
       set_datatype(datatype);
    }

    public AlertActionPropertyXDR(int id, int action_id)
    {
       this();
       set_id(id);
       set_action_id(action_id);
    }
    
    public AlertActionPropertyXDR(int id)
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

    public AlertActionPropertyXDR set_id(int m)
    {
		id=m;
		bitmasks[0] |= 0x0001;
		return this;            
    }
    
    public void clear_id()
    {
        // Only the bit is dropped: the old int stays in the field, but is_id_set now reports
        // false.
        bitmasks[0] &= ~0x0001;
    }
    public boolean is_action_id_set()
    {
        return (bitmasks[0] & 0x0002) != 0;
    }

    public int get_action_id()
    {
        return action_id;      
    }

    public AlertActionPropertyXDR set_action_id(int m)
    {
		action_id=m;
		bitmasks[0] |= 0x0002;
		return this;            
    }
    
    public void clear_action_id()
    {
        bitmasks[0] &= ~0x0002;
    }
    
    public boolean is_datatype_set()
    {
        return (bitmasks[0] & 0x0004) != 0;
    }

    public int get_datatype()
    {
        return datatype;      
    }

    public AlertActionPropertyXDR set_datatype(int m)
    {
		datatype=m;
		bitmasks[0] |= 0x0004;
		return this;            
    }
    
    public void clear_datatype()
    {
        bitmasks[0] &= ~0x0004;
    }
    public boolean is_name_set()
    {
        return (bitmasks[0] & 0x0008) != 0;
    }

    public String get_name()
    {
        return name;      
    }

    public AlertActionPropertyXDR set_name(String m)
    {
        // A null argument is ignored, so neither the field nor the bit changes. clear_name is the
        // way to unset the name.
        if(m != null)
        {
            name= m;
            bitmasks[0] |= 0x0008;
	    }
	    return this;            
    }
    
    public void clear_name()
    {
        bitmasks[0] &= ~0x0008;
        name=null;
    }
	public boolean is_value_set()
	{
		return (bitmasks[0] & 0x0010) != 0;
	}

	public String get_value()
	{
		return value;      
	}

	public AlertActionPropertyXDR set_value(String m)
	{
		if(m != null)
		{
			value= m;
			bitmasks[0] |= 0x0010;
		}
		return this;            
	}

	public void clear_value()
	{
        bitmasks[0] &= ~0x0010;
		value=null;
	}

	public void clear()
	{
		// Only the string fields are nulled here; the int fields keep their last values.
		clearBitmasks();
		name=null;
		value=null;
	}

	protected int getFieldsNumber()
	{
		// This matches the five presence bits used by the encode and decode methods below.
		return 5;
	}

	public static AlertActionPropertyXDR decode(byte[] stream)
        throws XDRException
	{
		AlertActionPropertyXDR result = new AlertActionPropertyXDR();
		XDRMemInputStream in = new XDRMemInputStream(stream);
		result.decode(in);
		return result;
	}
    
	public void encode32Fields(XDROutputStream out, int bitmaskNum, int bitmask) throws XDRException 
	{
		switch(bitmaskNum) {
		case 0:
			// Fields are written in the order id, action_id, datatype, name, value, skipping any
			// whose bit is clear. For example, bitmask 9 (bits 0 and 3) writes id and then name.
			if ((bitmask & (1 << 0)) != 0) XDRint.sencode( out, id );
			if ((bitmask & (1 << 1)) != 0) XDRint.sencode( out, action_id );
			if ((bitmask & (1 << 2)) != 0) XDRint.sencode( out, datatype );
			if ((bitmask & (1 << 3)) != 0) XDRString.sencode( out, name);
			if ((bitmask & (1 << 4)) != 0) XDRString.sencode( out, value);
			break;
		default:
			// Only mask word 0 carries fields, so any other word number writes nothing.
			break;
		}
	}

	public void decode32Fields(XDRInputStream in, int bitmaskNum,int bitmask) throws XDRException 
	{
		switch(bitmaskNum) {
		case 0:
			// This must read fields in the exact order encode32Fields writes them. Swapping any
			// two would misread every field after them in the stream.
			if ((bitmask & (1 << 0)) != 0) {
				id=XDRint.sdecode(in);
			}
			if ((bitmask & (1 << 1)) != 0) {
				action_id=XDRint.sdecode(in);
			}
			if ((bitmask & (1 << 2)) != 0) {
				datatype=XDRint.sdecode(in);
			}
			if ((bitmask & (1 << 3)) != 0) {
				 name=XDRString.sdecode(in) ;
			}
			if ((bitmask & (1 << 4)) != 0) {
				value=XDRString.sdecode(in) ;
			}
			break;
		default:
			break;
		}
	}
	
   public AlertActionPropertyXDR deepClone()   throws XDRException 
   { 
       // Copies by encoding this object to bytes and decoding them into a new instance.
       return decode(encode()); 
   }
}
