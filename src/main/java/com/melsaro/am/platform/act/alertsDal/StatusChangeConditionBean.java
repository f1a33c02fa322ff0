/*
 * Condition that exposes its previous and next status values as Integer.
 */
package com.melsaro.am.platform.act.alertsDal;

public interface StatusChangeConditionBean extends ConditionBean {

	public abstract Integer getNextStatus();

	public abstract Integer getPreviousStatus();

}
