package com.melsaro.sitescope.ems.core.probe.actions;

import COM.freshtech.TopazIntegration.TopazManager;

import com.melsaro.infra.drvtools.sample_array_t;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.actions.creators.SampleCreator;
import com.melsaro.sitescope.ems.core.probe.actions.creators.SampleCreatorFactory;
import com.melsaro.sitescope.ems.core.probe.actions.creators.SampleFormatException;
import com.melsaro.sitescope.ems.core.probe.actions.senders.SampleSender;
import com.melsaro.sitescope.ems.core.probe.actions.senders.SampleSenderFactory;
import com.melsaro.sitescope.ems.core.probe.actions.senders.SenderException;
import com.melsaro.sitescope.ems.core.probe.actions.senders.UnExistingSenderException;
import com.melsaro.sitescope.ems.core.probe.eventop.AbstractBinaryOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.OperationException;
import com.melsaro.sitescope.ems.core.probe.util.printers.EventPrinter;
import com.melsaro.sitescope.ems.core.probe.util.printers.SamplePrinter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Building action is in charge of creating samples which are later sent to the server
 * by a sender action.
 */
public class BuildAction implements AbstractAction
{
	protected int m_iLine = -1;
	
	protected Vector m_vOperations = new Vector();
	
    private static Log s_Logger = LogFactory.getEasyLog(BuildAction.class);

    // event and sample printers
    private static Log s_EventLogger = LogFactory.getEasyLog("EmsEventPrinter");
	private static Log s_SampleLogger = LogFactory.getEasyLog("EmsSamplePrinter");
 
    protected SampleCreator m_Validator;
    protected SampleSender m_Sender;

    /**
     * Resolves the sender by action name and the sample creator by the parameter string; an
     * unknown sender becomes an OperationException tagged with this line.
     */
    public BuildAction(int iLineNum, String sActionName, String sActionParams) throws OperationException
    {
		m_iLine = iLineNum;
        try
        {        
			// The same parameter string feeds both factories; a null value makes the creator
			// factory fall back to the ems_type creator.
			m_Sender = SampleSenderFactory.getInstance().createSender(sActionName,
																	  sActionParams);
            m_Validator = SampleCreatorFactory.getInstance().createSampleDecorator(sActionParams);
        }
        catch (UnExistingSenderException ex)
        {            
            s_Logger.error(ex.getMessage());
            throw new OperationException(iLineNum, "create sender", ex.getMessage());
        }
    }

    // default action constructor
    private BuildAction() 
    {
        // Line 0 marks the built-in default action, apart from configured actions whose lines come
        // from the parser.
        m_iLine = 0;        
        m_Sender = SampleSenderFactory.getInstance().getDefaultSender();
        // The default action always builds samples of the event type, so the event creator's
        // required-field checks apply.
        m_Validator = SampleCreatorFactory.getInstance().createSampleDecorator(SampleCreatorFactory.event);
    }

    /**
     * Pipeline order matters: build the bag from operations, shift the time, decorate and
     * validate, log, then send. Shifting the time after decoration would skip the time field's
     * correction.
     */
    public void doWork(AbstractEvent event, ActionContext context) throws OperationException
    {        
		// if no Topaz connection, no need to create any samples
		if (!TopazManager.getInstance().isAMServerIntegrationActived())
		{
			if (s_Logger.isDebugEnabled())
			{
				s_Logger.debug("No connection to BAC, skipping samples' creation");				
			}
			return;
		}
		
		sample_t[] aSamples = null;
		sample_t sample = null;			
		try
		{
			// Errors here already carry this action's line number, so they are logged and rethrown
			// unchanged.
			sample = createSample(event);
		}
		catch(OperationException e)
		{
			s_Logger.error("Failed to create sample from event " + EventPrinter.getInstance().toString(event), e);
			// rethrow to enable correct handling at the current action level.
			throw e;
		}

		// adjust time of the created sample
		adjustTime(event, sample);
		
		try
		{
			// The decorator may add fields, set the sample type, and return more than one sample;
			// the sender receives the whole array.
			aSamples = m_Validator.decorate(sample);
		}		
		catch (SampleFormatException e) 
		{
			s_Logger.error(e, e);
			// Line -1 marks a failure that is not tied to one configuration line.
			throw new OperationException(-1, "validator", "validation failed", e);
		}
		
		printSamples(aSamples);
		
            // send single-element vector of sample to the sender object.
            // decorator may split time series into several single-value samples,
            // so that's why sender is allowed to send a vector of samples, but in
            // this case we have the complete metric in a single sample, so it is sent individually

		try
		{
			m_Sender.send(aSamples, context);        
		}		
		catch(SenderException e)
		{
			s_Logger.error(e, e);
			 // note: line number is undefined for such error because several
			 // actions could be mapped to the same sender to send the sample...
			throw new OperationException(-1, "sender", "sender failed", e);
		}
	}
        
