/*
 * Base data holder for a schedule or downtime: a name, description, type, start and end times,
 * flags for excluded and recursive, an int period type, and an optional CMDB id. Nested classes
 * hold integer code tables for days, months, position in a cycle and period types. Name and
 * description can be read raw or passed through Translator for a locale, and toString dumps every
 * field for logging.
 */
package com.melsaro.am.schedule.backend.schedules;

import com.melsaro.am.schedule.entities.ScheduleType;
import com.melsaro.am.schedule.util.Translator;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Locale;

/**
 * Represents a downtime or a schedule
 */
public class Schedule  {

    /**
     * Day codes run from Sunday as 1 to Saturday as 7; WEEK_DAY is -1, the value
     * ScheduleDefinitionParameters stores in its every field for the token ew.
     */
    public final static class DAYS {
        public final static Integer SUNDAY = new Integer(1);
        public final static Integer MONDAY = new Integer(2);
        public final static Integer TUESDAY = new Integer(3);
        public final static Integer WEDNESDAY = new Integer(4);
        public final static Integer THURSDAY = new Integer(5);
        public final static Integer FRIDAY = new Integer(6);
        public final static Integer SATURDAY = new Integer(7);
        public final static Integer WEEK_DAY = new Integer(-1);
    }

    /**
     * Month codes are 1-based, so January is 1 and December is 12.
     */
    public final static class MONTHS {
        public final static Integer JANUARY = new Integer(1);
        public final static Integer FEBRUARY = new Integer(2);
        public final static Integer MARCH = new Integer(3);
        public final static Integer APRIL = new Integer(4);
        public final static Integer MAY = new Integer(5);
        public final static Integer JUNE = new Integer(6);
        public final static Integer JULY = new Integer(7);
        public final static Integer AUGUST = new Integer(8);
        public final static Integer SEPTEMBER = new Integer(9);
        public final static Integer OCTOBER = new Integer(10);
        public final static Integer NOVEMBER = new Integer(11);
        public final static Integer DECEMBER = new Integer(12);
    }

    /**
     * Positions within a cycle, first through fifth; LAST is -1, outside the range 1 to 5 of the
     * counted positions.
     */
    public final static class CRONOLOGY {
        public final static int FIRST = 1;
        public final static int SECOND = 2;
        public final static int THIRD = 3;
        public final static int FORTH = 4;
        public final static int FIFTH = 5;
        public final static int LAST = -1;
    }

    /**
     * NONE is 0, which is also the value _periodType holds until setPeriodType is called, since
     * int fields default to zero.
     */
    public final static class PERIOD_TYPES {
        public final static int ONCE = 1;
        public final static int DAILY = 2;
        public final static int WEEKLY = 3;
        public final static int MONTHLY = 4;
        public final static int YEARLY = 5;
        public final static int COMPOUND = 6;
        public final static int NONE = 0;
    }

	/**
	 * Null until setId is called; toString and getStringId both handle the null case.
	 */
	protected CmdbObjectID	_cmdbID;	// mapping to the CMDB entity...
    protected String _name;
    protected String _description;
    protected ScheduleType _type;

    /**
     * Both times are plain longs with no unit conversion in this class; they start at 0 and the
     * two flags at false.
     */
    protected long _startTime;
    protected long _endTime;
    protected boolean _excluded;
    protected boolean _recursive;
    protected int _periodType;

    /**
     * Protected, so only subclasses such as SimpleSchedule and CompoundSchedule, or classes in
     * this package, create instances; id, times and the rest are set afterwards through setters.
     */
    protected Schedule(String name, ScheduleType type) {
        this._name = name;
        this._type = type;
    }

    public String toString() {
        StringBuffer	sb = new StringBuffer();
		// A missing id prints as an empty string, while a null name or description appends the
		// text null.
		sb.append("id:").append(_cmdbID != null ? _cmdbID.toString() : "");
        sb.append(" name:").append(_name);
        sb.append(" description:").append(_description);
        sb.append(" type:").append(_type);
        sb.append(" startTime:").append(_startTime);
        sb.append(" endTime:").append(_endTime);
        sb.append(" excluded:").append(_excluded);
        sb.append(" recirsive:").append(_recursive);
        sb.append(" family:").append(_periodType);
        return sb.toString();
    }

	/**
	 * Return this schedule identifier
	 */
	public CmdbObjectID getId() {
		return _cmdbID;
	}

	/**
	 * Set this schedule identifier
	 */
	public void setId(CmdbObjectID id) {
		_cmdbID = id;
	}

    public String getName() {
        return _name;
    }

	/**
	 * Get a localised Name for this schedule
	 */
	public String getName(Locale locale) {
        // Passes the stored name as the lookup key to Translator for the given locale.
        return Translator.getTranslation(_name, locale);
	}

    public boolean isDowntime() {
        // Compares by reference with the shared ScheduleType constants; a null type makes both
        // this and isTimeInterval return false.
        return (  ScheduleType.DOWNTIME == _type);
    }

    public boolean isTimeInterval()  {
        return (  ScheduleType.SCHEDULE == _type);
    }

	/**
	 * Checks is this schedule is recurisve
	 */
    public boolean isRecursive() {
        return _recursive;
    }

	/**
	 * Sets if this schedule is recurisve
	 */
    public void setRecursive(boolean recursive) {
        this._recursive = recursive;
    }

    public long getStartTime() {
        return _startTime;
    }

    public void setStartTime(long startTime) {
        this._startTime = startTime;
    }

    public long getEndTime() {
        return _endTime;
    }

    public void setEndTime(long endTime) {
        this._endTime = endTime;
    }

    public String getDescription() {
        return _description;
    }

	/**
	 * Get a localised this schedule description
	 */
	public String getDescription(Locale locale) {
        return Translator.getTranslation(_description, locale);
	}

    public void setDescription(String description) {
        this._description = description;
    }

    public boolean isExcluded() {
        return _excluded;
    }

	/**
	 * Sets if this schedule should be used as only
	 * a filter for excluding
	 */
    public void setExcluded(boolean excluded) {
        this._excluded = excluded;
    }

    public int getPeriodType() {
        return _periodType;
    }

    public void setPeriodType(int family) {
        this._periodType = family;
    }

    public ScheduleType getType() {
        return _type;
    }

    public void setName(String name) {
        this._name = name;
    }

	/**
	 * Return the CMDB id for this schedule as a String,
	 * or null if the schedule has no id.
	 */
	public String getStringId() {
		if (_cmdbID != null) {
			return _cmdbID.toString();
		}
		return null;
	}
}
