package com.melsaro.topaz.tmc.bizprocess.slm;

import java.io.Serializable;
import java.util.Date;

/**
 * This class helps store records related to an SLM Event retrieval.
 */
public class EventRs extends SlmRsEntity implements  Serializable
{
    /**
     * constants to stand in for field names when using HashMap
     */
    private String TIME_UNIT_RS_KEY = "TimeUnitRs";


    /**
     * Returns the field -> SEV_SLA_ID if present or throws SlmRsNoRecordException 
     */
    public Integer getSlaId() throws SlmRsNoRecordException
    {
        // Every accessor works on the current record only and throws SlmRsNoRecordException when
        // eof() is true, so call newRecord(), first() or next() before reading or writing.
        return (Integer)getFieldValue("SEV_SLA_ID");
    }
    /**
     * Sets the field -> SEV_SLA_ID
     */
    public void setSlaId(Integer id) throws SlmRsNoRecordException
    {
        setFieldValue("SEV_SLA_ID", id);
    }
    /**
     * Returns the field -> SEV_ID if present or throws SlmRsNoRecordException 
     */
    public Integer getEventId() throws SlmRsNoRecordException
    {
        return (Integer)getFieldValue("SEV_ID");
    }
    /**
     * Sets the field -> SEV_ID
     */
    public void setEventId(Integer id) throws SlmRsNoRecordException
    {
        setFieldValue("SEV_ID", id);
    }
    /**
     * Returns the field -> SEV_NAME if present or throws SlmRsNoRecordException 
     */
    public String getEventName() throws SlmRsNoRecordException
    {
        return (String)getFieldValue("SEV_NAME");
    }
    /**
     * Sets the field -> SEV_NAME
     */
    public void setEventName(String name) throws SlmRsNoRecordException
    {
        setFieldValue("SEV_NAME", name);
    }
    /**
     * Returns the field -> SEV_DESC if present or throws SlmRsNoRecordException 
     */
    public String getEventDesc() throws SlmRsNoRecordException
    {
        return (String)getFieldValue("SEV_DESC");
    }
    /**
     * Sets the field -> SEV_DESC
     */
    public void setEventDesc(String desc) throws SlmRsNoRecordException
    {
        setFieldValue("SEV_DESC", desc);
    }
    /**
     * Returns the field -> SEV_IS_SLA if present or throws SlmRsNoRecordException 
     */
    public Boolean getSlaFlag() throws SlmRsNoRecordException
    {
        return (Boolean)getFieldValue("SEV_IS_SLA");
    }
    /**
     * Sets the field -> SEV_IS_SLA
     */
    public void setSlaFlag(Boolean flag) throws SlmRsNoRecordException
    {
        setFieldValue("SEV_IS_SLA", flag);
    }
    /**
     * Returns the field -> SEV_INCLUDE_FLAG if present or throws SlmRsNoRecordException 
     */
    public Boolean getIncludeFlag() throws SlmRsNoRecordException
    {
        return (Boolean)getFieldValue("SEV_INCLUDE_FLAG");
    }
    /**
     * Sets the field -> SEV_INCLUDE_FLAG
     */
    public void setIncludeFlag(Boolean flag) throws SlmRsNoRecordException
    {
        setFieldValue("SEV_INCLUDE_FLAG", flag);
    }

    /**
     * Returns the field -> SCH_LIMIT_START_DATETIME if present or throws SlmRsNoRecordException 
     */
    public Date getScheduleLimitStart() throws SlmRsNoRecordException
    {
        // The schedule limit columns use the same keys as in TimePeriodRs, so code reading them
        // can treat both record types alike.
        return (Date)getFieldValue("SCH_LIMIT_START_DATETIME");
    }
    /**
     * Sets the field -> SCH_LIMIT_START_DATETIME
     */
    public void setScheduleLimitStart(Date date) throws SlmRsNoRecordException
    {
        setFieldValue("SCH_LIMIT_START_DATETIME", date);
    }

    /**
     * Returns the field -> SCH_LIMIT_END_DATETIME if present or throws SlmRsNoRecordException 
     */
    public Date getScheduleLimitEnd() throws SlmRsNoRecordException
    {
        return (Date)getFieldValue("SCH_LIMIT_END_DATETIME");
    }
    /**
     * Sets the field -> SCH_LIMIT_END_DATETIME
     */
    public void setScheduleLimitEnd(Date date) throws SlmRsNoRecordException
    {
        setFieldValue("SCH_LIMIT_END_DATETIME", date);
    }

    //---Now let's do embedded objects

    /**
     * Returns the TimeUnit embedded object or throws SlmRsNoRecordException
     */
    public TimeUnitRs getTimeUnitRs() throws SlmRsNoRecordException
    {
        // The embedded TimeUnitRs is kept in the same row map as the columns, under a key that is
        // not a column name, so it travels with the current record.
        return (TimeUnitRs)getFieldValue(TIME_UNIT_RS_KEY);
    }
    /**
     * Sets the TimeUnit embedded object.
     */
    public void setTimeUnitRs(TimeUnitRs timeUnit) throws SlmRsNoRecordException
    {
        setFieldValue(TIME_UNIT_RS_KEY, timeUnit);
    }


}
