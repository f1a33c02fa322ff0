package com.melsaro.topaz.cmdb.shared.change.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.AbstractOperationExecutor;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;

/**
 * Base of the change listeners: each listener gets a new random id and listens to one subsystem
 * of one customer. Listeners are equal when their ids are.
 */
public abstract class AbstractCmdbChangeListener implements CmdbChangeListener
{
	private final ChangeListenerID _id;
	private final CmdbConstants.Subsystem _subsystem;
	private final CmdbCustomerID _customerID;
	/**
	 * Transient, so it is null after deserialization; getOperationExecutor rebuilds it on first
	 * use.
	 */
	private transient OperationExecutor _operationExecutor;

	protected AbstractCmdbChangeListener(CmdbConstants.Subsystem subsystem, CmdbCustomerID customerID)
	{
		// Checked up front because subsystem and customer are final and used by toString and the
		// executor.
		if (subsystem == null) {
			throw new IllegalArgumentException("Attempt to create change listener with null subsystem");
		}
		if (customerID == null) {
			throw new IllegalArgumentException("Attempt to create change listener with null customer id");
		}
		// A new random id per instance, so two listeners built with the same subsystem and
		// customer are not equal.
		_id = ChangeListenerID.Factory.createChangeListenerID();
		_subsystem = subsystem;
		_customerID = customerID;
	}

	/**
	 * Nothing to start by default.
	 */
	public void startUp()
	{
	}

	/**
	 * Nothing to release by default.
	 */
	public void shutdown()
	{
	}

	/**
	 * Runs the operation on the CMDB for this listener's customer and waits for it.
	 */
	protected void executeOperation(CmdbOperation operation) throws CmdbResponseException
	{
		getOperationExecutor().executeOperation(operation);
	}

	/**
	 * Synchronized so concurrent first calls create only one executor.
	 */
	private synchronized OperationExecutor getOperationExecutor()
	{
		if (_operationExecutor == null) {
			// An empty anonymous subclass, since AbstractOperationExecutor is abstract.
			_operationExecutor = new AbstractOperationExecutor(getCustomerID()) {};
		}
		return _operationExecutor;
	}

	public ChangeListenerID getID()
	{
		return _id;
	}

	public CmdbConstants.Subsystem getSubsystem()
	{
		return _subsystem;
	}

	public CmdbCustomerID getCustomerID()
	{
		return _customerID;
	}

	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}
		// Any CmdbChangeListener with the same id is equal, not only subclasses of this class.
		if (!(obj instanceof CmdbChangeListener)) {
			return false;
		}
		return getID().equals(((CmdbChangeListener) obj).getID());
	}

	public int hashCode()
	{
		// Hashes the id, consistent with equals.
		return getID().hashCode();
	}

	public String toString()
	{
		return getClass().getName() + " [id=" + getID() + ", subsystem=" + getSubsystem() + ", customer=" + getCustomerID() + "]";
	}
}
