/*
 * Holds one profile's ID and nine int counters, created with all zeros, with explicit values, or
 * from a JDBC row whose column names come from VersionCounter type constants. Counters are
 * incremented either by bit mask, where one call can raise several counters, or by a type name,
 * where one call raises at most one. getParams flattens the state into a Vector of a null slot,
 * the profile ID, then counter values in VersionCounter.COUNTER_FIELDS order.
 */
package com.melsaro.topaz.tmc.versioncounter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class holds the version counters of one profile
 */
@SuppressWarnings({"unchecked"})
class VersionCounterInfo {
    private int _profileID;
    private int _profileCounter;
    private int _alertCounter;
    private int _monitorCounter;
    private int _dialyMailCounter;
    private int _nmmtCounter;
    private int _rcaDbCounter;
    private int _glbTimePeriods;
    private int _profileContentCounter;
    private int _profileStateCounter;

    // Starts every counter at zero by delegating to the full constructor.
    VersionCounterInfo(int profileID) {
        this(profileID, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    VersionCounterInfo(int profileID, int profileCounter, int alertCounter, int monitorCounter, int dialyMailCounter, int nmmtCounter,
                              int rcaDbCounter, int glbTimePeriods, int profileContentCounter, int profileStateCounter) {
        _profileID         = profileID;
        _profileCounter    = profileCounter;
        _alertCounter      = alertCounter;
        _monitorCounter    = monitorCounter;
        _dialyMailCounter  = dialyMailCounter;
        _nmmtCounter       = nmmtCounter;
        _rcaDbCounter      = rcaDbCounter;
        _glbTimePeriods    = glbTimePeriods;
        _profileContentCounter = profileContentCounter;
        _profileStateCounter = profileStateCounter;
    }

    // Reads the row at the cursor's current position, so the caller must have advanced the
    // ResultSet first; by JDBC rules a SQL NULL column reads as 0, and a column label missing from
    // the query throws SQLException.
    VersionCounterInfo(ResultSet rs) throws SQLException {
        _profileID = rs.getInt("PROFILE_ID");
        _profileCounter = rs.getInt(VersionCounter.PROFILE_TYPE.getName());
        _alertCounter = rs.getInt(VersionCounter.ALERT_TYPE.getName());
        _monitorCounter = rs.getInt(VersionCounter.MONITOR_TYPE.getName());
        _dialyMailCounter = rs.getInt(VersionCounter.DAILY_MAIL_TYPE.getName());
        _nmmtCounter = rs.getInt(VersionCounter.NMMT_TYPE.getName());
        _rcaDbCounter = rs.getInt(VersionCounter.RCADB_TYPE.getName());
        _glbTimePeriods = rs.getInt(VersionCounter.GLB_TIME_PERIODS_TYPE.getName());
        _profileContentCounter = rs.getInt(VersionCounter.PROFILE_CONTENT_TYPE.getName());
        _profileStateCounter = rs.getInt(VersionCounter.PROFILE_STATE_TYPE.getName());
    }

    public int getProfileID() {
        return _profileID;
    }

    public int getProfileCounter() {
        return _profileCounter;
    }

    public int getAlertCounter() {
        return _alertCounter;
    }

    public int getMonitorCounter() {
        return _monitorCounter;
    }

    public int getDialyMailCounter() {
        return _dialyMailCounter;
    }

    public int getNmmtCounter() {
        return _nmmtCounter;
    }

    public int getRcaDbCounter() {
        return _rcaDbCounter;
    }

    public int getGlbTimePeriodsCounter() {
        return _glbTimePeriods;
    }

    // 511 is 0x1FF, the low nine bits, so each of the nine counters is incremented once.
    public void updateAll() {
        update(511); // all nine component bits
    }

    // Bit 0 selects the profile counter, bit 1 alert, bit 2 monitor, bit 3 daily mail, bit 4 nmmt,
    // bit 5 rcadb, bit 6 global time periods, bit 7 profile content and bit 8 profile state. For
    // example, mask 0x05 (1 | 4) increments only the profile and monitor counters. A mask of 0
    // changes nothing, and bits above bit 8 are ignored. Each increment wraps to Integer.MIN_VALUE
    // past Integer.MAX_VALUE.
    void update(int componentsMask) {
        if((componentsMask & 1) != 0)
            _profileCounter++;

        if((componentsMask & 2) != 0)
            _alertCounter++;

        if((componentsMask & 4) != 0)
            _monitorCounter++;

        if((componentsMask & 8) != 0)
            _dialyMailCounter++;

        if((componentsMask & 0x10) != 0)
            _nmmtCounter++;

        if((componentsMask & 0x20) != 0)
            _rcaDbCounter++;

        if((componentsMask & 0x40) != 0)
            _glbTimePeriods++;

        if((componentsMask & 0x80) != 0) {
            _profileContentCounter++;
        }

        if((componentsMask & 0x100) != 0) {
            _profileStateCounter++;
        }
    }

    // Compares componentsType with each type name in turn and increments only the first match. An
    // unknown name changes nothing, and a null name throws NullPointerException because equals is
    // called on it.
    void update(String componentsType) {
        if(componentsType.equals(VersionCounter.PROFILE_TYPE.getName()))
            _profileCounter++;
        else if(componentsType.equals(VersionCounter.ALERT_TYPE.getName()))
            _alertCounter++;
        else if(componentsType.equals(VersionCounter.MONITOR_TYPE.getName()))
            _monitorCounter++;
        else if(componentsType.equals(VersionCounter.DAILY_MAIL_TYPE.getName()))
            _dialyMailCounter++;
        else if(componentsType.equals(VersionCounter.NMMT_TYPE.getName()))
            _nmmtCounter++;
        else if(componentsType.equals(VersionCounter.RCADB_TYPE.getName()))
            _rcaDbCounter++;
        else if(componentsType.equals(VersionCounter.GLB_TIME_PERIODS_TYPE.getName()))
            _glbTimePeriods++;
        else if(componentsType.equals(VersionCounter.PROFILE_CONTENT_TYPE.getName()))
            _profileContentCounter++;
        else if(componentsType.equals(VersionCounter.PROFILE_STATE_TYPE.getName())) {
            _profileStateCounter++;
        }
    }

    // Keying the map by type constant lets the loop emit counters in COUNTER_FIELDS order rather
    // than field order. A COUNTER_FIELDS entry that is not one of the nine keys adds null.
    public Vector getParams() {
        HashMap map = new HashMap();
        map.put(VersionCounter.PROFILE_TYPE, new Integer(_profileCounter));
        map.put(VersionCounter.ALERT_TYPE, new Integer(_alertCounter));
        map.put(VersionCounter.MONITOR_TYPE, new Integer(_monitorCounter));
        map.put(VersionCounter.DAILY_MAIL_TYPE, new Integer(_dialyMailCounter));
        map.put(VersionCounter.NMMT_TYPE, new Integer(_nmmtCounter));
        map.put(VersionCounter.RCADB_TYPE, new Integer(_rcaDbCounter));
        map.put(VersionCounter.GLB_TIME_PERIODS_TYPE, new Integer(_glbTimePeriods));
        map.put(VersionCounter.PROFILE_CONTENT_TYPE, new Integer(_profileContentCounter));
        map.put(VersionCounter.PROFILE_STATE_TYPE, new Integer(_profileStateCounter));

        // The capacity covers the counters plus the leading null slot and the profile ID.
        Vector rslt = new Vector(VersionCounter.COUNTER_FIELDS.length + 2);
        // Keeps the profile ID at index 1 and the counters from index 2 on.
        rslt.addElement(null); // first slot is left empty
        rslt.addElement(new Integer(_profileID));

        for(int i=0; i < VersionCounter.COUNTER_FIELDS.length; i++) {
            rslt.addElement(map.get(VersionCounter.COUNTER_FIELDS[i]));
        }

        return rslt;
    }
}
