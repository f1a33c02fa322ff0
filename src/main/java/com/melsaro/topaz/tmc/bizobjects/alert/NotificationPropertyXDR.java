/*
 * Carries an optional name string and an optional value string, each tracked by a presence bit in
 * the single int of bitmasks. Setters store a non-null string and set its bit, and the clear
 * methods drop both the string and its bit. encode32Fields and decode32Fields write or read only
 * the strings whose bits are set, name before value. The static decode and deepClone build
 * instances from bytes through the inherited stream decode.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

public class NotificationPropertyXDR extends com.melsaro.infra.xdr_utils.XDRStruct 
{
	/**
	 * Bit positions in bitmasks[0]: name is bit 0 (mask 1) and value is bit 1 (mask 2), so a
	 * record with both set has mask 3.
	 */
	private static final int NAME_INDEX	= 0;  
	private static final int VALUE_INDEX	= 1;  
    private String name;
	private String value;




	public NotificationPropertyXDR(){
		// One int is enough because both field bits fit in group 0.
		bitmasks = new int[1];
	}



	public NotificationPropertyXDR(String initValueFor_name, String initValueFor_value)
	{
		this();

		set_name(initValueFor_name);
		set_value(initValueFor_value);
	}

	public NotificationPropertyXDR(
			String initValueFor_name)
	{
		this();

		set_name(initValueFor_name);
	}
	public boolean is_name_set()
	{
		return (bitmasks[0] & (1 << NAME_INDEX)) != 0;
	}

	public String get_name()
	{
		return name;
	}

	public NotificationPropertyXDR set_name(String newValue){
		// A null argument is ignored and leaves the previous name and its bit unchanged; only
		// clear_name unsets the field.
		if(newValue != null)
		{
			this.name = newValue;

			bitmasks[0] |= (1 << NAME_INDEX);
		}

		return this;
	}

	public void clear_name()
	{
		bitmasks[0] &= ~(1 << NAME_INDEX);

		name = null;
	}

	public boolean is_value_set()
	{
		return (bitmasks[0] & (1 << VALUE_INDEX)) != 0;
	}

	public String get_value()
	{
		return value;
	}

	public NotificationPropertyXDR set_value(String newValue){
		if(newValue != null)
		{
			this.value = newValue;

			bitmasks[0] |= (1 << VALUE_INDEX);
		}

		return this;
	}

	public void clear_value()
	{
		bitmasks[0] &= ~(1 << VALUE_INDEX);

		value = null;
	}

	public void clear()
	{
		clearBitmasks();

		name = null;
		value = null;
	}

	protected int getFieldsNumber()
	{
		// Must match the number of index constants above.
		return 2;
	}





	public static NotificationPropertyXDR decode(byte stream[]) throws com.melsaro.infra.xdr.XDRException{
	
		NotificationPropertyXDR result = new NotificationPropertyXDR();
		
		com.melsaro.infra.xdr.XDRMemInputStream input = new com.melsaro.infra.xdr.XDRMemInputStream(stream);
		
		result.decode(input);
	
		return result;
	}
	
	public void encode32Fields(com.melsaro.infra.xdr.XDROutputStream stream, int groupIndex, int bitmask)
		throws com.melsaro.infra.xdr.XDRException
	{
		switch(groupIndex)
		{
			case 0:
				// Name is written before value, and decode32Fields reads them in that same order;
				// only group 0 exists, so other group indexes write nothing.
				if((bitmask & (1 << NAME_INDEX)) != 0)
					com.melsaro.infra.xdr.XDRString.sencode(stream, name);
				if((bitmask & (1 << VALUE_INDEX)) != 0)
					com.melsaro.infra.xdr.XDRString.sencode(stream, value);
		}
	}
		
	public void decode32Fields(com.melsaro.infra.xdr.XDRInputStream stream, int groupIndex, int bitmask)
		throws com.melsaro.infra.xdr.XDRException
	{
		switch(groupIndex)
		{
			case 0:
				if((bitmask & (1 << NAME_INDEX)) != 0)
					name = com.melsaro.infra.xdr.XDRString.sdecode(stream);
				if((bitmask & (1 << VALUE_INDEX)) != 0)
					value = com.melsaro.infra.xdr.XDRString.sdecode(stream);
		}
	}
	
	public NotificationPropertyXDR deepClone() throws com.melsaro.infra.xdr.XDRException
	{
		// Round-trip copy: only fields whose bits are set are carried over to the new object.
		return NotificationPropertyXDR.decode(encode());
	}
}