    /**
     * Operations run in the order they were added, each writing into one shared property bag; a
     * later operation may overwrite a key set by an earlier one.
     */
    protected sample_t createSample(AbstractEvent event) throws OperationException
    {
		printEvent(event);
		
		sample_t sample = new sample_t();               
        PropertyBag pBag = new PropertyBag();

        try
        {
            // now pass through each binary operation and complete the sample's property bag
            AbstractBinaryOperation op = null;
            for (int i = 0; i < m_vOperations.size(); i++)
            {
                op = (AbstractBinaryOperation)m_vOperations.elementAt(i);
                op.doWork(event, pBag);
            }
            
            sample.set_property_bag(pBag);
            s_Logger.debug("sample created ");
            return sample;
        }
        catch (OperationException ex)
        {
            // Wraps any operation failure with this action's line so the configuration line can be
            // traced.
            throw new OperationException(m_iLine, "build sample ", "failed.", ex);
        }
    }
        
    public int line()
    {
    	return m_iLine;
    }
        
    public void addOperation(AbstractBinaryOperation op)
    {
        // Null operations are silently dropped, so the operations list never holds null.
        if (op != null)
        {
            m_vOperations.add(op);
        }
    }

    public Enumeration operations()
    {
        return m_vOperations.elements();
    }

    public static BuildAction getDefaultAction()
    {
        return new BuildAction();
    }
    
    /*
     * This method adjust event time with the Topaz-SiteScope time difference and EMS 
     * manager - EMS source time difference.
     */
    private boolean adjustTime(AbstractEvent event, sample_t sample) 
    {
    	Variant vtTime = null;
    	PropertyBag pb = null;
    	
    	if ( event != null && sample != null && (pb = sample.get_property_bag()) != null)
    	{
    		// find the time field in the sample according to the sample creator.
    		String sTimeFieldName;
    		// Creators that name no time field, such as EmptyCreator, leave the sample time
    		// untouched.
    		if (m_Validator != null && (sTimeFieldName = m_Validator.getTimeFieldName()) != null)        		
    		{
    			if ((vtTime = pb.get(sTimeFieldName)) != null)
    			{            		        			
    				// A time field of any type other than double is logged and left as is, and the
    				// sample is still sent.
    				if (!vtTime.is_as_double_set())
    				{
    					s_Logger.error("Ems time diff isn't double (" + vtTime + ")");	
    					
    					return false;
    				}
    				else
    				{
    					long lSiteScopeTopazTimeDiff = TopazManager.getTopazServerSettings().getTimeDiff();
    					long lEmsTimeDiff = event != null ? event.getEmsTimeDiff() : 0;
    					double dTime = vtTime.get_as_double();
    					
    					// Both offsets are added as whole longs to the double time, in the same
    					// unit as the field.
    					double dResultTime = dTime + lSiteScopeTopazTimeDiff + lEmsTimeDiff;
    					
    					s_Logger.debug("Event time is " + dTime + 
    							", SiteScope-Topaz time diff is " + lSiteScopeTopazTimeDiff + 
    							", Ems time diff is " + lEmsTimeDiff + 
    							", Result is " + dResultTime);
    							
    					// Changes the Variant in place, so the bag sees the new value without
    					// being set again.
    					vtTime.set_as_double(dResultTime);
    					
    					return true;
    				}
    			}        			
    			
    			return false;
    		}        		
    		
    		return false;
    	}        	
    	
    	return false;
    }
    
	/**
	 * This method prints an input event to the Ems Event Printer, if in debug mode
	 * @param event 
	 */    
    public void printEvent(AbstractEvent event)
	{
		// Building the text is skipped unless the dedicated event logger is at debug level.
		if (!s_EventLogger.isDebugEnabled() || event == null)
		{			
			return;
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("Handling event:\n");       
		
		EventPrinter.getInstance().printEventFields(event, sb, "; ");
			
		s_EventLogger.debug(sb.toString());
	}     
 
	public static void printSamples(sample_t[] aSamples)
	{
		// Same guard as for events, on the separate sample logger.
		if (!s_SampleLogger.isDebugEnabled() || aSamples == null)
			{
				return;
			}	
		                
		StringBuffer sb = new StringBuffer();
		
    	sample_array_t sampleArray = new sample_array_t(aSamples);
    	sb.append("Sample=\n\t");            		
		if(sampleArray != null)
		{    
			SamplePrinter.getInstance().print(sampleArray, sb, "\n\t", ", ");
        	            				
			s_SampleLogger.debug(sb.toString());
		}                
	}  	

}
