/*
 * Builds a measurement event from a sample's MeasurementName and Value properties, or from a bare
 * name, and renders it as key=value pairs joined by ";". The text is built on the first toString
 * call and cached in eventAsString, so later calls return the same string.
 */
package com.melsaro.sitescope.ems.core.probe.actions.senders.measurements;

import COM.freshtech.TopazIntegration.TopazEmsMeasurementData;

import com.melsaro.infra.drvtools.sample_t;

/**
 * Class represents single measurement event built from a sample.
 * 
 */
public class EmsTopazTimeSeriesEvent extends TopazEmsMeasurementData {
    
    private static final String EQ = "="; //$NON-NLS-1$
    private static final String SEP = ";"; //$NON-NLS-1$
    
    /**
     * Cached result of toString; it stays null until the first call builds it.
     */
    String eventAsString;
    
    
    
    /**
     * Ctor
     * @param sample - data
     */
    public EmsTopazTimeSeriesEvent(sample_t sample) {
        // The name must be read inline because the superclass constructor has to run first.
        super(sample.get_property_bag().get("MeasurementName").get_as_string()); //$NON-NLS-1$
        setValue(sample.get_property_bag().get("Value").get_as_double()); //$NON-NLS-1$
        eventAsString = null;
    }
    
    /**
     * Ctor
     * @param measurementName - measurement name
     */
    public EmsTopazTimeSeriesEvent(String measurementName) {
        super(measurementName);
        eventAsString = null;
    }

    /**
     * Return string of format 
     * |MeasurementName=______;Value=_|
     */
    @Override
    public String toString() {
        
        // For a measurement named cpu, this builds "MeasurementName=cpu;Value=" followed by the
        // value from getValue.
        if(null == eventAsString) { 
            StringBuffer sb = new StringBuffer();
            
            sb.append("MeasurementName"); //$NON-NLS-1$
            sb.append(EQ);
            sb.append(getMeasurementName()); 
            sb.append(SEP);
            sb.append("Value");//$NON-NLS-1$
            sb.append(EQ);
            sb.append(getValue());
            
            
            eventAsString = sb.toString();
        }
        
        return eventAsString;
    }
}
