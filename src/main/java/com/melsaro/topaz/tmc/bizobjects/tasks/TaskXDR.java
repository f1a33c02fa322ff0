/*
 * A task record with five optional fields: id, session_id, type, name and schedules. Whether each
 * is present is tracked by one bit in bitmasks[0]: 0x1, 0x2, 0x4, 0x8 and 0x10, in that order.
 * Setters store the value and set the bit, and clear_ methods drop it. encode32Fields and
 * decode32Fields write and read only the fields whose bits are set, always in the same order, so
 * both sides must agree on that order for the bytes to line up.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

public class TaskXDR extends XDRStruct {
	private int id;
	private int session_id;
	private int type;
	private String name;
	private ScheduleArrayXDR schedules;

	public TaskXDR() {
		// One int word holds the presence bits for all five fields that getFieldsNumber reports.
		bitmasks = new int[1];
	}
	public TaskXDR(int id, int session_id, int type, String name, ScheduleArrayXDR schedules) {
		this();
		set_id(id);
		set_session_id(session_id);
		set_type(type);
		set_name(name);
		set_schedules(schedules);
	}
	public TaskXDR(int id, int session_id, int type, String name) {
		this();
		set_id(id);
		set_session_id(session_id);
		set_type(type);
		set_name(name);
	}
	public TaskXDR(int id, int session_id, int type) {
		this();
		set_id(id);
		set_session_id(session_id);
		set_type(type);
	}
	public TaskXDR(int id, int session_id) {
		this();
		set_id(id);
		set_session_id(session_id);
	}
	public TaskXDR(int id) {
		this();
		set_id(id);
	}
	public boolean is_id_set() {
		return (bitmasks[0] & 0x00000001) != 0;
	}
	public int get_id() {
		return id;
	}
	public TaskXDR set_id(int v) {
		this.id = v;
		bitmasks[0] |= 0x00000001;
		return this;
	}
	public void clear_id() {
		// Only the bit is cleared. get_id still returns the old value, but encode32Fields no
		// longer writes it.
		bitmasks[0] &= ~0x00000001;
	}
	public boolean is_session_id_set() {
		return (bitmasks[0] & 0x00000002) != 0;
	}
	public int get_session_id() {
		return session_id;
	}
	public TaskXDR set_session_id(int v) {
		this.session_id = v;
		bitmasks[0] |= 0x00000002;
		return this;
	}
	public void clear_session_id() {
		bitmasks[0] &= ~0x00000002;
	}
	public boolean is_type_set() {
		return (bitmasks[0] & 0x00000004) != 0;
	}
	public int get_type() {
		return type;
	}
	public TaskXDR set_type(int v) {
		this.type = v;
		bitmasks[0] |= 0x00000004;
		return this;
	}
	public void clear_type() {
		bitmasks[0] &= ~0x00000004;
	}
	public boolean is_name_set() {
		return (bitmasks[0] & 0x00000008) != 0;
	}
	public String get_name() {
		return name;
	}
	public TaskXDR set_name(String v) {
            // A null name is ignored: it is neither stored nor marked as set. Use clear_name to
            // remove a name.
            if (v != null) {name = v; bitmasks[0] |= 0x00000008;}
		return this;
	}
	public void clear_name() {
		bitmasks[0] &= ~0x00000008;
		this.name = null;
	}
	public boolean is_schedules_set() {
		return (bitmasks[0] & 0x00000010) != 0;
	}
	public ScheduleArrayXDR get_schedules() {
		return schedules;
	}
	public TaskXDR set_schedules(ScheduleArrayXDR v) {
            // As with set_name, a null value changes nothing, so is_schedules_set stays as it was.
            if (v != null) { schedules = v; bitmasks[0] |= 0x00000010;}
		return this;
	}
	public void clear_schedules() {
		bitmasks[0] &= ~0x00000010;
		this.schedules = null;
	}
	public void clear() {
		// The int fields keep their values here; only the two references are set to null.
		clearBitmasks();
		this.name = null;
		this.schedules = null;
	}
	protected int getFieldsNumber() {
		return 5;
	}
	public static TaskXDR decode(byte[]stream) throws XDRException {
		TaskXDR r = new TaskXDR();
		XDRMemInputStream s = new XDRMemInputStream(stream);
		r.decode(s);
		return r;
	}
	public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
		// Word 0 is the only bitmask word, so any other bitmaskNum writes nothing.
		switch(bitmaskNum) { 
			case 0: {
				// The order is id, session_id, type, name, schedules. Example: bitmask 0x5 writes
				// id and then type.
				if ((bitmask & 0x00000001) != 0) {
					XDRint.sencode(s, id);
				}
				if ((bitmask & 0x00000002) != 0) {
					XDRint.sencode(s, session_id);
				}
				if ((bitmask & 0x00000004) != 0) {
					XDRint.sencode(s, type);
				}
				if ((bitmask & 0x00000008) != 0) {
					XDRString.sencode(s, name);
				}
				if ((bitmask & 0x00000010) != 0) {
					this.schedules.encode(s);
				}
				break;
			}
		}
	}
	public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
		switch(bitmaskNum) { 
			case 0: {
				if ((bitmask & 0x00000001) != 0) {
					id = XDRint.sdecode(s);
				}
				if ((bitmask & 0x00000002) != 0) {
					session_id = XDRint.sdecode(s);
				}
				if ((bitmask & 0x00000004) != 0) {
					type = XDRint.sdecode(s);
				}
				if ((bitmask & 0x00000008) != 0) {
					name = XDRString.sdecode(s);
				}
				if ((bitmask & 0x00000010) != 0) {
					// A new ScheduleArrayXDR is created for each decode, so the decoded list never
					// shares one with another object.
					schedules = new ScheduleArrayXDR();
					this.schedules.decode(s);
				}
				break;
			}
		}
	}
	public TaskXDR deepClone() throws XDRException {
		// Round-tripping through the encoded bytes gives a copy with its own schedules list. Only
		// fields whose bits are set are carried over.
		return decode(encode());
	}
}
