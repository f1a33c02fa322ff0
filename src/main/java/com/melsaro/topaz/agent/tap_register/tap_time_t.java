/*
 * Holds a time as eight optional fields and serializes them through the XDR struct base: six
 * calendar ints, the double dtime and gmt_diff. Each field owns one bit of bitmasks[0], from year
 * on bit 0 through gmt_diff on bit 7. encode32Fields and decode32Fields handle only the fields
 * whose bit is set, in that bit order. The fields are never checked against each other, so a set
 * year and a set dtime need not describe the same moment.
 */
package com.melsaro.topaz.agent.tap_register;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRdouble;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRStruct;

/**
 * A time: calendar fields, seconds since the epoch (dtime) and the difference from GMT.
 * Every field is optional.
 */
public class tap_time_t extends XDRStruct {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int sec;
    private double dtime;
    private int gmt_diff;

    public tap_time_t() {
        // Eight bits fit in one int, so one mask is allocated.
        bitmasks = new int[1];
    }

    public boolean is_year_set() {
        return (bitmasks[0] & (1 << 0)) != 0;
    }

    /**
     * Returns 0 both when year is unset and when it was set to 0; is_year_set tells them apart,
     * and the same holds for every getter here.
     */
    public int get_year() {
        return year;
    }

    /**
     * Values are stored without range checks, so a month of 13 or a negative hour is kept and
     * encoded as given; the bit is set even for 0.
     */
    public tap_time_t set_year(int v) {
        this.year = v;
        bitmasks[0] |= (1 << 0);
        return this;
    }

    public void clear_year() {
        bitmasks[0] &= ~(1 << 0);
        this.year = 0;
    }

    public boolean is_month_set() {
        return (bitmasks[0] & (1 << 1)) != 0;
    }

    public int get_month() {
        return month;
    }

    public tap_time_t set_month(int v) {
        this.month = v;
        bitmasks[0] |= (1 << 1);
        return this;
    }

    public void clear_month() {
        bitmasks[0] &= ~(1 << 1);
        this.month = 0;
    }

    public boolean is_day_set() {
        return (bitmasks[0] & (1 << 2)) != 0;
    }

    public int get_day() {
        return day;
    }

    public tap_time_t set_day(int v) {
        this.day = v;
        bitmasks[0] |= (1 << 2);
        return this;
    }

    public void clear_day() {
        bitmasks[0] &= ~(1 << 2);
        this.day = 0;
    }

    public boolean is_hour_set() {
        return (bitmasks[0] & (1 << 3)) != 0;
    }

    public int get_hour() {
        return hour;
    }

    public tap_time_t set_hour(int v) {
        this.hour = v;
        bitmasks[0] |= (1 << 3);
        return this;
    }

    public void clear_hour() {
        bitmasks[0] &= ~(1 << 3);
        this.hour = 0;
    }

    public boolean is_min_set() {
        return (bitmasks[0] & (1 << 4)) != 0;
    }

    public int get_min() {
        return min;
    }

    public tap_time_t set_min(int v) {
        this.min = v;
        bitmasks[0] |= (1 << 4);
        return this;
    }

    public void clear_min() {
        bitmasks[0] &= ~(1 << 4);
        this.min = 0;
    }

    public boolean is_sec_set() {
        return (bitmasks[0] & (1 << 5)) != 0;
    }

    public int get_sec() {
        return sec;
    }

    public tap_time_t set_sec(int v) {
        this.sec = v;
        bitmasks[0] |= (1 << 5);
        return this;
    }

    public void clear_sec() {
        bitmasks[0] &= ~(1 << 5);
        this.sec = 0;
    }

    public boolean is_dtime_set() {
        return (bitmasks[0] & (1 << 6)) != 0;
    }

    /**
     * dtime is the only floating-point field and is written with the XDR double encoder rather
     * than the int one.
     */
    public double get_dtime() {
        return dtime;
    }

