/*
 * Holds an organization record, an int id and a name, as an XDR struct whose fields are each
 * optional. Each field has one presence bit in bitmasks[0]: 0x1 for id and 0x2 for name. Setters
 * raise the bit and the clear methods drop it. encode32Fields writes only the flagged fields, id
 * before name, and decode32Fields reads them back in the same order, so the two methods must
 * change together for bytes to round-trip.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

@SuppressWarnings(value={"all"})
public class OrganizationInfoXDR extends XDRStruct {

	private int id;
	private String name;

    public OrganizationInfoXDR() {
	// One flag word covers both fields, and every bit test below reads word 0.
	bitmasks=new int[1];
    }

    public OrganizationInfoXDR(int id, String name) {
	this();
	set_id(id);
	set_name(name);
    }

    public OrganizationInfoXDR(int id) {
	this();
	set_id(id);
    }

    public boolean is_id_set() {
	return ((bitmasks[0] & 0x00000001)!=0)?true:false;
    }
    public int get_id() {
	return id;
    }
    public OrganizationInfoXDR set_id(int v) {
	id=v;
	bitmasks[0] |= 0x00000001;
	return this;
    }
    public void clear_id() {
	// Only the flag is dropped; id keeps its old value but is no longer encoded.
	bitmasks[0] &= ~0x00000001;
    }
    public boolean is_name_set() {
	return ((bitmasks[0] & 0x00000002)!=0)?true:false;
    }
    public String get_name() {
	return name;
    }
    public OrganizationInfoXDR set_name(String v) {
	// A null name is ignored, so the old name and its flag stay as they were.
	if(v==null)
	    return this;
	name=v;
	bitmasks[0] |= 0x00000002;
	return this;
    }
    public void clear_name() {
	bitmasks[0] &= ~0x00000002;
	name=null;
    }

    public void clear() {
	// All flags go off; id keeps its stale value but, being unflagged, is not written.
	clearBitmasks();
	name=null;
    }

    protected int getFieldsNumber() {
	// Must match the number of flag bits used, 0x1 and 0x2.
	return 2;
    }


    public static OrganizationInfoXDR decode(byte[]stream) throws XDRException {
	OrganizationInfoXDR r=new OrganizationInfoXDR();
	XDRMemInputStream s=new XDRMemInputStream(stream);
	r.decode(s);
	return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {

	switch (bitmaskNum) {
	// Only word 0 exists, so any other bitmaskNum writes nothing.
	case 0:		
	    if ((bitmask & 0x00000001) != 0) {
		XDRint.sencode(s, id);
	    }
	    if ((bitmask & 0x00000002) != 0) {
		XDRString.sencode(s, name);
	    }
	    break;
	}
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {

	switch (bitmaskNum) {
	case 0:		
	    if ((bitmask & 0x00000001) != 0) {
		id = XDRint.sdecode(s);
	    }
	    if ((bitmask & 0x00000002) != 0) {
		name = XDRString.sdecode(s);
	    }
	    break;
	}
    }

    public OrganizationInfoXDR deepClone() throws XDRException {
	// The copy is made by encoding to bytes and parsing them back, so only fields flagged at call
	// time carry over.
	return decode(encode());	
    }
}
