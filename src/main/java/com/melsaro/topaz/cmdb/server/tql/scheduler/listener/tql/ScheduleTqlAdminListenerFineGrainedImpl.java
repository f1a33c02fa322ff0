package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.tql;

import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerAddPattern;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerRemovePattern;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerUpdatePattern;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeAddAdmin;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeRemoveAdmin;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeUpdateAdmin;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.AbstractTqlAdminChangeListenerFineGrained;

/**
 * Turns each pattern add, remove or update into a scheduler command as soon as it arrives, so
 * nothing waits for deployment to finish.
 */
public class ScheduleTqlAdminListenerFineGrainedImpl extends AbstractTqlAdminChangeListenerFineGrained{


	/**
     * Constructor
     * @param customerID
     */
    public ScheduleTqlAdminListenerFineGrainedImpl(CmdbCustomerID customerID) {
        super(customerID);
    }

    /**
     * Called when the deployment process starts. Does nothing here.
     */
    public void onStartDeployment(){
    	
    }

    /**
     * Called when the deployment process finishes. Does nothing here.
     */
    public void onFinishDeployment(){
    	
    }

    /**
     * Called on each pattern that was added.
     * @param change
     */
    public void onAdd(TqlChangeAddAdmin change) {
    	TqlCommandSchedulerAddPattern addPattern = new TqlCommandSchedulerAddPattern(change.getPattern());
    	executeOperation(addPattern);
    }

    /**
     * Called on each pattern that was removed.
     * @param change
     */
    public void onRemove(TqlChangeRemoveAdmin change) {
    	// A removal carries only the pattern ID, while add and update pass the whole pattern.
    	TqlCommandSchedulerRemovePattern removePattern = new TqlCommandSchedulerRemovePattern(change.getPatternId());
    	executeOperation(removePattern);
    }

    /**
     * Called on each existing pattern that was updated
     * @param chage
     */
    public void onUpdate(TqlChangeUpdateAdmin chage) {
    	TqlCommandSchedulerUpdatePattern updatePattern = new TqlCommandSchedulerUpdatePattern(chage.getPattern());
    	executeOperation(updatePattern);
    }
}
