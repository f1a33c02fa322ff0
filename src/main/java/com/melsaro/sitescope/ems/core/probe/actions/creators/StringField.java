package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.xdr_utils.Variant;

/**
 * Accepts only a Variant with its string slot set; a null Variant is invalid.
 */
class StringField extends SampleField
{
    public StringField(String name, Variant value){
        super(name, value);
    }

    public StringField(String name){
        super(name);
    }

    /*
     * validates that the current sample field value of type string conform to type
     */
    public boolean valid(Variant v){
        if (null != v)
            return v.is_as_string_set();
        else
            return false;
    }

    /*
     * returns type. used for error handling
     */
    public String getType(){
        return "STRING";
    }

}