    /**
     * dtime uses bit 6, value 64; a time with only dtime and gmt_diff set has mask 64 + 128 = 192.
     */
    public tap_time_t set_dtime(double v) {
        this.dtime = v;
        bitmasks[0] |= (1 << 6);
        return this;
    }

    public void clear_dtime() {
        bitmasks[0] &= ~(1 << 6);
        // Resets to 0.0, the same value as a field that was never set.
        this.dtime = 0;
    }

    public boolean is_gmt_diff_set() {
        return (bitmasks[0] & (1 << 7)) != 0;
    }

    public int get_gmt_diff() {
        return gmt_diff;
    }

    public tap_time_t set_gmt_diff(int v) {
        this.gmt_diff = v;
        bitmasks[0] |= (1 << 7);
        return this;
    }

    public void clear_gmt_diff() {
        bitmasks[0] &= ~(1 << 7);
        this.gmt_diff = 0;
    }

    public void clear() {
        // Resets bits and values together, so a cleared time encodes no fields.
        clearBitmasks();
        this.year = 0;
        this.month = 0;
        this.day = 0;
        this.hour = 0;
        this.min = 0;
        this.sec = 0;
        this.dtime = 0;
        this.gmt_diff = 0;
    }

    protected int getFieldsNumber() {
        // Counts the fields that have a bit, 0 through 7.
        return 8;
    }

    /**
     * Decodes a new time from the whole byte array; absent fields stay 0.
     */
    public static tap_time_t decode(byte[] stream) throws XDRException {
        tap_time_t r = new tap_time_t();
        r.decode(new XDRMemInputStream(stream));
        return r;
    }

    public void encode32Fields(XDROutputStream s, int bitmaskNum, int bitmask) throws XDRException {
        // Only bitmaskNum 0 carries fields; other indexes write nothing.
        if (bitmaskNum != 0) {
            return;
        }
        // The mask with all eight bits set is 255; fields are written in this order, and
        // decode32Fields must read them in the same order.
        if ((bitmask & (1 << 0)) != 0) {
            XDRint.sencode(s, year);
        }
        if ((bitmask & (1 << 1)) != 0) {
            XDRint.sencode(s, month);
        }
        if ((bitmask & (1 << 2)) != 0) {
            XDRint.sencode(s, day);
        }
        if ((bitmask & (1 << 3)) != 0) {
            XDRint.sencode(s, hour);
        }
        if ((bitmask & (1 << 4)) != 0) {
            XDRint.sencode(s, min);
        }
        if ((bitmask & (1 << 5)) != 0) {
            XDRint.sencode(s, sec);
        }
        if ((bitmask & (1 << 6)) != 0) {
            XDRdouble.sencode(s, dtime);
        }
        if ((bitmask & (1 << 7)) != 0) {
            XDRint.sencode(s, gmt_diff);
        }
    }

    public void decode32Fields(XDRInputStream s, int bitmaskNum, int bitmask) throws XDRException {
        if (bitmaskNum != 0) {
            return;
        }
        if ((bitmask & (1 << 0)) != 0) {
            year = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 1)) != 0) {
            month = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 2)) != 0) {
            day = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 3)) != 0) {
            hour = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 4)) != 0) {
            min = XDRint.sdecode(s);
        }
        if ((bitmask & (1 << 5)) != 0) {
            sec = XDRint.sdecode(s);
        }
        // Fields whose bit is clear keep their current value, so decoding into a reused time does
        // not zero them.
        if ((bitmask & (1 << 6)) != 0) {
            dtime = XDRdouble.sdecode(s);
        }
        if ((bitmask & (1 << 7)) != 0) {
            gmt_diff = XDRint.sdecode(s);
        }
    }

    /**
     * Copies by encoding and then decoding, so only the set fields carry over.
     */
    public tap_time_t deepClone() throws XDRException {
        return tap_time_t.decode(this.encode());
    }
}
