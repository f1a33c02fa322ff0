/*
 * Three job states, each a key string and an integer passed to CAbsValuedEnum;
 * CJobManager.getJobInfo returns WAITING or RUNNING by which list holds the job, else COMPLETED.
 */
package com.melsaro.optane.core.jobs;

import com.melsaro.optane.core.common.CAbsValuedEnum;

/**
 * Valued enum which represents the status of the job.
 */
public final class EnJobStatus extends CAbsValuedEnum
{
	final static String	RUNNING_KEY = "RUNNING";
	final static String	WAITING_KEY = "WAITING";
	final static String	COMPLETED_KEY = "COMPLETED";

	final static int	RUNNING_VAL 	= 0;
	final static int	WAITING_VAL		= 1;
	final static int 	COMPLETED_VAL 	= 2;

	public final static EnJobStatus RUNNING = new EnJobStatus(RUNNING_KEY, new Integer(RUNNING_VAL));
	public final static EnJobStatus WAITING = new EnJobStatus(WAITING_KEY, new Integer(WAITING_VAL));
    public final static EnJobStatus COMPLETED = new EnJobStatus(COMPLETED_KEY, new Integer(COMPLETED_VAL));

    private int m_intValue;

    // private constructor for enum values
    private EnJobStatus(String key, Integer value)
    {
        super(key, value);
        m_intValue = value.intValue();
    }

    /**
     * Takes an EnJobStatus parameter, so Java picks it only for calls whose argument is statically
     * typed EnJobStatus; it compares the int values kept in m_intValue.
     */
    public boolean equals(EnJobStatus status)
    {
        return m_intValue == status.m_intValue;
    }

}
