/*
 * Splits one incoming sample holding numbered measurement pairs into separate "ss_t" samples, one
 * per pair. decorate first calls createPrototype, which moves the required and optional common
 * fields out of the incoming property bag into a prototype bag. It then walks the
 * MeasurementName(n)/Value(n) keys from n = 1 and calls createSample for each pair, which copies
 * the prototype's fields into every new sample. The incoming bag is changed along the way: the
 * moved common fields and the consumed pairs are unset from it.
 */
package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;

import java.util.Vector;

public class TimeSeriesSampleCreator  extends SampleCreator
{
	/**
	 * Fields every incoming sample must carry; a missing or wrongly typed one makes decorate throw
	 * before any pair is read.
	 */
	Vector requiredFields;
	/**
	 * Fields that are copied when present and well typed, and skipped when absent.
	 */
	Vector optionalFields;
	private StringField measurementNameField; 
	private DoubleField valueField;
	private String measurementPrefix;
	private String valuePrefix;
	private char postfix;
	/**
	 * Zero-length array passed to toArray only so the result has the sample_t[] runtime type.
	 */
	private sample_t[] templateArray;

	public TimeSeriesSampleCreator()
	{
       measurementPrefix = "MeasurementName(";
       valuePrefix = "Value(";
       postfix = ')';
       requiredFields = new Vector();
       requiredFields.add(new IntField("Quality"));
       requiredFields.add(new StringField("MonitorName"));
       requiredFields.add(new DoubleField("TimeStamp"));
       requiredFields.add(new StringField("TargetName"));
       requiredFields.add(new StringField("MonitorState"));
       requiredFields.add(new StringField("MonitorType"));

	   optionalFields = new Vector();
	   optionalFields.add(new StringField("GroupName"));
	   optionalFields.add(new StringField("ParentGroupName"));
	   
	   templateArray = new sample_t[0];
	   
	   measurementNameField = new StringField("MeasurementName");
	   valueField = new DoubleField("Value");
	}

	/**
	 * Example: a bag with MeasurementName(1)="cpu", Value(1)=0.5, MeasurementName(2)="mem" and
	 * Value(2)=70.0 yields two samples, and the loop stops at n = 3, where both keys are absent.
	 * Numbering must be contiguous: with only pairs 1 and 3, the loop ends at 2 and pair 3 stays
	 * in the bag.
	 */
	public sample_t[] decorate(sample_t sample) throws SampleFormatException 
	{
		PropertyBag incomingBag = sample.get_property_bag();
		
		Vector vector = new Vector();
		String currentMeasurementNameKey;
		String currentValueKey;

		PropertyBag prototype = createPrototype(incomingBag);
		int counter = 1;
		boolean flag = true;
		while(flag)
		{
          currentMeasurementNameKey = measurementPrefix + counter + postfix;
          currentValueKey = valuePrefix + counter + postfix;

          
          Variant measurementName = incomingBag.get(currentMeasurementNameKey);
          Variant value = incomingBag.get(currentValueKey);
          
          // Both halves must pass their field checks; the pair is then unset from the incoming bag
          // before its sample is built and the counter moves on.
          if (valueField.valid(value) && measurementNameField.valid(measurementName))
          {
          	incomingBag.unset(currentMeasurementNameKey);
          	incomingBag.unset(currentValueKey);
          	
          	sample_t newSample = createSample(prototype, measurementName, value);
          	vector.add(newSample);
          	
          	++counter;
          }
          else if(value != null || measurementName != null)
          {
          	// Reached when a key is present but the pair failed its checks, such as one half
          	// missing or a wrong type; this is treated as a config error, not as the end of the
          	// list.
          	throw new SampleFormatException("wrong value, measurementName definitions, verify the config file structure");
          }
          else
          {
          	flag = false;
          }
		}

		return (sample_t[]) vector.toArray(templateArray);
	}
	
	/**
	 * Names the required field that carries each sample's time.
	 */
	public String getTimeFieldName()
	{
		return "TimeStamp";
	}
	
	/**
	 * Each new sample holds its own pair plus the common fields taken from the shared prototype,
	 * and is typed "ss_t", the type SampleSenderFactory routes to TopazFeederSender for bus
	 * posting.
	 */
	private sample_t createSample(PropertyBag prototype, Variant measurementName, Variant value)
	{
		sample_t sample = new sample_t();
		PropertyBag propertyBag = new PropertyBag();
		propertyBag.set("MeasurementName", measurementName);
		propertyBag.set("Value", value);
        copyFields(prototype, propertyBag, requiredFields);
        copyFields(prototype, propertyBag, optionalFields);
        sample.set_property_bag(propertyBag); 
        sample.set_type("ss_t"); 
        return sample;
	}
	
	private PropertyBag createPrototype(PropertyBag pbIncoming) throws SampleFormatException
	{
		PropertyBag pbPrototype = new PropertyBag(); //all the common fields
		
		addFieldsToPrototypeBag(pbIncoming, pbPrototype, requiredFields,true);
		addFieldsToPrototypeBag(pbIncoming, pbPrototype, optionalFields,false);
		
		return pbPrototype;
	}
	
	/**
	 * Fields are checked in list order, so when an exception is thrown, the fields before the
	 * failing one have already been moved out of pbIncoming. A valid field is copied into the
	 * prototype and unset from the incoming bag.
	 */
	private void addFieldsToPrototypeBag(PropertyBag pbIncoming, PropertyBag pbPrototype, Vector vAllowedFields, boolean bRequiredFields) throws SampleFormatException
	{
		if((pbIncoming == null) || (pbPrototype == null) || (vAllowedFields == null))
		{
          throw new SampleFormatException("Wrong arguments: " + pbIncoming + ", " + pbPrototype + ", " + vAllowedFields);
		}
		
		for (int i = 0; i < vAllowedFields.size(); i++)
		{
			SampleField currentField = (SampleField) vAllowedFields.elementAt(i);
            Variant v = pbIncoming.get(currentField.getName());

            if (v == null)
            {
            	if (bRequiredFields)
            	{
               		throw new SampleFormatException("failed to find sample field " + currentField.getName() + ". field is mandatory for sample of type ss_t");
            	}
            }
            else
            {
            	if(!currentField.valid(v))
            	{
            		throw new SampleFormatException("wrong field type in field: " + currentField.getName() + ", it should be " + currentField.getType());
            		
            	}
            	pbPrototype.set(currentField.getName(), v);
            	pbIncoming.unset(currentField.getName());
            }
		}
	}
	
	/**
	 * Null arguments return silently; for each listed name, whatever pbSource.get returns is set
	 * in pbDestination, including for optional names the prototype lacks.
	 */
	private void copyFields(PropertyBag pbSource, PropertyBag pbDestination, Vector vFieldsToCopy)
	{
		if((pbSource == null) || (pbDestination == null) || (vFieldsToCopy == null))
		{
			return;
		}

		for (int i = 0; i < vFieldsToCopy.size(); ++i)
		{
			SampleField currentField = (SampleField) vFieldsToCopy.elementAt(i);
			
			String newKey = currentField.getName();
			pbDestination.set(newKey, pbSource.get(newKey));
		}
	}
	
}
