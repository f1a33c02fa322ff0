package com.melsaro.topaz.tmc.bizprocess.slm;

import java.io.Serializable;
import java.util.Date;

/**
 * This class stores records related to an SLM TimePeriod retrieval
 */
public class TimePeriodRs extends SlmRsEntity implements Serializable
{
    //Keys for the embedded objects in the HashMap
    private String TIME_UNIT_RS_KEY = "TimeUnitRs";
    /**
     * These keys hold embedded recordsets in the row map next to the column fields.
     */
    private String OBJECTIVE_RS_KEY = "ObjectiveRs";

    private String OBJECTIVE_TRAN_RESP_RS_KEY = "ObjectiveTranRespRs";
    private String OBJECTIVE_TRAN_AVAIL_RS_KEY = "ObjectiveTranAvailRs";

    public TimePeriodRs()
    {
    }

    /**
     * Initializes the time period fields to defaults (empty description,
     * full schedule limits, all objectives disabled).
     */
    public void init() throws SlmRsNoRecordException
    {
        // Defaults: empty description, schedule limits spanning MINIMAL_DATE to MAXIMAL_DATE, and
        // every objective flag stored as "0". The current record must exist first.
        setPeriodDesc("");
        // The end limit is set before the start; both are independent fields so order has no
        // effect on the stored values.
        setScheduleLimitEnd(  new Date(SLMConstants.Milliseconds.MAXIMAL_DATE) );
        setScheduleLimitStart( new Date(SLMConstants.Milliseconds.MINIMAL_DATE) );
        // One Boolean false is shared by every flag, which is harmless because each setter only
        // reads it.
        Boolean bObj = new Boolean(false);
        enableOverallAvailObjective( bObj );
        enableOverallRespObjective( bObj );
        enableTranAvailObjectives( bObj );
        enableTranRespObjectives( bObj );
        enableTranRespTrimming( bObj );
    }

    /**
     * Returns the field -> STP_ID if present or throws SlmRsNoRecordException
     */
    public Integer getPeriodId() throws SlmRsNoRecordException
    {
        return (Integer)getFieldValue("STP_ID");
    }
    /**
     * Sets the STP_ID
     */
    public void setPeriodId( Integer id ) throws SlmRsNoRecordException
    {
        setFieldValue("STP_ID", id);
    }

    /**
     * Returns the field -> STP_SLA_ID if present or throws SlmRsNoRecordException
     */
    public Integer getSlaId() throws SlmRsNoRecordException
    {
        return (Integer)getFieldValue("STP_SLA_ID");
    }
    /**
     * Sets the STP_SLA_ID
     */
    public void setSlaId(Integer id) throws SlmRsNoRecordException
    {
        setFieldValue("STP_SLA_ID", id);
    }
    /**
     * Returns the field -> STP_NAME if present or throws SlmRsNoRecordException
     */
    public String getPeriodName() throws SlmRsNoRecordException
    {
        return (String)getFieldValue("STP_NAME");
    }
    /**
     * Sets the STP_NAME
     */
    public void setPeriodName( String name ) throws SlmRsNoRecordException
    {
        setFieldValue("STP_NAME", name);
    }
    /**
     * Returns the field -> STP_DESC if present or throws SlmRsNoRecordException
     */
    public String getPeriodDesc() throws SlmRsNoRecordException
    {
        return (String)getFieldValue("STP_DESC");
    }
    /**
     * Sets the STP_DESC
     */
    public void setPeriodDesc( String desc ) throws SlmRsNoRecordException
    {
        setFieldValue("STP_DESC", desc);
    }

    /**
     * Returns the field -> SCH_LIMIT_START_DATETIME if present or throws SlmRsNoRecordException
     */
    public Date getScheduleLimitStart() throws SlmRsNoRecordException
    {
        return (Date)getFieldValue("SCH_LIMIT_START_DATETIME");
    }
    /**
     * Sets the SCH_LIMIT_START_DATETIME
     */
    public void setScheduleLimitStart( Date date) throws SlmRsNoRecordException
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
     * Sets the SCH_LIMIT_END_DATETIME
     */
    public void setScheduleLimitEnd( Date date) throws SlmRsNoRecordException
    {
        setFieldValue("SCH_LIMIT_END_DATETIME", date);
    }


