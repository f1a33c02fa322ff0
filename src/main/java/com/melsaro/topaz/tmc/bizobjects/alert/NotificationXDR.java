/*
 * Describes one notification as ten optional fields: six ints, three strings and a nested
 * NotificationPropertyArrayXDR. Each field is tracked by a presence bit in bitmasks[0]. Setters
 * store a value and set its bit; clear methods and clear() unset bits. encode32Fields and
 * decode32Fields then write or read only the fields whose bits are set, in index order. The static
 * decode and deepClone rebuild records from bytes. The nested property array is encoded inline
 * through its own count-and-elements codec.
 */
package com.melsaro.topaz.tmc.bizobjects.alert;

public class NotificationXDR extends com.melsaro.infra.xdr_utils.XDRStruct 
{
	/**
	 * One bit position in bitmasks[0] per field; for example, a record with only id and targetData
	 * set has mask 1 | 64 = 65.
	 */
	private static final int ID_INDEX	= 0;  
	private static final int TYPE_INDEX	= 1;  
	private static final int PROVIDERID_INDEX	= 2;  
	private static final int NOTIFICATIONFORMATID_INDEX	= 3;  
	private static final int SCHEDULINGSTART_INDEX	= 4;  
	private static final int SCHEDULINGEND_INDEX	= 5;  
	private static final int TARGETDATA_INDEX	= 6;  
	private static final int TARGETUSERNAME_INDEX	= 7;  
	private static final int TARGETPASSWORD_INDEX	= 8;  
	private static final int NOTIFICATIONPROPERTIES_INDEX	= 9;  
    /**
     * The int fields have no null state, so is_*_set is the only way to tell a stored 0 from an
     * unset field.
     */
    private int id;
	private int type;
	private int providerId;
	private int notificationFormatId;
	private int schedulingStart;
	private int schedulingEnd;
	private String targetData;
	private String targetUsername;
	private String targetPassword;
	/**
	 * Holds whatever array was last set or decoded, by reference.
	 */
	private NotificationPropertyArrayXDR notificationProperties;




	public NotificationXDR(){
		// All ten field bits (0 to 9) fit in the first int, so one group suffices.
		bitmasks = new int[1];
	}



	/**
	 * Null strings or a null array passed here leave those fields unset, because their setters
	 * ignore null.
	 */
	public NotificationXDR(int initValueFor_id, int initValueFor_type, int initValueFor_providerId, int initValueFor_notificationFormatId, int initValueFor_schedulingStart, int initValueFor_schedulingEnd, String initValueFor_targetData, String initValueFor_targetUsername, String initValueFor_targetPassword, NotificationPropertyArrayXDR initValueFor_notificationProperties)
	{
		this();

		set_id(initValueFor_id);
		set_type(initValueFor_type);
		set_providerId(initValueFor_providerId);
		set_notificationFormatId(initValueFor_notificationFormatId);
		set_schedulingStart(initValueFor_schedulingStart);
		set_schedulingEnd(initValueFor_schedulingEnd);
		set_targetData(initValueFor_targetData);
		set_targetUsername(initValueFor_targetUsername);
		set_targetPassword(initValueFor_targetPassword);
		set_notificationProperties(initValueFor_notificationProperties);
	}

	/**
	 * Each shorter constructor sets a leading run of fields in declaration order and leaves the
	 * rest unset. A later field can therefore only be given here by also supplying every earlier
	 * one; otherwise use the chained setters.
	 */
	public NotificationXDR(
			int initValueFor_id, int initValueFor_type, int initValueFor_providerId, int initValueFor_notificationFormatId, int initValueFor_schedulingStart, int initValueFor_schedulingEnd, String initValueFor_targetData, String initValueFor_targetUsername, String initValueFor_targetPassword)
	{
		this();

		set_id(initValueFor_id);
		set_type(initValueFor_type);
		set_providerId(initValueFor_providerId);
		set_notificationFormatId(initValueFor_notificationFormatId);
		set_schedulingStart(initValueFor_schedulingStart);
		set_schedulingEnd(initValueFor_schedulingEnd);
		set_targetData(initValueFor_targetData);
		set_targetUsername(initValueFor_targetUsername);
		set_targetPassword(initValueFor_targetPassword);
	}

	public NotificationXDR(
			int initValueFor_id, int initValueFor_type, int initValueFor_providerId, int initValueFor_notificationFormatId, int initValueFor_schedulingStart, int initValueFor_schedulingEnd, String initValueFor_targetData, String initValueFor_targetUsername)
	{
		this();

		set_id(initValueFor_id);
		set_type(initValueFor_type);
		set_providerId(initValueFor_providerId);
		set_notificationFormatId(initValueFor_notificationFormatId);
		set_schedulingStart(initValueFor_schedulingStart);
		set_schedulingEnd(initValueFor_schedulingEnd);
		set_targetData(initValueFor_targetData);
		set_targetUsername(initValueFor_targetUsername);
	}

