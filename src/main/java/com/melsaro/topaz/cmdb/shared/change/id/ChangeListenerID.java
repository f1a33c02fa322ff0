package com.melsaro.topaz.cmdb.shared.change.id;

import com.melsaro.topaz.cmdb.shared.model.id.impl.AbstractCMDBIDFactory;

import java.io.Serializable;

/**
 * Id of a registered change listener.
 */
public interface ChangeListenerID extends Serializable
{
	/**
	 * The factory for creating ChangeListenerID objects.
	 */
	public static final Factory Factory = new Factory();

	/**
	 * The static field Factory obscures this class's name, so ChangeListenerID.Factory in an
	 * expression means the instance.
	 */
	public static class Factory extends AbstractCMDBIDFactory
	{
		/**
		 * A new random listener id.
		 */
		public ChangeListenerID createChangeListenerID()
		{
			return (ChangeListenerID) super.createRandomID();
		}

		/**
		 * The listener id whose toString gave the given string.
		 */
		public ChangeListenerID restoreChangeListenerID(String toStringData)
		{
			// Restoring the string an id's toString gave yields that listener id.
			return (ChangeListenerID) super.restoreID(toStringData);
		}
	}
}
