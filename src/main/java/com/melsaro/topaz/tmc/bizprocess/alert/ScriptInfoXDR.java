package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

@SuppressWarnings(value={"all"})
public class ScriptInfoXDR extends XDRStruct {

	private int id;
	private String name;

    public ScriptInfoXDR() {
	bitmasks=new int[1];
    }

    public ScriptInfoXDR(int id, String name) {
	this();
	set_id(id);
	set_name(name);
    }

    public ScriptInfoXDR(int id) {
	this();
	set_id(id);
    }

    public boolean is_id_set() {
	return ((bitmasks[0] & 0x00000001)!=0)?true:false;
    }
    public int get_id() {
	return id;
    }
    public ScriptInfoXDR set_id(int v) {
	id=v;
	bitmasks[0] |= 0x00000001;
	return this;
    }
    // Only the flag is cleared; the id value stays in the field but is no longer encoded.
    public void clear_id() {
	bitmasks[0] &= ~0x00000001;
    }
    public boolean is_name_set() {
	return ((bitmasks[0] & 0x00000002)!=0)?true:false;
    }
    public String get_name() {
	return name;
    }
    // A null name is ignored; the flag and any earlier value stay as they were.
    public ScriptInfoXDR set_name(String v) {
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
	clearBitmasks();
	name=null;
    }

    protected int getFieldsNumber() {
	return 2;
    }


    public static ScriptInfoXDR decode(byte[]stream) throws XDRException {
	ScriptInfoXDR r=new ScriptInfoXDR();
	XDRMemInputStream s=new XDRMemInputStream(stream);
	r.decode(s);
	return r;
    }

    // Only fields whose bit is set are written, in bit order; decode32Fields reads them back in
    // the same order.
    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {

	switch (bitmaskNum) {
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

    // Round-trips through the encoded form, so the copy shares no state with this object.
    public ScriptInfoXDR deepClone() throws XDRException {
	return decode(encode());	
    }
}
