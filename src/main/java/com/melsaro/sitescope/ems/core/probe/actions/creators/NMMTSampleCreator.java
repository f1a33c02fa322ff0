package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.probe.config.Constants;

import java.util.Vector;

/**
 * this class takes a sample and checks whether it contains all fields needed
 * for processing by the NMMT statem. if not, non existing fields are replaced
 * with default values as pre-defined by the class fields while the decorator
 * is initialized.
 */
public class NMMTSampleCreator extends SampleCreator
{
   // a vector of self completing sample fields.
   // each field completes itself upon adding a sample
   // to the sample's property bag
   protected Vector selfCompletingFields;

    /**
     * constructs an instance of the class
     */
	public NMMTSampleCreator()
	{
        selfCompletingFields = new Vector();
        selfCompletingFields.add(new CustomerNameField());
        selfCompletingFields.add(new NmmtTimeStampField("dAlarmTimeStamp"));
        selfCompletingFields.add(new HostNameField("szTargetHostName"));
        selfCompletingFields.add(new HostIPField("szTargetHostIP"));

		// add fields that the manager expects to have:
		// @todo consider making a validation instead. no point keeping all these
		// constants hard coded.
		selfCompletingFields.add(new UIntField("u_iSeverityId", new Variant().set_as_u_int(0)));
        selfCompletingFields.add(new StringField("szSeverityName", new Variant().set_as_string("Unknown")));
        selfCompletingFields.add(new StringField("szAlarmText", new Variant().set_as_string("GenericProbe Alert")));
        // The alarm description defaults to the local host name, the same value as the target host
        // name.
        selfCompletingFields.add(new HostNameField("szAlarmDesc"));
	    selfCompletingFields.add(new UIntField("u_iSessionId", new Variant().set_as_u_int(0)));
	    selfCompletingFields.add(new UIntField("u_iNmmtHostId", new Variant().set_as_u_int(0)));
        selfCompletingFields.add(new UIntField("u_iAlarmId", new Variant().set_as_u_int(0)));
        selfCompletingFields.add(new UIntField("u_iEMSId", new Variant().set_as_u_int(Constants.GENERIC_PROBE_MONITOR_EMS_TYPE)));
        selfCompletingFields.add(new UIntField("u_iTargetTypeId", new Variant().set_as_u_int(Constants.EMS_NATIVE_TARGET_TYPE)));
        selfCompletingFields.add(new UIntField("u_iTargetSubTypeId", new Variant().set_as_u_int(Constants.EMS_NATIVE_TARGET_SUBTYPE)));
			
	}

    /**
     * decorates the sample with fields needed in the tier1 server. 
     * returns a single sample of the decorated input sample.
     */
    public sample_t[] decorate(sample_t sample) throws SampleFormatException
	{
        PropertyBag propBag = sample.get_property_bag();
        // add all the self completing fields to the sample's bag
        for(int i=0; i < selfCompletingFields.size(); i++)
		{
            SampleField s = (SampleField)selfCompletingFields.elementAt(i);
            // Unlike EventSampleCreator, an existing value is kept, not overwritten; only the type
            // is checked.
            Variant currentVal = propBag.get(s.getName());
            if ( null == currentVal )
			{
                propBag.set(s.getName(), s.getValue());
            }
            // got something - is it valid? bag contains an incorrect type
            // for the field - serious error
            else {
                if ( !s.valid(currentVal))
                    throw new SampleFormatException("wrong sample field: " + s.getName() +
                            ". field is mandatory for sample of type " + sample.get_type() +
                            ", verify that it exists in the config file and its type is: " + s.getType());
            }
        }

        // Overrides any type set earlier; the string matches SampleCreatorFactory.ems_type.
        sample.set_type("ems_type");
        sample_t[] arr = new sample_t[1];
        arr[0] = sample;
        return arr;
   }

	/*
		 * get field name of the field that contains time for this sample type
		 */
	public String getTimeFieldName()
	{
		// Must stay equal to the name given to NmmtTimeStampField above, or BuildAction will not
		// shift the time.
		return "dAlarmTimeStamp";
	}
}
