package com.melsaro.topaz.tmc.bizprocess.slm;

import java.io.Serializable;
import java.util.Date;

/**
 * The TimeUnitRs Class is the Recordset for holding a
 * TimeUnit object w/ most of its arribute data fields.
 *
 * The Implementation of recordcset type object against a hashmap,
 * with the SQL column names hard-coded as field keys.
 */
public class TimeUnitRs extends SlmRsEntity implements Serializable
{
    //SQL field names to stand in for field names when using HashMap
    public static final String TU_ID = "TU_ID";
    public static final String TU_TIME_UNIT_TYPE_ID = "TU_TIME_UNIT_TYPE_ID";
    public static final String TU_START_DATE = "TU_START_DATE";
    public static final String TU_OFFSET_IN_SEC = "TU_OFFSET_IN_SEC";
    public static final String TU_DURATION_IN_SEC = "TU_DURATION_IN_SEC";
    public static final String TU_SPECIFIC_VALUE = "TU_SPECIFIC_VALUE";


    /**
     * @return Field -> TU_ID or Throw SlmRsNoRecordException
     */
    public Integer getTimeUnitId() throws SlmRsNoRecordException
    {
        return (Integer)getFieldValue( TU_ID );
    }

     /**
     * Sets the Field TU_ID
     */
     public void setTimeUnitId( Integer id ) throws SlmRsNoRecordException
    {
        setFieldValue( TU_ID, id );
    }

    /**
     * @return Field -> TU_TIME_UNIT_TYPE_ID or Throw SlmRsNoRecordException
     */
    public Integer getTypeId() throws SlmRsNoRecordException
    {
        return (Integer)getFieldValue( TU_TIME_UNIT_TYPE_ID );
    }

     /**
     * Sets the Field TU_TIME_UNIT_TYPE_ID
     */
     public void setTypeId( Integer id ) throws SlmRsNoRecordException
    {
        setFieldValue( TU_TIME_UNIT_TYPE_ID, id );
    }

    /**
     * @return Field -> TU_START_DATE or Throw SlmRsNoRecordException
     */
    public Date getStartDate() throws SlmRsNoRecordException
    {
        return (Date)getFieldValue( TU_START_DATE );
    }

     /**
     * Sets the Field TU_START_DATE
     */
     public void setStartDate( Date date ) throws SlmRsNoRecordException
    {
        setFieldValue( TU_START_DATE, date );
    }

    /**
     * @return the start date plus the duration in seconds
     */
    public Date getEndDate() throws SlmRsNoRecordException
    {
        // Throws NullPointerException if the start date or duration field was never set.
        Date startDate = getStartDate();
        long duration = getSecDuration().longValue();
        // Duration is in seconds, so it is scaled to milliseconds, e.g. a start of 0 with 3600 s
        // gives a Date at 3,600,000 ms.
        Date endDate = new Date( startDate.getTime() + (duration*1000) );
        return endDate;
    }

    /**
     * @return Field -> TU_OFFSET_IN_SEC or Throw SlmRsNoRecordException
     */
    public Long getSecOffset() throws SlmRsNoRecordException
    {
        // The cast expects a Long here, not an Integer as for the id fields.
        return (Long)getFieldValue( TU_OFFSET_IN_SEC );
    }

    /**
     * Sets the Field TU_OFFSET_IN_SEC
     * @param secondsLong
     * @throws SlmRsNoRecordException
     */
    public void setSecOffset( Long secondsLong ) throws SlmRsNoRecordException
    {
        setFieldValue( TU_OFFSET_IN_SEC, secondsLong );
    }

    /**
     * @return Field -> TU_DURATION_IN_SEC or Throw SlmRsNoRecordException
     */
    public Long getSecDuration() throws SlmRsNoRecordException
    {
        return (Long)getFieldValue( TU_DURATION_IN_SEC );
    }

    /**
     * Sets the Field TU_DURATION_IN_SEC
     * @param secondsLong
     * @throws SlmRsNoRecordException
     */
    public void setSecDuration( Long secondsLong ) throws SlmRsNoRecordException
    {
        setFieldValue( TU_DURATION_IN_SEC, secondsLong );
    }

    /**
     * @return Field -> TU_SPECIFIC_VALUE or Throw SlmRsNoRecordException
     */
    public Integer getSpecificValue() throws SlmRsNoRecordException
    {
        return (Integer)getFieldValue( TU_SPECIFIC_VALUE );
    }

     /**
     * Sets the Field TU_SPECIFIC_VALUE
     */
     public void setSpecificValue( Integer val ) throws SlmRsNoRecordException
    {
        setFieldValue( TU_SPECIFIC_VALUE, val );
    }

    /**
     * Compares the records of both recordsets field by field.
     */
    public boolean equals(Object otherObj)
    {
         // Equality compares records field by field through recordEquals.
         if( null == otherObj )
            return false;
        if( !(otherObj instanceof TimeUnitRs) )
            return false;
        TimeUnitRs other = (TimeUnitRs)otherObj;
        // check that both hold the same number of records
        if( (m_maxRecord != other.m_maxRecord) || (m_records.size() != other.m_records.size()) )
        {
            return false;
        }
        //enter iteration
        first();
        other.first();

        if( !recordEquals(other) ) return false;
        // other.next() is evaluated first, so the loop stops as soon as the other set runs out.
        while( other.next() && next() )
        {
            if( !recordEquals(other) ) return false;
        }
        return true;
    }

    private boolean recordEquals( TimeUnitRs other )
    {
         // compare records
        boolean ret = false;
        try
        {
            // Any field absent on either side must be absent on both; a record at EOF throws and
            // counts as unequal.
            ret = oneEqualAnother(getTypeId(), other.getTypeId()) &&
                oneEqualAnother( getTimeUnitId(), other.getTimeUnitId()) &&
                oneEqualAnother( getStartDate(), other.getStartDate()) &&
                    oneEqualAnother( getSpecificValue(), other.getSpecificValue()) &&
                    oneEqualAnother( getSecOffset(), other.getSecOffset()) &&
                    oneEqualAnother( getSecDuration(), other.getSecDuration())  ;
        }
        catch (SlmRsNoRecordException e)
        {
            ret = false;
        }
        return ret;
    }

    private boolean oneEqualAnother( Object one, Object other )
    {
        boolean ret = false;
        // Two nulls are equal; one null and one value are not.
        if( (null == one) && (null == other) ) ret = true;
        else if( (null != one) && (null != other) )
        {
            if( one.equals(other) ) ret = true;

        }
        return ret;
    }



}
