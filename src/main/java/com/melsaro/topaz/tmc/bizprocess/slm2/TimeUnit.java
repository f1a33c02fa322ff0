/*
 * Represents one time unit record as a DBObject: typed getters and setters read and write the TU_
 * columns named in a class-wide field list through the inherited member accessors, while two limit
 * dates are plain fields outside that list. The unit's type decides which values matter:
 * day-of-week and day-of-month units use a day number (specific value) plus a second offset within
 * that day, and one-time units use an absolute start date. setClientTime converts those values
 * from server to client time without changing the modified state. clone and toString cover the
 * column values and the limits; equals covers only the column values.
 */
package com.melsaro.topaz.tmc.bizprocess.slm2;

import com.melsaro.topaz.tmc.bizobjects.dbobjects.DBObject;
import com.melsaro.topaz.tmc.bizprocess.slm.SLMConstants;

import java.util.Date;
import java.util.Vector;

/**
 * 
 * Topaz SLM module. TimeUnit is business logic helper class.
 */
public class TimeUnit extends DBObject
{
    /**
     * Limit dates are not in the column list; clone carries them over and toString prints them,
     * but equals ignores them.
     */
    private Date m_limitStart = null;
    private Date m_limitEnd = null;

    /**
     * 
     * @return java.util.Date
     */
    public java.util.Date getLimitEnd()
    {
        return m_limitEnd;
    }

    /**
     * 
     * @param limitEnd
     *            java.util.Date	 
     */
    public void setLimitEnd(java.util.Date limitEnd)
    {
        this.m_limitEnd = limitEnd;
    }

    /**
     * 
     * @return java.util.Date
     */
    public java.util.Date getLimitStart()
    {
        return m_limitStart;
    }

    /**
     * 
     * @param limitStart
     *            java.util.Date
     */
    public void setLimitStart(java.util.Date limitStart)
    {
        this.m_limitStart = limitStart;
    }

    /**
     * This is static and shared by every instance; it is filled once, when the class is loaded.
     */
    static final Vector m_fieldsNames = new Vector();

    /**
     * The order of names here is the order getFieldNames hands back; TU_ID must stay in the list
     * because getKeyName and getID use it.
     */
    static
    {
        m_fieldsNames.add("TU_ID");
        m_fieldsNames.add("TU_OFFSET_IN_SEC");
        m_fieldsNames.add("TU_SPECIFIC_VALUE");
        m_fieldsNames.add("TU_DURATION_IN_SEC");
        m_fieldsNames.add("TU_START_DATE");
        m_fieldsNames.add("TU_TIME_SCHEDULE_ID");
        m_fieldsNames.add("TU_TIME_UNIT_TYPE_ID");
        m_fieldsNames.add("TU_FREQUENCY");
    }

    /**
     * 
     * @return java.util.Vector
     */
    public Vector getFieldNames()
    {
        // Returns the shared static vector itself, so any change a caller makes to it is seen by
        // every TimeUnit.
        return m_fieldsNames;
    }

    /**
     * 
     * @return java.lang.Integer
     */
    public java.lang.Integer getID()
    {
        return super.getIntegerMember("TU_ID");
    }

    /**
     * 
     * @return java.lang.String
     */
    protected String getKeyName()
    {
        // TU_ID is the key column; getID reads the same column and getTimeUnitId just delegates to
        // getID.
        return "TU_ID";
    }

    /**
     * 
     * @return java.lang.Integer
     */
    public java.lang.Integer getTimeUnitId()
    {
        return getID();
    }

    /**
     * 
     * @return java.lang.Integer
     */
    public java.lang.Integer getTypeId()
    {
        return super.getIntegerMember("TU_TIME_UNIT_TYPE_ID");
    }

    /**
     * 
     * @param id
     *            java.lang.Integer
     */
    public void setTypeId(Integer id)
    {
        super.setMember("TU_TIME_UNIT_TYPE_ID", id);
    }

    /**
     * 
     * @return java.lang.Integer, 1 when not set
     */
    public java.lang.Integer getFrequency()
    {
        // An unset frequency reads as 1, so equals treats a missing frequency and an explicit 1 as
        // equal.
        Integer result = super.getIntegerMember("TU_FREQUENCY");
        if (null == result)
            result = new Integer(1);
        return result;
    }

    /**
     * 
     * @param frequency
     *            java.lang.Integer
     */
    public void setFrequency(Integer frequency)
    {
        super.setMember("TU_FREQUENCY", frequency);
    }

