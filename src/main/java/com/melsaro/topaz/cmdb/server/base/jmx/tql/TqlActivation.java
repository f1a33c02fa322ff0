/*
 * JMX operations that switch a stored TQL pattern on or off for one customer. Each method first
 * loads the pattern by name with a get-pattern query. It rejects a pattern that is missing or
 * already in the requested state. Otherwise it writes back a modifiable copy whose state differs
 * only in the active flag, through a separate update operation. The read and the write each build
 * their own context for the same customer.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.tql;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternUpdate;

public class TqlActivation extends AbstractCmdbJmx implements TqlActivationMBean {
    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.server.base.jmx.tql.TqlActivationMBean#activateTql(int, java.lang.String)
     */
    public void activateTql(int customerID, String tqlName) throws Exception {


        // find pattern by its name
        TqlQueryGetPattern query = new TqlQueryGetPattern(CmdbPatternIDFactory.createObjectID(tqlName));
        // The query object is passed to invokeOperation and then read for its result, so
        // getPattern only has a value after this call returns.
        invokeOperation(query, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX"));
        Pattern p = query.getPattern();
        // A null pattern means no pattern with this name exists for the customer; the method
        // throws rather than creating one.
        if (p == null)
            throw new Exception("Pattern :" + tqlName + " dosn't exsits in CMDB!");

        // chack if pattern active
        if (p.getState().isActive())
            throw new Exception("Pattern :" + tqlName + " is already active!");

        // if not active - make it active
        ModifiablePattern mp = p.toModifiablePattern();
        // A fresh state is built instead of changing the old one: persist flag, priority and
        // notification-only are copied from the current state and only the active flag becomes
        // true, so those settings survive activation.
        mp.setState(PatternDefinitionFactory.createPatternState(p.getState().isPresist(), true, p.getState().getPriority(), p.getState().isNotificationOnly()));
        TqlUpdatePatternUpdate update = new TqlUpdatePatternUpdate(mp);
        // The update is a second operation with its own context; nothing is written if either
        // check above threw.
        invokeOperation(update, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX"));
    }

    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.server.base.jmx.tql.TqlActivationMBean#deactivateTql(int, java.lang.String)
     */
    public void deactivateTql(int customerID, String tqlName) throws Exception {
        // find pattern by its name
        TqlQueryGetPattern query = new TqlQueryGetPattern(CmdbPatternIDFactory.createObjectID(tqlName));
        invokeOperation(query, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX"));
        Pattern p = query.getPattern();
        if (p == null)
            throw new Exception("Pattern :" + tqlName + " dosn't exsits in CMDB!");

        // chack if pattern active
        if (!p.getState().isActive())
            throw new Exception("Pattern :" + tqlName + " is already not active!");

        // if active - make it not active
        ModifiablePattern mp = p.toModifiablePattern();
        // Mirror of the activation step: the same three fields are copied and only the active flag
        // is set to false.
        mp.setState(PatternDefinitionFactory.createPatternState(p.getState().isPresist(), false, p.getState().getPriority(), p.getState().isNotificationOnly()));
        TqlUpdatePatternUpdate update = new TqlUpdatePatternUpdate(mp);
        invokeOperation(update, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX"));

    }
}
