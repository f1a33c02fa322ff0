/*
 * Queues each sample on the EMSQueuedLogger singleton in array order; a null array queues nothing.
 */
package com.melsaro.sitescope.ems.core.probe.actions.senders;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;
import com.melsaro.sitescope.ems.core.probe.report.EMSQueuedLogger;

public class TopazPostSender extends SampleSender
{
    private static Log s_Logger = LogFactory.getEasyLog(TopazPostSender.class);

    public void send(sample_t[] samples, ActionContext context) throws SenderException
    {
        try
        {
        	if(samples != null)
        	{
        		 for(int i=0; i < samples.length; i++)
        		 {
        			 EMSQueuedLogger.getInstance().pushSample(samples[i]);	 
        		 }
        	}
        }
        catch (Throwable ex)
        {
            // Any Throwable, including errors, is logged and rethrown as a SenderException;
            // samples pushed before the failure are not undone here.
            String message =  "Failed to Post sample ";
            s_Logger.error(message, ex);
            throw new SenderException(message, ex);
        }
    }
}
