package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.xdr_utils.Variant;

/**
 * Field that accepts only a Variant holding a double; a null Variant is invalid.
 */
class DoubleField extends SampleField
{
    public DoubleField(String name, Variant value){
        super(name, value);
    }

    public DoubleField(String name){
        super(name);
    }

    /*
     * validates that the current sample field value of type double conform to type
     */
    public boolean valid(Variant v){
        if (null != v)
            return v.is_as_double_set();
        else
            return false;
    }

    /*
     * returns type. used for error handling
     */
    public String getType(){
        return "DOUBLE";
    }

}
