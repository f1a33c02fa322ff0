/*
 * Triggers the condition-count wake-up command for one customer over JMX. It runs the command and
 * returns nothing, so the caller gets no feedback.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.tql;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandConditionCountWakeUp;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;

public class TqlUpdateCountStatistics extends AbstractCmdbJmx implements TqlUpdateCountStatisticsMBean {
    public void updateCountStatistics(int customerId) {
        // The command is built with no arguments; only the customer context chooses what it acts
        // on.
        TqlCommandConditionCountWakeUp update = new TqlCommandConditionCountWakeUp();
        invokeOperation(update, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerId), 1, "JMX"));
    }
}