    /**
     * 
     * @return java.util.Date
     */
    public java.util.Date getStartDate()
    {
        return super.getDateMember("TU_START_DATE");
    }

    /**
     * 
     * @param date java.util.Date
     */
    public void setStartDate(Date date)
    {
        super.setMember("TU_START_DATE", date);
    }

    /**
     * 
     * @return java.util.Date
     */
    public java.util.Date getEndDate()
    {
        // Start date and duration must both be set, or the getTime and longValue calls throw
        // NullPointerException. Example: a start at 10:00 with a duration of 5400 seconds gives
        // 10:00 plus 5,400,000 ms, which is 11:30.
        Date startDate = getStartDate();
        long duration = getSecDuration().longValue();
        long lDate = startDate.getTime() + duration * 1000L;
        Date endDate = new java.util.Date(lDate);
        return endDate;
    }

    /**
     * 
     * @return java.lang.Integer offset in seconds
     */
    public java.lang.Integer getSecOffset()
    {
        return getIntegerMember("TU_OFFSET_IN_SEC");
    }

    /**
     * 
     * @param seconds
     *            java.lang.Long offset in seconds
     */
    public void setSecOffset(Long seconds)
    {
        super.setMember("TU_OFFSET_IN_SEC", seconds);
    }

    /**
     * 
     * @return java.lang.Integer duration in seconds
     */
    public java.lang.Integer getSecDuration()
    {
        return getIntegerMember("TU_DURATION_IN_SEC");
    }

    /**
     * 
     * @param seconds
     *            java.lang.Long duration in seconds
     */
    public void setSecDuration(Long seconds)
    {
        super.setMember("TU_DURATION_IN_SEC", seconds);
    }

    /**
     * 
     * @return java.lang.Integer
     */
    public java.lang.Integer getSecheduleId()
    {
        return getIntegerMember("TU_TIME_SCHEDULE_ID");
    }

    /**
     * 
     * @param iId
     *            java.lang.Integer
     */
    public void setSecheduleId(Integer iId)
    {
        super.setMember("TU_TIME_SCHEDULE_ID", iId);
    }

    /**
     * 
     * @return java.lang.Integer
     */
    public java.lang.Integer getSpecificValue()
    {
        return getIntegerMember("TU_SPECIFIC_VALUE");
    }

    /**
     * 
     * @param val
     *            java.lang.Integer
     */
    public void setSpecificValue(Integer val)
    {
        super.setMember("TU_SPECIFIC_VALUE", val);
    }

    /**
     * 
     * @param one
     *            java.lang.Object
     * @param other
     *            java.lang.Object
     * @return boolean
     */
    private boolean oneEqualAnother(Object one, Object other)
    {
        // Null-tolerant equality: two nulls match, a null against a value does not, and otherwise
        // the value's equals decides.
        if ((null == one) && (null == other))
            return true;
        if (null != one && null != other && one.equals(other))
            return true;
        return false;
    }

