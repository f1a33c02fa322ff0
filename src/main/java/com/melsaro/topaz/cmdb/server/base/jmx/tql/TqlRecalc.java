/*
 * Forces one customer's TQL pattern to be recalculated by running an enforce-calculate command for
 * the pattern id built from its name.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.tql;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.TqlCommandEnforceCalculate;

public class TqlRecalc extends AbstractCmdbJmx implements TqlRecalcMBean {

    /**
     * Recalculate the TQL
     *
     * @param customerID
     * @param tqlName
     */
    public void recalcTql(int customerID, String tqlName) {

        // No lookup confirms that the pattern exists before the command runs, and the method
        // returns nothing to the caller.
        TqlCommandEnforceCalculate calc = new TqlCommandEnforceCalculate(CmdbPatternIDFactory.createObjectID(tqlName));
        invokeOperation(calc, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX"));

    }

}
