/*
 * Builds the authorization tables, registers the monitoring context, and adds a three-level chain
 * of resource types with a VIEW operation on each. A fresh TAS bean then builds a profile
 * resource, a user is granted VIEW on it, and the profile instances under its customer are listed.
 * Resources are identified by dotted paths of type and id pairs.
 */
package com.melsaro.security.monitoring.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.monitoring.api.MonitoringAuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.ejbs.EngineFactory;
import com.melsaro.topaz.security.authorization.engine.ejbs.manager.EngineManager;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.configuration.SQLHelper;
import com.melsaro.topaz.security.authorization.engine.support.configuration.TasBuilder;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;

import org.junit.Test;

/**
 * The monitoring TAS bean, through its factory, over the monitoring context of the authorization engine: a
 * resource is built along the context's resource types, and the instances under a customer are the engine's.
 */
public class MonitoringTASFactoryTest {

    @Test
    public void aProfileIsReachedThroughItsCustomerAndListedUnderIt() throws Exception {
        // The assertTrue stops the test at once if the tables cannot be built.
        assertTrue(TasBuilder.create(new SQLHelper()));
        EngineManager manager = EngineFactory.getEngineManager();
        MonitoringAuthorizationContext ctx = new MonitoringAuthorizationContext();
        // The context is registered by its class name; the ctx instance is what each type and
        // operation below is attached to.
        manager.addAuthorizationContext(MonitoringAuthorizationContext.class.getName());
        // Each pair is a type and its parent, listed parent first so that each parent is added
        // before the type that names it; Enterprise has no parent.
        String[][] types = {{Enterprise.getName(), null}, {Customer.getName(), Enterprise.getName()}, {"Profile", Customer.getName()}};
        for (int i = 0; i < types.length; i++) {
            manager.addResourceType(types[i][0], types[i][1], ctx, false);
            manager.addOperation("VIEW", OperationApplies.TO_INSTANCE, types[i][0], ctx);
        }

        MonitoringTASTBP tas = MonitoringTASFactory.create();
        // The two ids are customer 5 and profile 7; the enterprise part comes out as 01 without
        // being passed in, giving .<ENTERPRISE,01>.<CUSTOMER,5>.<Profile,7>.
        TasResourceItem profile = tas.getTasResourceItem("Profile", new Object[] {new Integer(5), new Integer(7)});
        assertEquals(".<ENTERPRISE,01>.<CUSTOMER,5>.<Profile,7>.", profile.getUniqueStringId());

        Operation[] view = TopazOperation.VIEW.getOperation("Profile").getAsArray();
        // Grants VIEW on the profile to user subject 1717 before the instances are listed.
        manager.applyPermissions(manager.createTopazSubject(1717, SubjectType.USER), new FullyQualifiedResourceId[] {profile}, view,
            Permissions.GRANT);
        // Profile instances under customer 5 must be exactly the granted profile, with its id read
        // back as 7, while customer 6 must have none.
        TasResourceItem[] profiles = tas.getResourceInstances(FullyQualifiedResourceId.resourceType(Customer.getCustomer(5), "Profile"));
        assertEquals(1, profiles.length);
        assertEquals(profile, profiles[0]);
        assertEquals(7, tas.getProfilesIds("Profile", profiles)[0]);
        assertFalse(tas.hasReasourceInstances(Customer.getCustomer(6), "Profile"));
    }
}
