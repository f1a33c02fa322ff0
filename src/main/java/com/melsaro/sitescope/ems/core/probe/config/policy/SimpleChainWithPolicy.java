/*
 * Event handler chain backed by a Vector in insertion order that delegates each run to its
 * RunPolicy. The default constructor leaves the policy null, so setPolicy() has to be called
 * before run(), which otherwise throws IllegalStateException.
 */
package com.melsaro.sitescope.ems.core.probe.config.policy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.actions.ActionContext;
import com.melsaro.sitescope.ems.core.probe.config.EventHandler;

import java.util.Enumeration;
import java.util.Vector;

public class SimpleChainWithPolicy implements EventHanlerChainWithPolicy,
		Cloneable {

	public SimpleChainWithPolicy() {
		handlers_ = new Vector();
	}

	/**
	 * The copy gets its own cloned policy and its own handler list, but Vector.clone() is shallow,
	 * so both chains share the same EventHandler objects; a source chain without a policy is
	 * rejected.
	 */
	public SimpleChainWithPolicy(SimpleChainWithPolicy rsh) {
		if (null == rsh || null == rsh.policy_) {
			throw new IllegalArgumentException();
		}
		policy_ = (RunPolicy) rsh.policy_.clone();
		handlers_ = (Vector) rsh.handlers_.clone();

	}

	public void setPolicy(RunPolicy policy) {
		policy_ = policy;
	}

	/**
	 * Null handlers are refused here, so entries added through this method are never null.
	 */
	public void addHandler(EventHandler handler) {
		if (null == handler) {
			throw new IllegalArgumentException();
		}
		handlers_.add(handler);
	}

	public boolean hasHandlers() {
		return !handlers_.isEmpty();
	}

	public void run(AbstractEvent event, Log logger, ActionContext context) {
		// try to evaluate the event
		if (null != policy_) {
			// A fresh enumeration is passed on each run, so the policy always starts from the
			// first handler.
			policy_.run(handlers_.elements(), event, logger, context);
		} else {
			throw new IllegalStateException("run policy is null");
		}
	}

	public RunPolicy policy() {
		return policy_;
	}

	public Enumeration handlers() {
		return handlers_.elements();
	}

	/**
	 * Empties the handler list but keeps the policy.
	 */
	public void clearHandlers() {
		handlers_.clear();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Event handler chain with policy : ").append(policy_).append(
				" and event handlers:").append(handlers_);
		return sb.toString();
	}

	private Vector handlers_ = null;
	private RunPolicy policy_ = null;

}