	public NotificationXDR(
			int initValueFor_id, int initValueFor_type, int initValueFor_providerId, int initValueFor_notificationFormatId, int initValueFor_schedulingStart, int initValueFor_schedulingEnd, String initValueFor_targetData)
	{
		this();

		set_id(initValueFor_id);
		set_type(initValueFor_type);
		set_providerId(initValueFor_providerId);
		set_notificationFormatId(initValueFor_notificationFormatId);
		set_schedulingStart(initValueFor_schedulingStart);
		set_schedulingEnd(initValueFor_schedulingEnd);
		set_targetData(initValueFor_targetData);
	}

	public NotificationXDR(
			int initValueFor_id, int initValueFor_type, int initValueFor_providerId, int initValueFor_notificationFormatId, int initValueFor_schedulingStart, int initValueFor_schedulingEnd)
	{
		this();

		set_id(initValueFor_id);
		set_type(initValueFor_type);
		set_providerId(initValueFor_providerId);
		set_notificationFormatId(initValueFor_notificationFormatId);
		set_schedulingStart(initValueFor_schedulingStart);
		set_schedulingEnd(initValueFor_schedulingEnd);
	}

	public NotificationXDR(
			int initValueFor_id, int initValueFor_type, int initValueFor_providerId, int initValueFor_notificationFormatId, int initValueFor_schedulingStart)
	{
		this();

		set_id(initValueFor_id);
		set_type(initValueFor_type);
		set_providerId(initValueFor_providerId);
		set_notificationFormatId(initValueFor_notificationFormatId);
		set_schedulingStart(initValueFor_schedulingStart);
	}

	public NotificationXDR(
			int initValueFor_id, int initValueFor_type, int initValueFor_providerId, int initValueFor_notificationFormatId)
	{
		this();

		set_id(initValueFor_id);
		set_type(initValueFor_type);
		set_providerId(initValueFor_providerId);
		set_notificationFormatId(initValueFor_notificationFormatId);
	}

	public NotificationXDR(
			int initValueFor_id, int initValueFor_type, int initValueFor_providerId)
	{
		this();

		set_id(initValueFor_id);
		set_type(initValueFor_type);
		set_providerId(initValueFor_providerId);
	}

	public NotificationXDR(
			int initValueFor_id, int initValueFor_type)
	{
		this();

		set_id(initValueFor_id);
		set_type(initValueFor_type);
	}

	public NotificationXDR(
			int initValueFor_id)
	{
		this();

		set_id(initValueFor_id);
	}
	public boolean is_id_set()
	{
		return (bitmasks[0] & (1 << ID_INDEX)) != 0;
	}

	public int get_id()
	{
		return id;
	}

	/**
	 * Unlike the string setters, any int, including 0, is accepted and marks the field set.
	 */
	public NotificationXDR set_id(int newValue)
	{
		
		this.id = newValue;

		bitmasks[0] |= (1 << ID_INDEX);

		return this;
	}

	public void clear_id()
	{
		// Only the bit is cleared: id keeps its last value, so get_id still returns it, but it is
		// no longer encoded.
		bitmasks[0] &= ~(1 << ID_INDEX);
	}

	public boolean is_type_set()
	{
		return (bitmasks[0] & (1 << TYPE_INDEX)) != 0;
	}

	public int get_type()
	{
		return type;
	}

	public NotificationXDR set_type(int newValue)
	{
		
		this.type = newValue;

		bitmasks[0] |= (1 << TYPE_INDEX);

		return this;
	}

	public void clear_type()
	{
		// Same as clear_id: the stored int stays and only its bit is dropped.
		bitmasks[0] &= ~(1 << TYPE_INDEX);
	}

	public boolean is_providerId_set()
	{
		return (bitmasks[0] & (1 << PROVIDERID_INDEX)) != 0;
	}

	public int get_providerId()
	{
		return providerId;
	}

	public NotificationXDR set_providerId(int newValue)
	{
		
		this.providerId = newValue;

		bitmasks[0] |= (1 << PROVIDERID_INDEX);

		return this;
	}

	public void clear_providerId()
	{
		bitmasks[0] &= ~(1 << PROVIDERID_INDEX);
	}

	public boolean is_notificationFormatId_set()
	{
		return (bitmasks[0] & (1 << NOTIFICATIONFORMATID_INDEX)) != 0;
	}

	public int get_notificationFormatId()
	{
		return notificationFormatId;
	}

	public NotificationXDR set_notificationFormatId(int newValue)
	{
		
		this.notificationFormatId = newValue;

		bitmasks[0] |= (1 << NOTIFICATIONFORMATID_INDEX);

		return this;
	}

