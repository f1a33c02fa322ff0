/*
 * Holds a transaction record of id, two rank bounds, name and description as an XDR struct with
 * optional fields. Presence bits in bitmasks[0] are 0x1 id, 0x2 rank_1_from, 0x4 rank_1_to, 0x8
 * name and 0x10 description. Setters raise a bit and clear methods drop it. encode32Fields writes
 * only flagged fields in that bit order, and decode32Fields reads in the same order. For example,
 * set_id(7) then set_name("x") leaves the word at 0x9, so the encoding carries id then name and
 * skips both ranks.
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
public class TransactionInfoXDR extends XDRStruct {

	private int id;
	private int rank_1_from;
	private int rank_1_to;
	private String name;
	private String description;

    public TransactionInfoXDR() {
	// A single flag word is enough for the five fields, bits 0x1 through 0x10.
	bitmasks=new int[1];
    }

    // A null name or description is skipped by its setter, so that field stays unflagged.
    public TransactionInfoXDR(int id, int rank_1_from, int rank_1_to, String name, String description) {
	this();
	set_id(id);
	set_rank_1_from(rank_1_from);
	set_rank_1_to(rank_1_to);
	set_name(name);
	set_description(description);
    }

    // Each shorter constructor sets a leading run of fields; the rest stay unflagged and are not
    // encoded.
    public TransactionInfoXDR(int id, int rank_1_from, int rank_1_to, String name) {
	this();
	set_id(id);
	set_rank_1_from(rank_1_from);
	set_rank_1_to(rank_1_to);
	set_name(name);
    }

    public TransactionInfoXDR(int id, int rank_1_from, int rank_1_to) {
	this();
	set_id(id);
	set_rank_1_from(rank_1_from);
	set_rank_1_to(rank_1_to);
    }

    public TransactionInfoXDR(int id, int rank_1_from) {
	this();
	set_id(id);
	set_rank_1_from(rank_1_from);
    }

    public TransactionInfoXDR(int id) {
	this();
	set_id(id);
    }

    public boolean is_id_set() {
	return ((bitmasks[0] & 0x00000001)!=0)?true:false;
    }
    public int get_id() {
	return id;
    }
    public TransactionInfoXDR set_id(int v) {
	id=v;
	bitmasks[0] |= 0x00000001;
	return this;
    }
    public void clear_id() {
	// Clearing an int field keeps its value in memory; only the flag decides whether it is
	// written.
	bitmasks[0] &= ~0x00000001;
    }
    public boolean is_rank_1_from_set() {
	return ((bitmasks[0] & 0x00000002)!=0)?true:false;
    }
    public int get_rank_1_from() {
	return rank_1_from;
    }
    public TransactionInfoXDR set_rank_1_from(int v) {
	rank_1_from=v;
	bitmasks[0] |= 0x00000002;
	return this;
    }
    public void clear_rank_1_from() {
	bitmasks[0] &= ~0x00000002;
    }
    public boolean is_rank_1_to_set() {
	return ((bitmasks[0] & 0x00000004)!=0)?true:false;
    }
    public int get_rank_1_to() {
	return rank_1_to;
    }
    public TransactionInfoXDR set_rank_1_to(int v) {
	rank_1_to=v;
	bitmasks[0] |= 0x00000004;
	return this;
    }
    public void clear_rank_1_to() {
	bitmasks[0] &= ~0x00000004;
    }
    public boolean is_name_set() {
	return ((bitmasks[0] & 0x00000008)!=0)?true:false;
    }
    public String get_name() {
	return name;
    }
    public TransactionInfoXDR set_name(String v) {
	// Null is ignored, so a name already set stays set and flagged.
	if(v==null)
	    return this;
	name=v;
	bitmasks[0] |= 0x00000008;
	return this;
    }
    public void clear_name() {
	bitmasks[0] &= ~0x00000008;
	name=null;
    }
    public boolean is_description_set() {
	return ((bitmasks[0] & 0x00000010)!=0)?true:false;
    }
    public String get_description() {
	return description;
    }
    public TransactionInfoXDR set_description(String v) {
	// Same rule as for name: a null description leaves the prior value and flag alone.
	if(v==null)
	    return this;
	description=v;
	bitmasks[0] |= 0x00000010;
	return this;
    }
    public void clear_description() {
	bitmasks[0] &= ~0x00000010;
	description=null;
    }

    public void clear() {
	// The strings are nulled but the three ints keep their values, now unflagged.
	clearBitmasks();
	name=null;
	description=null;
    }

    protected int getFieldsNumber() {
	// Must equal the number of flag bits in use, five.
	return 5;
    }


    public static TransactionInfoXDR decode(byte[]stream) throws XDRException {
	TransactionInfoXDR r=new TransactionInfoXDR();
	XDRMemInputStream s=new XDRMemInputStream(stream);
	r.decode(s);
	return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {

	switch (bitmaskNum) {
	// Only word 0 is handled; any other bitmaskNum writes nothing.
	case 0:		
	    // The order of these tests is the wire order and must match decode32Fields exactly.
	    if ((bitmask & 0x00000001) != 0) {
		XDRint.sencode(s, id);
	    }
	    if ((bitmask & 0x00000002) != 0) {
		XDRint.sencode(s, rank_1_from);
	    }
	    if ((bitmask & 0x00000004) != 0) {
		XDRint.sencode(s, rank_1_to);
	    }
	    if ((bitmask & 0x00000008) != 0) {
		XDRString.sencode(s, name);
	    }
	    if ((bitmask & 0x00000010) != 0) {
		XDRString.sencode(s, description);
	    }
	    break;
	}
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {

	switch (bitmaskNum) {
	case 0:		
	    // The reads mirror the encode order; a field whose bit is off keeps whatever value it had.
	    if ((bitmask & 0x00000001) != 0) {
		id = XDRint.sdecode(s);
	    }
	    if ((bitmask & 0x00000002) != 0) {
		rank_1_from = XDRint.sdecode(s);
	    }
	    if ((bitmask & 0x00000004) != 0) {
		rank_1_to = XDRint.sdecode(s);
	    }
	    if ((bitmask & 0x00000008) != 0) {
		name = XDRString.sdecode(s);
	    }
	    if ((bitmask & 0x00000010) != 0) {
		description = XDRString.sdecode(s);
	    }
	    break;
	}
    }

    public TransactionInfoXDR deepClone() throws XDRException {
	// The bytes are decoded back into a new object, so the copy has only the fields flagged at
	// call time.
	return decode(encode());	
    }
}
