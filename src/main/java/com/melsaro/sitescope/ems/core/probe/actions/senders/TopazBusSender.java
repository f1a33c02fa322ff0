/*
 * Publishes each sample to the bus through Publisher.reportBus, in array order; a null array sends
 * nothing.
 */
package com.melsaro.sitescope.ems.core.probe.actions.senders;

import COM.freshtech.TopazReporter.Handlers.Publisher;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;

public class TopazBusSender extends SampleSender 
{
    public TopazBusSender(){}
    
    public void send(sample_t[] samples, ActionContext context) throws SenderException 
    {
        if(samples!=null)
        {
            for (int i = 0; i < samples.length; i++)
            {
                Publisher.reportBus(samples[i]);          
            }
        }
    }
}