	public void clear_notificationFormatId()
	{
		bitmasks[0] &= ~(1 << NOTIFICATIONFORMATID_INDEX);
	}

	public boolean is_schedulingStart_set()
	{
		return (bitmasks[0] & (1 << SCHEDULINGSTART_INDEX)) != 0;
	}

	public int get_schedulingStart()
	{
		return schedulingStart;
	}

	public NotificationXDR set_schedulingStart(int newValue)
	{
		
		this.schedulingStart = newValue;

		bitmasks[0] |= (1 << SCHEDULINGSTART_INDEX);

		return this;
	}

	public void clear_schedulingStart()
	{
		bitmasks[0] &= ~(1 << SCHEDULINGSTART_INDEX);
	}

	public boolean is_schedulingEnd_set()
	{
		return (bitmasks[0] & (1 << SCHEDULINGEND_INDEX)) != 0;
	}

	public int get_schedulingEnd()
	{
		return schedulingEnd;
	}

	public NotificationXDR set_schedulingEnd(int newValue)
	{
		
		this.schedulingEnd = newValue;

		bitmasks[0] |= (1 << SCHEDULINGEND_INDEX);

		return this;
	}

	public void clear_schedulingEnd()
	{
		bitmasks[0] &= ~(1 << SCHEDULINGEND_INDEX);
	}

	public boolean is_targetData_set()
	{
		return (bitmasks[0] & (1 << TARGETDATA_INDEX)) != 0;
	}

	public String get_targetData()
	{
		return targetData;
	}

	public NotificationXDR set_targetData(String newValue){
		// Null is ignored and keeps the previous string and its bit; only clear_targetData unsets
		// the field.
		if(newValue != null)
		{
			this.targetData = newValue;

			bitmasks[0] |= (1 << TARGETDATA_INDEX);
		}

		return this;
	}

	public void clear_targetData()
	{
		// Both the bit and the string are dropped, so get_targetData returns null afterward.
		bitmasks[0] &= ~(1 << TARGETDATA_INDEX);

		targetData = null;
	}

	public boolean is_targetUsername_set()
	{
		return (bitmasks[0] & (1 << TARGETUSERNAME_INDEX)) != 0;
	}

	public String get_targetUsername()
	{
		return targetUsername;
	}

	public NotificationXDR set_targetUsername(String newValue){
		if(newValue != null)
		{
			this.targetUsername = newValue;

			bitmasks[0] |= (1 << TARGETUSERNAME_INDEX);
		}

		return this;
	}

	public void clear_targetUsername()
	{
		bitmasks[0] &= ~(1 << TARGETUSERNAME_INDEX);

		targetUsername = null;
	}

	public boolean is_targetPassword_set()
	{
		return (bitmasks[0] & (1 << TARGETPASSWORD_INDEX)) != 0;
	}

	public String get_targetPassword()
	{
		return targetPassword;
	}

	public NotificationXDR set_targetPassword(String newValue){
		if(newValue != null)
		{
			this.targetPassword = newValue;

			bitmasks[0] |= (1 << TARGETPASSWORD_INDEX);
		}

		return this;
	}

	public void clear_targetPassword()
	{
		bitmasks[0] &= ~(1 << TARGETPASSWORD_INDEX);

		targetPassword = null;
	}

	public boolean is_notificationProperties_set()
	{
		return (bitmasks[0] & (1 << NOTIFICATIONPROPERTIES_INDEX)) != 0;
	}

	public NotificationPropertyArrayXDR get_notificationProperties()
	{
		return notificationProperties;
	}

	/**
	 * Stores the caller's array itself, not a copy, so later changes to that array show up here
	 * and in what is encoded.
	 */
	public NotificationXDR set_notificationProperties(NotificationPropertyArrayXDR newValue){
		if(newValue != null)
		{
			this.notificationProperties = newValue;

			bitmasks[0] |= (1 << NOTIFICATIONPROPERTIES_INDEX);
		}

		return this;
	}

	public void clear_notificationProperties()
	{
		bitmasks[0] &= ~(1 << NOTIFICATIONPROPERTIES_INDEX);

		notificationProperties = null;
	}

	public void clear()
	{
		// Every presence bit is cleared, but only the reference fields are nulled. The six int
		// fields keep their values until overwritten, though they are no longer encoded.
		clearBitmasks();

		targetData = null;
		targetUsername = null;
		targetPassword = null;
		notificationProperties = null;
	}

	protected int getFieldsNumber()
	{
		// Must equal the number of index constants (0 to 9).
		return 10;
	}





	public static NotificationXDR decode(byte stream[]) throws com.melsaro.infra.xdr.XDRException{
	
		// Builds a new record and fills it from the whole byte array through the inherited stream
		// decode.
		NotificationXDR result = new NotificationXDR();
		
		com.melsaro.infra.xdr.XDRMemInputStream input = new com.melsaro.infra.xdr.XDRMemInputStream(stream);
		
		result.decode(input);
	
		return result;
	}
	
