/*
 * Holds one schedule record as seventeen optional fields and converts it to and from an XDR byte
 * stream. Presence of each field is tracked by one bit of the inherited `bitmasks[0]` word: bit 0
 * for `id` through bit 16 for `summaryReports`. Each constructor and setter writes a value and
 * raises its bit, and each `clear_*` lowers it. `encode32Fields` and `decode32Fields` walk the
 * same bits in the same ascending order, so only raised fields travel on the wire. Both methods
 * must keep identical field order and bit numbers, or a decoded record would read values into the
 * wrong fields.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRString;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * Record with optional fields, where the base class drives encoding through the bitmask group
 * hooks and `getFieldsNumber`.
 */
public class ScheduleXDR extends XDRStruct {
	
	/**
	 * Each field below owns the bit equal to its declaration position, from `id` at bit 0 to
	 * `summaryReports` at bit 16. A field's value only counts when its bit is raised.
	 */
	private	 int	id;
	private	 int	session_id;
	private	 int	type;
	private	 int	sunday;
	private	 int	monday;
	private	 int	tuesday;
	private	 int	wednesday;
	private	 int	thursday;
	private	 int	friday;
	private	 int	saturday;
	private	 int	interval;
	private	 int	timezone;
	private	 int	timediff;
	private	 int	daylight_saving;
	private	 String	start_schedule;
	private	 String	end_schedule;
	private	 SummaryReportArrayXDR	summaryReports;

	/**
	 * A single int gives room for 32 presence bits, which covers the 17 used here. All bits start
	 * cleared, so a record built this way has no fields set.
	 */
	public ScheduleXDR() {
		bitmasks = new int[1];
	}

