/*
 * A sender that delivers nothing and only logs the samples it receives, at info level.
 */
package com.melsaro.sitescope.ems.core.probe.actions.senders;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;

public class DiscardSender extends SampleSender 
{
    private static Log s_Logger = LogFactory.getEasyLog(DiscardSender.class);

    /**
     * Only the first sample is printed through the shared printer; an empty or null array logs the
     * bare message.
     */
    public void send(sample_t[] samples, ActionContext context) throws SenderException
    {
        String message =  "discarding sample ";
        if(samples != null && samples.length > 0)
        {
        	s_Logger.info(message + samplePrinter_.printWithoutType(samples[0]));
        }
        else
        {
        	s_Logger.info(message);        	
        }
    }
}
