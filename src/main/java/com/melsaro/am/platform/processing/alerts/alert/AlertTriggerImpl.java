package com.melsaro.am.platform.processing.alerts.alert;

import com.melsaro.am.platform.act.alertsDal.FullAlertBean;
import com.melsaro.am.platform.act.common.ResultStatus;
import com.melsaro.am.platform.processing.alerts.condition.Condition;
import com.melsaro.am.platform.processing.alerts.condition.ConditionFactory;
import com.melsaro.am.platform.processing.alerts.publisher.AlertPublisher;
import com.melsaro.am.platform.processing.alerts.publisher.Publisher;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * An implementation of the AlertTrigger interface.
 *
 */

public class AlertTriggerImpl implements AlertTrigger
{
	private static final Log LOG = LogFactory.getEasyLog(AlertTriggerImpl.class);	
	private CmdbObjectID id = null;
	private Condition condition = null;
	
	// The object holds the given id and condition object
	public AlertTriggerImpl(CmdbObjectID id, Condition condition)
	{
		setId( id);
		setCondition(condition);
	}
	
	// The object is initialized with parameters (id and condition) from an
	// FullAlertBean that is passed as a parameter.
	// Condition is created (using the ConditionFactory) so it is possible to
	// throw an AlertEngineException
	public AlertTriggerImpl(FullAlertBean alertBean) throws AlertEngineException
	{
		this(alertBean.getId(), ConditionFactory.createCondition( alertBean.getCondition()));
	}
	
	// Gets alert ID that uniquely identifies the trigger
	public CmdbObjectID getId()
	{
		return this.id;
	}

	protected  void setId(CmdbObjectID id)
	{
		this.id=id;
	}
	
	// Gets a condition object representing the condition that, when met,
	// causes this alert trigger to send an alert
	public Condition getCondition()
	{
		return this.condition;
	}

	protected  void setCondition(Condition condition)
	{
		this.condition=condition;
	}
	
	/**
	 * Protected so a subclass can supply a different publisher; send treats a null result as a
	 * failed send.
	 */
	protected Publisher getAlertPublisherInstance()
	{
		return AlertPublisher.getInstance();
	}

	// returns true if the change in the status caused the trigger condition to
	// be met.
	// previousResultStatus is the status of the entity before a change took place.
	// nextResultStatus is the status of the entity after it was changed.
	public boolean triggered(ResultStatus previousResultStatus, ResultStatus nextResultStatus)
	{
		// Checks whether the condition has been met (condition is
		// represented by a Condition type object). when condition returns true,
		// the trigger is triggered
		boolean met=condition.met(previousResultStatus, nextResultStatus);
		
		// The debug line is built only when one of the two statuses is active, so
		// inactive-to-inactive changes never log even with debug on.
		if(LOG.isDebugEnabled() && (previousResultStatus.isActiveStatus() || nextResultStatus.isActiveStatus()))
		{
			LOG.debug("Status changed from '" + previousResultStatus.getName() +
					"' to '" + nextResultStatus.getName() + "'. Alert (" + 
					getDetails() + ") condition (" + getCondition().getClass().getName() +
					") is " + (met?"":"not ") + "triggered");
		} 

		return met;
		
	}

	// Publishes the alert as a sample through the alert publisher
	public boolean send(int customerId, Date triggered, HashMap eventDetails)
	{
		boolean success = true;
		
        // A fresh Variant is made for each property so no two bag entries share one instance.
        PropertyBag propertyBag = new PropertyBag();	     
		Variant v = null;
        
        v = new Variant();	     
        // The string concatenation turns a null id into the text "null" instead of throwing.
        propertyBag.set("Id", v.set_as_string("" + getId()));
        
        v = new Variant();	     
        // Triggered is sent as epoch milliseconds in text, e.g. 1000 for one second after the
        // epoch; a null date throws here.
        propertyBag.set("Triggered", v.set_as_string(triggered.getTime() + ""));

        v = new Variant();	     
        propertyBag.set("Customer Id", v.set_as_string( customerId + ""));
        
        // Event details are copied after the fixed keys, so a detail named "Id", "Triggered" or
        // "Customer Id" replaces that value.
        Set keys = eventDetails.keySet();
        Iterator keyItr = keys.iterator();
			
        while( keyItr.hasNext()){
        	 v = new Variant();	     
        	String key =  (String)keyItr.next();
        	// Every key must be a String and every value non-null, or a ClassCastException or
        	// NullPointerException escapes send.
        	String value = eventDetails.get(key).toString();
             propertyBag.set(key, v.set_as_string(value));
        }
        
			
        // The sample is published under the fixed name "alert".
        sample_t sample = new sample_t("alert", propertyBag);
        
		try
		{
			Publisher publisher = getAlertPublisherInstance();
			if(publisher == null)
			{
				throw new AlertEngineException("The AlertPublisher is null. The alert will not be sent");
			}
			publisher.publish(sample);
			LOG.info("Alert (" + getDetails() + ") was sent successfully");
		
 		}
		catch(AlertEngineException e)
		{
            LOG.error(MessageRepository.getMessage("120622", getLogParameters()), e);
			success = false;
		}
		
		return success;
	}
	
	public String getDetails()
	{
		return "id: " + getId();
	}
	
	public Object[] getLogParameters()
	{
		return new Object[]{"Alert id", getId()};
	}
}
