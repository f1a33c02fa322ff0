package com.melsaro.sitescope.ems.core.probe.actions;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.eventop.AbstractBinaryOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.OperationException;

import java.util.Enumeration;

/**
 * Contract for one configured probe action: it receives each matched event, and carries the line
 * number it was defined on plus an ordered list of binary operations.
 */
public interface AbstractAction {
	
	public void doWork(AbstractEvent event, ActionContext context) throws OperationException;
	
	public int line();

    /**
     * add operation to build action's operations list
     * @param op binary operation
     */
    public void addOperation(AbstractBinaryOperation op);

    /**
     * get build action's operations
     * @return enumaration of all the build action's operators
     */
    public Enumeration operations();
}
