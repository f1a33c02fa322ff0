package com.melsaro.topaz.cmdb.shared.change;

/**
 * Gets each change separately: onStartDeployment, then one callback per change, then
 * onFinishDeployment.
 */
public interface CmdbChangeListenerFineGrained extends CmdbChangeListener
{
	void onStartDeployment();

	/**
	 * Called even when a change callback throws, since the command calls it in finally.
	 */
	void onFinishDeployment();
}
