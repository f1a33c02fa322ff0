package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.drvtools.sample_t;

/**
 * this class should act as a default sample creator, which does nothing 
 * but assign the default sample type to the current sample.
 * this will be used when using actions, which are set without a sample type, 
 * meaning the users wants to set his own sample fields. 
 */
public class EmptyCreator extends SampleCreator
{
    /**
     * Empty by default; the factory sets it to the requested unknown type name.
     */
    String sampleType = "";

    /**
     * Makes no checks and adds no fields; only sets the type and wraps the sample in a one-element
     * array.
     */
    public sample_t[] decorate(sample_t sample) throws SampleFormatException{
        sample.set_type(sampleType);
        sample_t sampleArray[] = new sample_t[1];
        sampleArray[0] = sample;
        return sampleArray;
    }

    public void setType(String type){
        sampleType = type;
    }

    /* (non-Javadoc)
     * @see com.melsaro.sitescope.ems.core.probe.actions.creators.SampleCreator#getTimeFieldName()
     */
    public String getTimeFieldName()
    {
        // since this is a generic creator, time field name will un-available...
        return null;
    }
}
