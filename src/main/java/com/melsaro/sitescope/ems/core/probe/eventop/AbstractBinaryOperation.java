package com.melsaro.sitescope.ems.core.probe.eventop;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;

/**
 * Perform a work where the outcome is enriched to the eventPayload PropertyBag.<br/>
 */
public interface AbstractBinaryOperation extends Cloneable {
  /**
   * Evaluates against the event and writes any result into out. Failures must be reported as
   * OperationException.
   */
  public void doWork(AbstractEvent event, PropertyBag out) throws OperationException;

  /**
   * Label used in error messages, e.g. as opName of an OperationException.
   */
  public String name();
}
