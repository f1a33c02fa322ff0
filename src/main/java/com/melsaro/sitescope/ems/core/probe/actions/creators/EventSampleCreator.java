package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;

import java.util.Vector;

/**
 * a sample creator class for event samples
 */
public class EventSampleCreator extends SampleCreator
{
    // a vector of self completing sample fields.
    // each field completes itself upon adding a sample
    // to the sample's property bag
    protected Vector selfCompletingFields;
    
    // required fields portion of the Event: 
    // list of the fields that should at least be in the sample's property bag
    // before the sample is passed forward
    protected Vector requiredFields;

    /**
     * constructs an instance of the class
     */
    public EventSampleCreator(){
        // Fields the creator always writes, overwriting any value the operations left under the
        // same name.
        selfCompletingFields = new Vector();

        selfCompletingFields.add(new CustomerNameField());
        selfCompletingFields.add(new HostNameField(FieldNames.collector_host_name));
        selfCompletingFields.add(new HostIPField(FieldNames.collector_host_ip));

        // Each name must be present with the given type, or decorate throws. Severity must be an
        // int because it is later mapped to a name.
        requiredFields = new Vector();
        
        requiredFields.add(new DoubleField(FieldNames.time_stamp));
        requiredFields.add(new StringField(FieldNames.data_source));
        requiredFields.add(new StringField(FieldNames.status));
        requiredFields.add(new StringField(FieldNames.instance));
        requiredFields.add(new StringField(FieldNames.subject));
        requiredFields.add(new StringField(FieldNames.target_name));
        requiredFields.add(new StringField(FieldNames.description));        
        requiredFields.add(new IntField(FieldNames.severity));
    }

    /**
     * decorates the sample with fields needed for the topaz server.
     * returns a single-element array holding the decorated sample
     */
    public sample_t[] decorate(sample_t sample) throws SampleFormatException
    {
        sample_t sampleArray[];

        // The sample must already have a bag; BuildAction.createSample always sets one.
        PropertyBag propertyBag = sample.get_property_bag();

        // set sample type
        sample.set_type(SampleCreatorFactory.event);

        // validate that all the required fields are present
        for(int i=0; i < requiredFields.size(); i++){
            SampleField currentSampleField = (SampleField)requiredFields.elementAt(i);            

            // A missing key gives a null value, which every typed valid() rejects, so the second
            // check reports absent fields.
            Variant currentValue = propertyBag.get(currentSampleField.getName());

            // if not found, this is a fatal error, 
            // no need to pass on this sampleField 
            if (null == currentSampleField)
                throw new SampleFormatException("failed to find sample field " + currentSampleField.getName() +
                        ". field is mandatory for sample of type " + sample.get_type());

            // if the value is not valid wrt the field requirements, incorrect config,
            // again - fatal.
            if (!currentSampleField.valid(currentValue))
                throw new SampleFormatException("wrong sample field: " + currentSampleField.getName() +
                        ". field is mandatory for sample , verify that it exists in the config file and its type is: "
                        + currentSampleField.getType());
        }

        // add all the self completing fields to the sample's bag
        for(int i=0; i < selfCompletingFields.size(); i++){
            SampleField sampleField = (SampleField)selfCompletingFields.elementAt(i);
            // Sets the field's own Variant object, shared across samples, not a copy.
            propertyBag.set(sampleField.getName(), sampleField.getValue());
        }
        
        // add a field containing severity name of each severity
        Variant currentValue = propertyBag.get(FieldNames.severity);
        // Runs after validation, so severity is known to be an int here; unmapped values still
        // throw.
        propertyBag.set(FieldNames.severity_name, severityToSeverityName(currentValue));

        // build array to hold the decorated sample
        sampleArray = new sample_t[1];
        sampleArray[0] = sample;
      
        return sampleArray;
    }
    
    /*
     * get field name of the field that contains time for this sample type
     */
       public String getTimeFieldName(){
           return FieldNames.time_stamp;
       }
}
