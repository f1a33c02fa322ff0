package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.xdr_utils.Variant;

/**
 * Accepts only a Variant whose int slot is set; uint or hyper values are rejected.
 */
class IntField extends SampleField
{
    public IntField(String name, Variant value){
        super(name, value);
    }

    public IntField(String name){
        super(name);
    }

    /*
        * validates that the current sample field conforms to type
     */
    public boolean valid(Variant v){
        if (null != v)
            return v.is_as_int_set();
        else
            return false;
    }

    /*
     * returns type. used for error handling
     */
    public String getType(){
        return "INT";
    }

}
