package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.tql;

import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerModelChange;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.TqlDataSourceNotificationDataFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.AbstractTqlChangeListenerFineGrained;

/**
 * Collects the added, removed and updated data during one deployment and sends it as a single
 * scheduler model change when the deployment finishes.
 */
public class ScheduleTqlChangeListenerFineGrainedImpl extends AbstractTqlChangeListenerFineGrained {


	private TqlNotificationData _added;
	private TqlNotificationData _removed;
	private TqlNotificationData _updated;

	/**
	 * Constructor
	 * 
	 * @param customerID
	 */
	public ScheduleTqlChangeListenerFineGrainedImpl(CmdbCustomerID customerID) {
		super(customerID);
	}

	/**
	 * Called when the process starts. In this implementation the method does
	 * nothing.
	 */
	public void onStartDeployment() {
		// Nothing
	}

	/**
	 * Called when the deployment process finishes. Combines the collected
	 * added, removed and updated data and executes a scheduler model change.
	 */
	public void onFinishDeployment() {
		// This check prevents the factory from receiving three nulls, which the notification data
		// constructor rejects with IllegalArgumentException.
		if (getAdded() == null && getRemoved() == null && getUpdated() == null) {
			// Nothing was collected
			return;
		}

		// The object ID to class name map is passed as null.
		TqlDataSourceNotificationData notificationData = TqlDataSourceNotificationDataFactory
				.create(getAdded(), getRemoved(), getUpdated(), null);
		TqlCommandSchedulerModelChange modelChange = new TqlCommandSchedulerModelChange(
				notificationData);
		// The collected fields are cleared so a later deployment starts with no data.
		setAdded(null);
		setRemoved(null);
		setUpdated(null);
		executeOperation(modelChange);

	}

	/**
	 * Stores the added data.
	 * 
	 * @param change
	 */
	public void onAdd(TqlNotificationData change) {
		// Replaces any earlier added data rather than merging it, so only the last call before
		// onFinishDeployment counts.
		setAdded(change);
	}

	/**
	 * Stores the removed data.
	 * 
	 * @param change
	 */
	public void onRemove(TqlNotificationData change) {
		setRemoved(change);
	}

	/**
	 * Stores the updated data.
	 * 
	 * @param change
	 */
	public void onUpdate(TqlNotificationData change) {
		setUpdated(change);
	}

	/**
	 * @return Returns the _added.
	 */
	private TqlNotificationData getAdded() {
		return _added;
	}

	/**
	 * @param added
	 *            The _added to set.
	 */
	private void setAdded(TqlNotificationData added) {
		_added = added;
	}

	/**
	 * @return Returns the _removed.
	 */
	private TqlNotificationData getRemoved() {
		return _removed;
	}

	/**
	 * @param removed
	 *            The _removed to set.
	 */
	private void setRemoved(TqlNotificationData removed) {
		_removed = removed;
	}

	/**
	 * @return Returns the _updated.
	 */
	private TqlNotificationData getUpdated() {
		return _updated;
	}

	/**
	 * @param updated
	 *            The _updated to set.
	 */
	private void setUpdated(TqlNotificationData updated) {
		_updated = updated;
	}

}
