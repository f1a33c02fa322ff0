package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.xdr_utils.Variant;

/**
 * Long here means the Variant hyper slot; null is invalid.
 */
class LongField extends SampleField
{
    public LongField(String name, Variant value){
        super(name, value);
    }

    public LongField(String name){
        super(name);
    }

    /*
     * validates that the current sample field value of type long conform to type
     */
    public boolean valid(Variant v){
        if (null != v)
            return v.is_as_hyper_set();
        else
            return false;
    }

    /*
     * returns type. used for error handling
     */
    public String getType(){
        return "LONG";
    }

}