  /**
   * Telescoping constructors take a growing prefix of the fields in declaration order and raise
   * one bit per argument. For example, `new ScheduleXDR(5, 9, 1)` leaves `bitmasks[0]` at 0x7. A
   * null string or report argument leaves its bit cleared, because those setters ignore null.
   */
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int interval, int timezone, int timediff, int daylight_saving, String start_schedule, String end_schedule, SummaryReportArrayXDR summaryReports) {
	  // Must run first so that `bitmasks` exists before the setters write to it. Without it, every
	  // setter would fail on a null array.
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
		set_tuesday(tuesday);
		set_wednesday(wednesday);
		set_thursday(thursday);
		set_friday(friday);
		set_saturday(saturday);
		set_interval(interval);
		set_timezone(timezone);
		set_timediff(timediff);
		set_daylight_saving(daylight_saving);
		set_start_schedule(start_schedule);
		set_end_schedule(end_schedule);
		set_summaryReports(summaryReports);
	}
  /**
   * Same as the full constructor but leaves `summaryReports` unset, so bit 16 stays 0.
   */
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int interval, int timezone, int timediff, int daylight_saving, String start_schedule, String end_schedule) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
		set_tuesday(tuesday);
		set_wednesday(wednesday);
		set_thursday(thursday);
		set_friday(friday);
		set_saturday(saturday);
		set_interval(interval);
		set_timezone(timezone);
		set_timediff(timediff);
		set_daylight_saving(daylight_saving);
		set_start_schedule(start_schedule);
		set_end_schedule(end_schedule);
	}
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int interval, int timezone, int timediff, int daylight_saving, String start_schedule) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
		set_tuesday(tuesday);
		set_wednesday(wednesday);
		set_thursday(thursday);
		set_friday(friday);
		set_saturday(saturday);
		set_interval(interval);
		set_timezone(timezone);
		set_timediff(timediff);
		set_daylight_saving(daylight_saving);
		set_start_schedule(start_schedule);
	}
  /**
   * Sets only the fourteen int fields, so at most bits 0 to 13 are raised here, giving
   * `bitmasks[0]` = 0x3FFF.
   */
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int interval, int timezone, int timediff, int daylight_saving) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
		set_tuesday(tuesday);
		set_wednesday(wednesday);
		set_thursday(thursday);
		set_friday(friday);
		set_saturday(saturday);
		set_interval(interval);
		set_timezone(timezone);
		set_timediff(timediff);
		set_daylight_saving(daylight_saving);
	}
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int interval, int timezone, int timediff) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
		set_tuesday(tuesday);
		set_wednesday(wednesday);
		set_thursday(thursday);
		set_friday(friday);
		set_saturday(saturday);
		set_interval(interval);
		set_timezone(timezone);
		set_timediff(timediff);
	}
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int interval, int timezone) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
		set_tuesday(tuesday);
		set_wednesday(wednesday);
		set_thursday(thursday);
		set_friday(friday);
		set_saturday(saturday);
		set_interval(interval);
		set_timezone(timezone);
	}
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int interval) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
		set_tuesday(tuesday);
		set_wednesday(wednesday);
		set_thursday(thursday);
		set_friday(friday);
		set_saturday(saturday);
		set_interval(interval);
	}
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday, int tuesday, int wednesday, int thursday, int friday, int saturday) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
		set_tuesday(tuesday);
		set_wednesday(wednesday);
		set_thursday(thursday);
		set_friday(friday);
		set_saturday(saturday);
	}
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday, int tuesday, int wednesday, int thursday, int friday) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
		set_tuesday(tuesday);
		set_wednesday(wednesday);
		set_thursday(thursday);
		set_friday(friday);
	}
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday, int tuesday, int wednesday, int thursday) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
		set_tuesday(tuesday);
		set_wednesday(wednesday);
		set_thursday(thursday);
	}
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday, int tuesday, int wednesday) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
		set_tuesday(tuesday);
		set_wednesday(wednesday);
	}
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday, int tuesday) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
		set_tuesday(tuesday);
	}
  public ScheduleXDR(int id, int session_id, int type, int sunday, int monday) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
		set_monday(monday);
	}
  public ScheduleXDR(int id, int session_id, int type, int sunday) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
		set_sunday(sunday);
	}
  public ScheduleXDR(int id, int session_id, int type) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	  set_type(type);
	}
  public ScheduleXDR(int id, int session_id) {
	  this();
	  set_id(id);
	  set_session_id(session_id);
	}
  public ScheduleXDR(int id) {
	  this();
	  set_id(id);
	}


	/**
	 * Tests bit 0. The same pattern repeats below with the shift equal to the field's position;
	 * for example, `saturday` uses bit 9, which is mask 0x200.
	 */
	public boolean is_id_set() {
		return (bitmasks[0] & (0x1 << 0)) != 0;
	}

	public int get_id() {
		return id;
	}

	/**
	 * Returns `this`, so setters can be chained on one instance.
	 */
	public ScheduleXDR set_id(int v) {
		this.id = v;
		bitmasks[0] |= 0x1 << 0;
		return this;
	}

	/**
	 * Only lowers the bit; `id` keeps its old value and `get_id` still returns it. The bit alone
	 * decides whether the field is encoded.
	 */
	public void clear_id() {
		bitmasks[0] &= ~(0x1 << 0);
	}


	public boolean is_session_id_set() {
		return (bitmasks[0] & (0x1 << 1)) != 0;
	}

	public int get_session_id() {
		return session_id;
	}

	public ScheduleXDR set_session_id(int v) {
		this.session_id = v;
		bitmasks[0] |= 0x1 << 1;
		return this;
	}

	public void clear_session_id() {
		bitmasks[0] &= ~(0x1 << 1);
	}


	public boolean is_type_set() {
		return (bitmasks[0] & (0x1 << 2)) != 0;
	}

	public int get_type() {
		return type;
	}

	public ScheduleXDR set_type(int v) {
		this.type = v;
		bitmasks[0] |= 0x1 << 2;
		return this;
	}

	public void clear_type() {
		bitmasks[0] &= ~(0x1 << 2);
	}


	public boolean is_sunday_set() {
		return (bitmasks[0] & (0x1 << 3)) != 0;
	}

	public int get_sunday() {
		return sunday;
	}

	/**
	 * Bit 3 is mask 0x8. Setting it leaves the other day bits unchanged because the mask is OR-ed
	 * in.
	 */
	public ScheduleXDR set_sunday(int v) {
		this.sunday = v;
		bitmasks[0] |= 0x1 << 3;
		return this;
	}

	public void clear_sunday() {
		bitmasks[0] &= ~(0x1 << 3);
	}


	public boolean is_monday_set() {
		return (bitmasks[0] & (0x1 << 4)) != 0;
	}

	public int get_monday() {
		return monday;
	}

	public ScheduleXDR set_monday(int v) {
		this.monday = v;
		bitmasks[0] |= 0x1 << 4;
		return this;
	}

	public void clear_monday() {
		bitmasks[0] &= ~(0x1 << 4);
	}


	public boolean is_tuesday_set() {
		return (bitmasks[0] & (0x1 << 5)) != 0;
	}

	public int get_tuesday() {
		return tuesday;
	}

	public ScheduleXDR set_tuesday(int v) {
		this.tuesday = v;
		bitmasks[0] |= 0x1 << 5;
		return this;
	}

	public void clear_tuesday() {
		bitmasks[0] &= ~(0x1 << 5);
	}


	public boolean is_wednesday_set() {
		return (bitmasks[0] & (0x1 << 6)) != 0;
	}

	public int get_wednesday() {
		return wednesday;
	}

	public ScheduleXDR set_wednesday(int v) {
		this.wednesday = v;
		bitmasks[0] |= 0x1 << 6;
		return this;
	}

	public void clear_wednesday() {
		bitmasks[0] &= ~(0x1 << 6);
	}


	public boolean is_thursday_set() {
		return (bitmasks[0] & (0x1 << 7)) != 0;
	}

	public int get_thursday() {
		return thursday;
	}

	public ScheduleXDR set_thursday(int v) {
		this.thursday = v;
		bitmasks[0] |= 0x1 << 7;
		return this;
	}

	public void clear_thursday() {
		bitmasks[0] &= ~(0x1 << 7);
	}


	public boolean is_friday_set() {
		return (bitmasks[0] & (0x1 << 8)) != 0;
	}

	public int get_friday() {
		return friday;
	}

	public ScheduleXDR set_friday(int v) {
		this.friday = v;
		bitmasks[0] |= 0x1 << 8;
		return this;
	}

	public void clear_friday() {
		bitmasks[0] &= ~(0x1 << 8);
	}


	public boolean is_saturday_set() {
		return (bitmasks[0] & (0x1 << 9)) != 0;
	}

	public int get_saturday() {
		return saturday;
	}

	public ScheduleXDR set_saturday(int v) {
		this.saturday = v;
		bitmasks[0] |= 0x1 << 9;
		return this;
	}

	public void clear_saturday() {
		bitmasks[0] &= ~(0x1 << 9);
	}


	public boolean is_interval_set() {
		return (bitmasks[0] & (0x1 << 10)) != 0;
	}

	public int get_interval() {
		return interval;
	}

	public ScheduleXDR set_interval(int v) {
		this.interval = v;
		bitmasks[0] |= 0x1 << 10;
		return this;
	}

	public void clear_interval() {
		bitmasks[0] &= ~(0x1 << 10);
	}


	public boolean is_timezone_set() {
		return (bitmasks[0] & (0x1 << 11)) != 0;
	}

	public int get_timezone() {
		return timezone;
	}

	public ScheduleXDR set_timezone(int v) {
		this.timezone = v;
		bitmasks[0] |= 0x1 << 11;
		return this;
	}

	public void clear_timezone() {
		bitmasks[0] &= ~(0x1 << 11);
	}


	public boolean is_timediff_set() {
		return (bitmasks[0] & (0x1 << 12)) != 0;
	}

	public int get_timediff() {
		return timediff;
	}

	public ScheduleXDR set_timediff(int v) {
		this.timediff = v;
		bitmasks[0] |= 0x1 << 12;
		return this;
	}

	public void clear_timediff() {
		bitmasks[0] &= ~(0x1 << 12);
	}


	public boolean is_daylight_saving_set() {
		return (bitmasks[0] & (0x1 << 13)) != 0;
	}

	public int get_daylight_saving() {
		return daylight_saving;
	}

	public ScheduleXDR set_daylight_saving(int v) {
		this.daylight_saving = v;
		bitmasks[0] |= 0x1 << 13;
		return this;
	}

	public void clear_daylight_saving() {
		bitmasks[0] &= ~(0x1 << 13);
	}


	public boolean is_start_schedule_set() {
		return (bitmasks[0] & (0x1 << 14)) != 0;
	}

	public String get_start_schedule() {
		return start_schedule;
	}

	/**
	 * A null argument is ignored: both the stored string and the bit stay as they were. To unset
	 * this field, use `clear_start_schedule` instead.
	 */
	public ScheduleXDR set_start_schedule(String v) {
		if (v != null) {
			this.start_schedule = v;
			bitmasks[0] |= 0x1 << 14;
		}
		return this;
	}

	/**
	 * Unlike the int fields, this clear also drops the stored reference, so the getter returns
	 * null afterward.
	 */
	public void clear_start_schedule() {
		bitmasks[0] &= ~(0x1 << 14);
		start_schedule = null;
	}


	public boolean is_end_schedule_set() {
		return (bitmasks[0] & (0x1 << 15)) != 0;
	}

	public String get_end_schedule() {
		return end_schedule;
	}

	public ScheduleXDR set_end_schedule(String v) {
		if (v != null) {
			this.end_schedule = v;
			bitmasks[0] |= 0x1 << 15;
		}
		return this;
	}

	public void clear_end_schedule() {
		bitmasks[0] &= ~(0x1 << 15);
		end_schedule = null;
	}


	public boolean is_summaryReports_set() {
		return (bitmasks[0] & (0x1 << 16)) != 0;
	}

	public SummaryReportArrayXDR get_summaryReports() {
		return summaryReports;
	}

	/**
	 * Null is ignored here too. As a result, after a call through this setter the bit is only
	 * raised while `summaryReports` is non-null, and `encode32Fields` relies on that.
	 */
	public ScheduleXDR set_summaryReports(SummaryReportArrayXDR v) {
		if (v != null) {
			this.summaryReports = v;
			bitmasks[0] |= 0x1 << 16;
		}
		return this;
	}

	public void clear_summaryReports() {
		bitmasks[0] &= ~(0x1 << 16);
		summaryReports = null;
	}

	/**
	 * Resets all presence bits through the base helper and nulls the three reference fields. The
	 * int fields keep their values, but they are no longer reported as set.
	 */
	public void clear() {
		clearBitmasks();
		start_schedule = null;
		end_schedule = null;
		summaryReports = null;
	}

  /**
   * Must equal the number of presence bits in use, 17 (bits 0 to 16). Adding a field means raising
   * this count and extending both the encode and decode switches at the next bit.
   */
  protected int getFieldsNumber() {
    return 17;
  }

  /**
   * Builds an empty record, so every bit starts cleared, and then lets the inherited `decode` fill
   * it from an in-memory stream over the given bytes.
   */
  public static ScheduleXDR decode(byte[] stream) throws XDRException{
    ScheduleXDR r = new ScheduleXDR();
    XDRMemInputStream s = new XDRMemInputStream(stream);
    r.decode(s);
    return r;
  }

  /**
   * Called once per bitmask word; only word 0 exists here, so other values of `bitmaskNum` write
   * nothing. Fields are written strictly from bit 0 upward. For example, with mask 0x5 the method
   * writes `id` and then `type`, and nothing for `session_id`.
   */
  public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
    switch (bitmaskNum) {
    case 0:
      if (0 != (bitmask & (0x1 << 0)))
        XDRint.sencode(s, id);
      if (0 != (bitmask & (0x1 << 1)))
        XDRint.sencode(s, session_id);
      if (0 != (bitmask & (0x1 << 2)))
        XDRint.sencode(s, type);
      if (0 != (bitmask & (0x1 << 3)))
        XDRint.sencode(s, sunday);
      if (0 != (bitmask & (0x1 << 4)))
        XDRint.sencode(s, monday);
      if (0 != (bitmask & (0x1 << 5)))
        XDRint.sencode(s, tuesday);
      if (0 != (bitmask & (0x1 << 6)))
        XDRint.sencode(s, wednesday);
      if (0 != (bitmask & (0x1 << 7)))
        XDRint.sencode(s, thursday);
      if (0 != (bitmask & (0x1 << 8)))
        XDRint.sencode(s, friday);
      if (0 != (bitmask & (0x1 << 9)))
        XDRint.sencode(s, saturday);
      if (0 != (bitmask & (0x1 << 10)))
        XDRint.sencode(s, interval);
      if (0 != (bitmask & (0x1 << 11)))
        XDRint.sencode(s, timezone);
      if (0 != (bitmask & (0x1 << 12)))
        XDRint.sencode(s, timediff);
      if (0 != (bitmask & (0x1 << 13)))
        XDRint.sencode(s, daylight_saving);
      // Strings are written only when their bit is raised, so a cleared string that is null is
      // never passed to the encoder.
      if (0 != (bitmask & (0x1 << 14)))
        XDRString.sencode(s, start_schedule);
      if (0 != (bitmask & (0x1 << 15)))
        XDRString.sencode(s, end_schedule);
      // The nested array encodes itself onto the same stream. It is reached only when bit 16 is
      // set, which the setter only allows with a non-null value.
      if (0 != (bitmask & (0x1 << 16)))
        summaryReports.encode(s);

    }
  }

  /**
   * Mirrors `encode32Fields` in exactly the same bit order, reading one value for each raised bit
   * in the given mask. It assigns fields directly and does not touch `bitmasks` itself.
   */
  public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
	switch (bitmaskNum) {
	case 0:
      if (0 != (bitmask & (0x1 << 0)))
        this.id = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 1)))
        this.session_id = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 2)))
        this.type = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 3)))
        this.sunday = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 4)))
        this.monday = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 5)))
        this.tuesday = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 6)))
        this.wednesday = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 7)))
        this.thursday = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 8)))
        this.friday = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 9)))
        this.saturday = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 10)))
        this.interval = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 11)))
        this.timezone = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 12)))
        this.timediff = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 13)))
        this.daylight_saving = XDRint.sdecode(s);
      if (0 != (bitmask & (0x1 << 14)))
        this.start_schedule = XDRString.sdecode(s);
      if (0 != (bitmask & (0x1 << 15)))
        this.end_schedule = XDRString.sdecode(s);
      // A fresh array is created for each decode, so a previously held report list is replaced
      // rather than merged.
      if (0 != (bitmask & (0x1 << 16))) {
        this.summaryReports = new SummaryReportArrayXDR();
        this.summaryReports.decode(s);
      }
    }

  }

    /**
     * Copies the record by encoding it to bytes and decoding them into a new instance. Only fields
     * whose bits are raised are carried over, and the nested report array gets its own new object.
     */
    public ScheduleXDR deepClone() throws XDRException {
    return decode(this.encode());
    }

}
