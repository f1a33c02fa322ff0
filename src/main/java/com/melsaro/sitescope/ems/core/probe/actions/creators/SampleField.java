package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.xdr_utils.Variant;

/**
 * SampleField is a base class for a single sample field in the output sample.
 * SampleField includes the field name and its value
 * The value is discovered and set during the regular execution of the EMS
 * manager (polling activities). The default implementation of field suits all
 * that remain constant throughout the probe's polling procedure
 */
public class SampleField
{

    /**
     * Subclasses and decorators hand out this object itself, so a later change reaches every bag
     * already holding it.
     */
    protected Variant value;

    protected String name;

    public SampleField(String name, Variant value){
        this.name = name;
        this.value = value;
    }

    public SampleField(String name){
        this.name = name;
        // Starts as an empty Variant; subclasses without a preset value fill it in getValue.
        value = new Variant();
    }

    /*
     * get name of the field
     */
    public String getName(){
        return name;
    }

    /*
     * get value for the field
     */
    public Variant getValue(){
        return value;
    }

    /*
     * verifies that the current sample field conforms to type
     */
    public boolean valid(){
        // Checks the stored value; subclasses that compute values in getValue may not have it set
        // yet.
        return valid(value);
    }

    /*
     * Value of the sample is not necessarily stored locally in the field. changed when there is a need
     * to get the current value - e.g. a timestamp.
     * so - validate function gets the value to validate or else, calls the validation on value.
     */
    public boolean valid(Variant v){
        // The base field accepts nothing; every usable field type overrides this.
        return false;
    }

    /*
     * returns type. used for error handling
     */
    public String getType() {
        return "default";
    }
}
