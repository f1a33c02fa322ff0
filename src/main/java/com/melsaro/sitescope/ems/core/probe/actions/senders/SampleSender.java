/*
 * Base for the senders that SampleSenderFactory hands out; each subclass implements send for a
 * sample array and its action context.
 */
package com.melsaro.sitescope.ems.core.probe.actions.senders;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;
import com.melsaro.sitescope.ems.core.probe.util.printers.SamplePrinter;

public abstract class SampleSender {

	/**
	 * Printer obtained from SamplePrinter.getInstance, used by subclasses for log output.
	 */
	protected  SamplePrinter samplePrinter_ = SamplePrinter.getInstance();

	public abstract void send(sample_t[] sample, ActionContext context) 
		throws SenderException;
}
