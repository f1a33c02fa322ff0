package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.xdr_utils.Variant;

/**
 * Default time value: the current time in whole seconds, taken when the value is fetched.
 */
class NmmtTimeStampField extends DoubleField
{    
    public NmmtTimeStampField(String name){
        super(name);
    }

    /*
     * gets value for the field
     * return time stamp in seconds. time when this function was called.
     */
    public Variant getValue()
    {
	    // use double - math.rint returns the double closest to the argument and
	    // equal to an integer.
        long mills = System.currentTimeMillis();
        // mills / 1000 is integer division, so it truncates before rint. For example, 1999 ms
        // gives 1.0, not 2.0.
        return new Variant().set_as_double(Math.rint(mills / 1000));
    }
}
