package com.melsaro.topaz.cmdb.shared.change;

import java.io.Serializable;

/**
 * One change of a subsystem; executing it on a fine grained listener calls the listener's
 * callback for this kind of change.
 */
public interface CmdbChange extends Serializable
{
	/**
	 * Called by the fine grained publish command, in bulk order, between onStartDeployment and
	 * onFinishDeployment.
	 */
	void execute(CmdbChangeListenerFineGrained changeListener);
}
