package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

public class TxnAvgResponseTimeAlert extends OverTimeAlert
{
    public TxnAvgResponseTimeAlert(String condition)
    {
        _condition = condition;
    }


    /*
     * Stored in milliseconds, returned in seconds
     */
    public float getAvgResponseTime()
    {
        // Stored in milliseconds; for example "2500.0" gives 2.5 seconds. Throws when nothing has
        // been stored.
        return Float.parseFloat(getMeasurementParam())/1000;
    }

    /*
     * Given in seconds, stored in milliseconds
     */
    public void setAvgResponseTime(float avg_response_time)
    {
    	// A float of 1.5 is stored as "1500.0", with a decimal part.
    	String str_avg_rt = String.valueOf(avg_response_time*1000);
        setMeasurementParam(str_avg_rt);
    }
}
