/*
 * XDR struct holding a location id and name, with the presence of each tracked in one bitmask int:
 * bit 1 for id and bit 2 for name. The setters turn bits on and the clear methods turn them off.
 * encode32Fields and decode32Fields write or read only the fields whose bits are set in the mask
 * they are given, always id before name. deepClone round-trips through bytes.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

public class LocationInfoXDR extends XDRStruct {

	private int id;
	private String name;

	public LocationInfoXDR() {
		super();
		// One int holds up to 32 presence bits, which is enough for the two fields.
		bitmasks = new int[1];
	}

	public LocationInfoXDR(int id, String name)
	{
		this();

		set_id(id);
		set_name(name);
	}

	public LocationInfoXDR(int id)
	{
		this();
		set_id(id);
	}

	public boolean is_id_set() {
		return (bitmasks[0] & 1) != 0;
	}

	public int get_id() {
		return id;
	}

	public LocationInfoXDR set_id(int value) {
		id = value;

		bitmasks[0] |= 1;
		return this;
	}

	/**
	 * Only the bit is cleared; the old id value stays in the field.
	 */
	public void clear_id() {
		bitmasks[0] &= ~1;
	}

	public boolean is_name_set() {
		return (bitmasks[0] & 2) != 0;
	}

	public String get_name() {
		return name;
	}

	/**
	 * A null value is ignored, so the previous name and its bit are kept. set_id(5) followed by
	 * set_name("x") leaves bitmasks[0] at 3.
	 */
	public LocationInfoXDR set_name(String value) {
        if(null != value)
        {
            this.name = value;
            bitmasks[0] |= 2;
        }
		return this;
	}

	public void clear_name() {
		bitmasks[0] &= ~2;

		name = null;
	}

	/**
	 * The id value is not reset, only its bit and the name.
	 */
	public void clear() {
		clearBitmasks();

		name = null;
	}

	protected int getFieldsNumber () {
		return 2;
	}

	public static LocationInfoXDR decode(byte[] stream) throws XDRException {
		LocationInfoXDR result = new LocationInfoXDR();

		XDRMemInputStream memStream = new XDRMemInputStream(stream);

		result.decode(memStream);

		return result;
	}

	public void encode32Fields(XDROutputStream stream, int bitmaskNum, int bitmask) throws XDRException {
		switch (bitmaskNum) {
			case 0: {
				if ((bitmask & 1) != 0)
					XDRint.sencode(stream, id);
				if ((bitmask & 2) != 0)
					XDRString.sencode(stream, name);
				break;
			}
		}
	}

	/**
	 * Only mask number 0 carries fields; any other number reads nothing from the stream.
	 */
	public void decode32Fields(XDRInputStream stream, int bitmaskNum, int bitmask) throws XDRException {
		switch (bitmaskNum) {
			case 0: {
				if ((bitmask & 1) != 0)
					id = XDRint.sdecode(stream);
				if ((bitmask & 2) != 0)
					name = XDRString.sdecode(stream);
				break;
			}
		}
	}

	public LocationInfoXDR deepClone () throws XDRException
	{
		return decode (encode());
	}

}