    //---Now let's do embedded objects

    /**
     * Returns the TimeUnit embedded object or throws SlmRsNoRecordException
     */
    public TimeUnitRs getTimeUnitRs() throws SlmRsNoRecordException
    {
        return (TimeUnitRs)getFieldValue(TIME_UNIT_RS_KEY);
    }
    /**
     * Sets the TimeUnit embedded object.
     */
    public void setTimeUnitRs( TimeUnitRs timeUnit ) throws SlmRsNoRecordException
    {
        setFieldValue(TIME_UNIT_RS_KEY, timeUnit );
    }

    /**
     * Returns the Objective embedded object or throws SlmRsNoRecordException
     */
    public ObjectiveRs getObjectiveRs() throws SlmRsNoRecordException
    {
        return (ObjectiveRs)getFieldValue(OBJECTIVE_RS_KEY);
    }
    /**
     * Sets the Objective embedded object.
     */
    public void setObjectiveRs( ObjectiveRs objectiveRs ) throws SlmRsNoRecordException
    {
        setFieldValue(OBJECTIVE_RS_KEY, objectiveRs );
    }

    /**
     * Returns the Transaction Response Objective embedded object or throws SlmRsNoRecordException
     */
    public ObjectiveRs getTranRespObjectiveRs() throws SlmRsNoRecordException
    {
        // Transaction response and availability objectives each have their own ObjectiveRs,
        // separate from the overall one under OBJECTIVE_RS_KEY.
        return (ObjectiveRs)getFieldValue( OBJECTIVE_TRAN_RESP_RS_KEY );
    }
    /**
     * Sets the Transaction Response Objective embedded object.
     */
    public void setTranRespObjectiveRs( ObjectiveRs objectiveRs ) throws SlmRsNoRecordException
    {
        setFieldValue( OBJECTIVE_TRAN_RESP_RS_KEY, objectiveRs );
    }

    /**
     * Returns the Transaction Availability Objective embedded object or throws SlmRsNoRecordException
     */
    public ObjectiveRs getTranAvailObjectiveRs() throws SlmRsNoRecordException
    {
        return (ObjectiveRs)getFieldValue( OBJECTIVE_TRAN_AVAIL_RS_KEY );
    }
    /**
     * Sets the Transaction Availability Objective embedded object.
     */
    public void setTranAvailObjectiveRs( ObjectiveRs objectiveRs ) throws SlmRsNoRecordException
    {
        setFieldValue( OBJECTIVE_TRAN_AVAIL_RS_KEY, objectiveRs );
    }

    /******************************************************
     * The following methods support getting the objectives
     * set definitions for descrete enabling of each option.
     *****************************************************/

    /**
     * to update availability overall objectives
     */
    public void enableOverallAvailObjective( Boolean bEnable ) throws SlmRsNoRecordException
    {
        // Flags are stored as strings: true becomes "1", false "0", and a null argument stores
        // null, clearing the field.
        String value = null;
        if( bEnable != null && bEnable ) value = "1";
        if( bEnable != null  && !bEnable ) value = "0";
        setFieldValue( SLMConstants.TimePeriod.HAS_PROFILE_AVAILABILITY_OBJECTIVE, value );
    }
    /**
     * @return "HAS_PROFILE_AVAILABILITY_OBJECTIVE"
     */
    public Boolean isEnabledOverallAvailObjective() throws SlmRsNoRecordException
    {
        // Only the exact string "1" reads as enabled; null, "0" or any other value returns false,
        // so a cleared flag reads as disabled.
        String value = (String)getFieldValue(SLMConstants.TimePeriod.HAS_PROFILE_AVAILABILITY_OBJECTIVE);
        Boolean bValue = new Boolean(false);
        if( value != null && value.equals("1") )
        {
            bValue = Boolean.TRUE;
        }
        return bValue;
    }