	public void encode32Fields(com.melsaro.infra.xdr.XDROutputStream stream, int groupIndex, int bitmask)
		throws com.melsaro.infra.xdr.XDRException
	{
		// Only fields whose bits are set in bitmask are written, always in index order from id to
		// notificationProperties. decode32Fields reads in the same order, so a new field must be
		// added at the same place in both. For example, mask 65 writes id and then targetData, and
		// nothing else.
		switch(groupIndex)
		{
			case 0:
				if((bitmask & (1 << ID_INDEX)) != 0)
					com.melsaro.infra.xdr.XDRint.sencode(stream, id);
				if((bitmask & (1 << TYPE_INDEX)) != 0)
					com.melsaro.infra.xdr.XDRint.sencode(stream, type);
				if((bitmask & (1 << PROVIDERID_INDEX)) != 0)
					com.melsaro.infra.xdr.XDRint.sencode(stream, providerId);
				if((bitmask & (1 << NOTIFICATIONFORMATID_INDEX)) != 0)
					com.melsaro.infra.xdr.XDRint.sencode(stream, notificationFormatId);
				if((bitmask & (1 << SCHEDULINGSTART_INDEX)) != 0)
					com.melsaro.infra.xdr.XDRint.sencode(stream, schedulingStart);
				if((bitmask & (1 << SCHEDULINGEND_INDEX)) != 0)
					com.melsaro.infra.xdr.XDRint.sencode(stream, schedulingEnd);
				if((bitmask & (1 << TARGETDATA_INDEX)) != 0)
					com.melsaro.infra.xdr.XDRString.sencode(stream, targetData);
				if((bitmask & (1 << TARGETUSERNAME_INDEX)) != 0)
					com.melsaro.infra.xdr.XDRString.sencode(stream, targetUsername);
				if((bitmask & (1 << TARGETPASSWORD_INDEX)) != 0)
					com.melsaro.infra.xdr.XDRString.sencode(stream, targetPassword);
				// The nested array writes its own count and then its elements inline, in the
				// middle of this record's data.
				if((bitmask & (1 << NOTIFICATIONPROPERTIES_INDEX)) != 0)
					notificationProperties.encode(stream);
		}
	}
		
	public void decode32Fields(com.melsaro.infra.xdr.XDRInputStream stream, int groupIndex, int bitmask)
		throws com.melsaro.infra.xdr.XDRException
	{
		// Mirrors encode32Fields step by step. Fields whose bits are clear are not touched and
		// keep whatever this object already held; only group 0 is handled.
		switch(groupIndex)
		{
			case 0:
				if((bitmask & (1 << ID_INDEX)) != 0)
					id = com.melsaro.infra.xdr.XDRint.sdecode(stream);
				if((bitmask & (1 << TYPE_INDEX)) != 0)
					type = com.melsaro.infra.xdr.XDRint.sdecode(stream);
				if((bitmask & (1 << PROVIDERID_INDEX)) != 0)
					providerId = com.melsaro.infra.xdr.XDRint.sdecode(stream);
				if((bitmask & (1 << NOTIFICATIONFORMATID_INDEX)) != 0)
					notificationFormatId = com.melsaro.infra.xdr.XDRint.sdecode(stream);
				if((bitmask & (1 << SCHEDULINGSTART_INDEX)) != 0)
					schedulingStart = com.melsaro.infra.xdr.XDRint.sdecode(stream);
				if((bitmask & (1 << SCHEDULINGEND_INDEX)) != 0)
					schedulingEnd = com.melsaro.infra.xdr.XDRint.sdecode(stream);
				if((bitmask & (1 << TARGETDATA_INDEX)) != 0)
					targetData = com.melsaro.infra.xdr.XDRString.sdecode(stream);
				if((bitmask & (1 << TARGETUSERNAME_INDEX)) != 0)
					targetUsername = com.melsaro.infra.xdr.XDRString.sdecode(stream);
				if((bitmask & (1 << TARGETPASSWORD_INDEX)) != 0)
					targetPassword = com.melsaro.infra.xdr.XDRString.sdecode(stream);
				if((bitmask & (1 << NOTIFICATIONPROPERTIES_INDEX)) != 0)
				{
					// A new array is made on each decode instead of refilling the old one, so an
					// array reference obtained earlier is not changed by decoding.
					notificationProperties = new NotificationPropertyArrayXDR();
					notificationProperties.decode(stream);
				}							
		}
	}
	
	public NotificationXDR deepClone() throws com.melsaro.infra.xdr.XDRException
	{
		// Round-trip copy: only set fields are carried. A cleared int that still holds a value
		// here is left at its default 0 in the copy, and the properties array and its elements are
		// new objects.
		return NotificationXDR.decode(encode());
	}
}
