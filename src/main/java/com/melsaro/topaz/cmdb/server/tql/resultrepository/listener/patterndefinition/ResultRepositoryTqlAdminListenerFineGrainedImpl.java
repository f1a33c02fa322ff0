package com.melsaro.topaz.cmdb.server.tql.resultrepository.listener.patterndefinition;

import com.melsaro.topaz.cmdb.server.tql.operation.update.impl.TqlUpdateResultRepositoryRemovePattern;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeAddAdmin;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeRemoveAdmin;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeUpdateAdmin;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.AbstractTqlAdminChangeListenerFineGrained;

/**
 * Listener for TQL pattern admin changes that keeps the result repository in sync.
 */
public class ResultRepositoryTqlAdminListenerFineGrainedImpl extends AbstractTqlAdminChangeListenerFineGrained
{

	public ResultRepositoryTqlAdminListenerFineGrainedImpl(CmdbCustomerID customerID)
	{
		super(customerID);
	}

	/**
	 * No work is needed at deployment start; each change is handled as its callback arrives.
	 */
	public void onStartDeployment()
	{
		// Nothing to be done; this callback is implemented to satisfy the interface.		
	}

	public void onFinishDeployment()
	{
		// Nothing to be done; this callback is implemented to satisfy the interface.		
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.tql.change.manage.AbstractTqlAdminChangeListenerFineGrained#onAdd(com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeAddAdmin)
	 */
	public void onAdd(TqlChangeAddAdmin change)
	{		
		// Nothing to be done; adding a pattern does not affect the result repository.
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.tql.change.manage.AbstractTqlAdminChangeListenerFineGrained#onRemove(com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeRemoveAdmin)
	 */
	public void onRemove(TqlChangeRemoveAdmin change)
	{		
		// A removed pattern takes its stored results with it, so the repository never keeps
		// results for a pattern that no longer exists.
		TqlUpdateResultRepositoryRemovePattern removePattern = new TqlUpdateResultRepositoryRemovePattern(change.getPattern());
		executeOperation(removePattern);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.tql.change.manage.AbstractTqlAdminChangeListenerFineGrained#onUpdate(com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeUpdateAdmin)
	 */
	public void onUpdate(TqlChangeUpdateAdmin change)
	{
		// A deactivated pattern is removed from the result repository.
		if (!change.getPattern().getState().isActive())
		{
			// Only the transition to inactive is acted on here; an update that leaves the pattern
			// active keeps its stored results.
			TqlUpdateResultRepositoryRemovePattern removePattern = new TqlUpdateResultRepositoryRemovePattern(
					change.getPattern());
			executeOperation(removePattern);
		}
		
	}

}