    /**
     * 
     * @param otherObj
     *            java.lang.Object
     * @return boolean
     */
    public boolean equals(Object otherObj)
    {
        // A null or non-TimeUnit argument gives false. Otherwise type, id, start date, specific
        // value, offset, duration and frequency are compared; the limit dates are not.
        if (!(otherObj instanceof TimeUnit))
            return false;
        TimeUnit other = (TimeUnit)otherObj;

        if (oneEqualAnother(getTypeId(), other.getTypeId())
                && oneEqualAnother(getTimeUnitId(), other
                        .getTimeUnitId())
                && oneEqualAnother(getStartDate(), other
                        .getStartDate())
                && oneEqualAnother(getSpecificValue(), other
                        .getSpecificValue())
                && oneEqualAnother(getSecOffset(), other
                        .getSecOffset())
                && oneEqualAnother(getSecDuration(), other
                        .getSecDuration())
                && oneEqualAnother(getFrequency(), other
                        .getFrequency())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 
     * @return TimeUnit created based on current one
     */
    public Object clone()
    {
        // Column values come across through the inherited copy. The limit Date objects are the
        // same references as in this unit, not duplicates. The modified flag is copied so the
        // clone reports the same change state.
        TimeUnit other = new TimeUnit();
        other.copy(this, "");
        other.setLimitStart(m_limitStart);
        other.setLimitEnd(m_limitEnd);
        other.m_modified = this.m_modified;
        return other;
    }

    /**
     * 
     * @param date
     *            java.util.Date
     * @return java.util.Date
     */
    private static Date toClientTime(Date date, long timeDiff)
    {
        // Subtracts the server-minus-client difference, turning a server time into the matching
        // client time; a null date stays null.
        if (null == date)
            return null;
        return new Date(date.getTime() - timeDiff);
    }

    /**
     * 
     * @param timeDiff
     *            long calculated as Server - Client
     */
    public void setClientTime(long timeDiff)
    {
        // The modified state is saved here and restored at the end, so the setter calls made by
        // the conversion do not change it.
        int iModified = getModified();
        int daysInSpan = 0;

        // Only day-of-week (DAY_OF_WEEK), day-of-month (DAY_OF_MONTH) and one-time (ONCE) units are shifted; any other
        // type is left unchanged. getTypeId() must be non-null here.
        switch (this.getTypeId().intValue()) {
        // Day-of-week sets a 7-day span and then falls into the day-of-month code so both share
        // the wrap-around.
        case SLMConstants.TimeUnits.DAY_OF_WEEK:
            daysInSpan = 7;
            // day of week falls through to share the day wrap-around logic

        case SLMConstants.TimeUnits.DAY_OF_MONTH:

            // 31 is used only when no earlier case set a span, so a day-of-week unit that falls
            // through keeps 7.
            if (daysInSpan == 0)
                daysInSpan = 31;

            int specificValue = getSpecificValue().intValue();
            long offset = getSecOffset().intValue() * 1000;

            // Shifts the offset by timeDiff and then wraps it back into one day, moving the day
            // number one step. Example: a day-of-week unit on day 1 at 3600 s with timeDiff
            // 7,200,000 ms gives -3,600,000 ms, which becomes 82,800,000 ms on day 7 (below 1
            // wraps to daysInSpan), stored as 82800 seconds.
            offset -= timeDiff;
            if (offset < 0) {
                offset += 24 * 60 * 60 * 1000L;
                specificValue--;
                if (specificValue == 0)
                    specificValue = daysInSpan;
            }
            // Forward wrap. Example: day-of-month day 31 at 82800 s with timeDiff -7,200,000 ms
            // gives 90,000,000 ms, which becomes 3,600,000 ms on day 1, because a day above
            // daysInSpan wraps to 1.
            if (offset >= 24 * 60 * 60 * 1000L) {
                offset -= 24 * 60 * 60 * 1000L;
                specificValue++;
                if (specificValue > daysInSpan)
                    specificValue = 1;
            }
            setSpecificValue(new Integer(specificValue));
            // The offset is stored back in seconds; the day number and offset are written together
            // so they stay consistent.
            setSecOffset(new Long(offset / 1000L));
            break;

        // One-time units carry an absolute start date, so only that date is shifted; the day value
        // and offset are left as they are.
        case SLMConstants.TimeUnits.ONCE:

            setStartDate(toClientTime(getStartDate(), timeDiff));
            break;
        default:
            break;
        }
        m_modified = iModified;
    }

    /**
     * 
     * @return java.lang.String
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        String typeStr;
        // The type id must be non-null; a type outside the three known ones prints as UNKNOWN
        // instead of failing.
        switch (this.getTypeId().intValue()) {
        case SLMConstants.TimeUnits.DAY_OF_MONTH:
            typeStr = "DAY_OF_MONTH";
            break;
        case SLMConstants.TimeUnits.DAY_OF_WEEK:
            typeStr = "DAY_OF_WEEK";
            break;
        case SLMConstants.TimeUnits.ONCE:
            typeStr = "ONCE";
            break;
        default:
            typeStr = "UNKNOWN";
        }
        buff.append("Time Unit Type:" + typeStr);
        buff.append(" Specific Value:" + getSpecificValue());
        buff.append(" seconds offset:" + getSecOffset());
        buff.append(" seconds duration:" + getSecDuration());
        buff.append(" frequency:" + getFrequency());
        // Dates print as epoch milliseconds, or as "null" when unset, so the output is the same
        // under any time zone.
        String startDate = "null";
        if ((null != this.getStartDate()))
            startDate = "" + this.getStartDate().getTime();
        String limitStart = "null";
        if ((null != m_limitStart))
            limitStart = "" + m_limitStart.getTime();
        String limitEnd = "null";
        if ((null != m_limitEnd))
            limitEnd = "" + m_limitEnd.getTime();
        buff.append(" start date:" + startDate);
        buff.append(" limit start date:" + limitStart);
        buff.append(" limit end date:" + limitEnd);
        return buff.toString();
    }
}
