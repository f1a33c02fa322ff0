package com.melsaro.sitescope.ems.core.probe.eventop;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;

/**
 * Performs a boolean work on the eventPayload <br/>
 */
public interface AbstractUnaryBooleanOperation {
  /**
   * Returns the boolean outcome for the event; evaluation failures are reported as
   * OperationException.
   */
  public boolean doWork(AbstractEvent event) throws OperationException;

  public String name();
}