    /**
     * to update availability transaction objectives
     */
    public void enableTranAvailObjectives( Boolean bEnable ) throws SlmRsNoRecordException
    {
        String value = null;
        if( bEnable != null && bEnable ) value = "1";
        if( bEnable != null  && !bEnable ) value = "0";
        setFieldValue( SLMConstants.TimePeriod.HAS_TX_AVAILABILITY_OBJECTIVE, value );
    }
    /**
     * @return "HAS_TX_AVAILABILITY_OBJECTIVE"
     */
    public Boolean isEnabledTranAvailObjectives() throws SlmRsNoRecordException
    {
        String value = (String)getFieldValue(SLMConstants.TimePeriod.HAS_TX_AVAILABILITY_OBJECTIVE);
        Boolean bValue = new Boolean(false);
        if( value != null && value.equals("1") )
        {
            bValue = Boolean.TRUE;
        }
        return bValue;
    }

    /**
     * to update response time overall objectives
     */
    public void enableOverallRespObjective( Boolean bEnable ) throws SlmRsNoRecordException
    {
        String value = null;
        if( bEnable != null && bEnable ) value = "1";
        if( bEnable != null  && !bEnable ) value = "0";
        setFieldValue( SLMConstants.TimePeriod.HAS_PROFILE_RESPONSE_TIME_OBJECTIVE, value );
    }
    /**
     * @return "HAS_PROFILE_RESPONSE_TIME_OBJECTIVE"
     */
    public Boolean isEnabledOverallRespObjective() throws SlmRsNoRecordException
    {
        String value = (String)getFieldValue(SLMConstants.TimePeriod.HAS_PROFILE_RESPONSE_TIME_OBJECTIVE);
        Boolean bValue = new Boolean(false);
        if( value != null && value.equals("1") )
        {
            bValue = Boolean.TRUE;
        }
        return bValue;
    }
    /**
     * to update response time transaction objectives
     */
    public void enableTranRespObjectives( Boolean bEnable ) throws SlmRsNoRecordException
    {
        String value = null;
        if( bEnable != null && bEnable ) value = "1";
        if( bEnable != null  && !bEnable ) value = "0";
        setFieldValue( SLMConstants.TimePeriod.HAS_TX_RESPONSE_TIME_OBJECTIVE, value );
    }
    /**
     * @return "HAS_TX_RESPONSE_TIME_OBJECTIVE"
     */
    public Boolean isEnabledTranRespObjectives() throws SlmRsNoRecordException
    {
        String value = (String)getFieldValue(SLMConstants.TimePeriod.HAS_TX_RESPONSE_TIME_OBJECTIVE);
        Boolean bValue = new Boolean(false);
        if( value != null && value.equals("1") )
        {
            bValue = Boolean.TRUE;
        }
        return bValue;
    }
    /**
     * to update transaction response time trimming
     */
    public void enableTranRespTrimming( Boolean bEnable ) throws SlmRsNoRecordException
    {
        String value = null;
        if( bEnable != null && bEnable ) value = "1";
        if( bEnable != null  && !bEnable ) value = "0";
        setFieldValue( SLMConstants.TimePeriod.USE_TX_RESPONSE_TIME_TRIMING, value );
    }
    /**
     * @return "USE_TX_RESPONSE_TIME_TRIMING"
     */
    public Boolean isEnabledTranRespTrimming() throws SlmRsNoRecordException
    {
        String value = (String)getFieldValue(SLMConstants.TimePeriod.USE_TX_RESPONSE_TIME_TRIMING);
        Boolean bValue = new Boolean(false);
        if( value != null && value.equals("1") )
        {
            bValue = Boolean.TRUE;
        }
        return bValue;
    }

}
