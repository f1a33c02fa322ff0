package com.melsaro.sitescope.ems.core.probe.eventop;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;

/**
 * Performs an operation while changing or not the eventPayload <br/>
 */
public interface AbstractUnaryOperation {
  /**
   * Runs for its side effects on the event; failures are reported as OperationException.
   */
  public void doWork(AbstractEvent event) throws OperationException;

  public String name();
}
