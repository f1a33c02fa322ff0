package com.melsaro.topaz.tmc.bizprocess.slm;

/**
 * The SlmRsNoRecordException is the exception thrown by *Rs classes (record sets)
 * to indicate EOF or no record.
 */
public class SlmRsNoRecordException extends Exception
{
    /**
     * Thrown by SlmRsEntity when a field is read or written while eof() is true.
     */
    public SlmRsNoRecordException()
    {
        super();
    }

    public SlmRsNoRecordException( String str )
    {
        super(str);
    }
}
