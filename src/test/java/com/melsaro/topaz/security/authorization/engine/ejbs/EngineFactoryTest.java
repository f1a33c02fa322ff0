/*
 * Builds the TAS tables, then declares through the EngineManager an authorization context, an
 * Enterprise resource type with Customer beneath it, and a VIEW operation on customer instances. A
 * subject is granted VIEW at the enterprise level and denied it for customer 6. Both the
 * EngineController and the TopazController for that subject must allow customer 5, which inherits
 * the enterprise grant, and refuse customer 6, whose own deny is the nearer level. The test
 * declares types and the operation before applying permissions, and asks the controllers only
 * after both permissions are stored.
 */
package com.melsaro.topaz.security.authorization.engine.ejbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.topaz.security.authorization.engine.ejbs.controller.EngineController;
import com.melsaro.topaz.security.authorization.engine.ejbs.manager.EngineManager;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.spi.ejbs.TopazController;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.configuration.SQLHelper;
import com.melsaro.topaz.security.authorization.engine.support.configuration.TasBuilder;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;

import org.junit.Test;

/**
 * The authorization engine's beans through EngineFactory, over the TAS tables of the management database: a
 * permission given through the manager is what the controller answers, nearest level first, also through the
 * TopazController's local controller.
 */
public class EngineFactoryTest {

    @Test
    public void aPermissionGivenByTheManagerIsWhatTheControllersAnswer() throws Exception {
        // Fails the test at once if the tables cannot be built, since everything after writes to
        // them.
        assertTrue(TasBuilder.create(new SQLHelper()));
        EngineManager manager = EngineFactory.getEngineManager();
        TopazAuthorizationContext ctx = new TopazAuthorizationContext();
        manager.addAuthorizationContext(TopazAuthorizationContext.class.getName());
        manager.addResourceType(Enterprise.getName(), null, ctx, false);
        // Customer is declared with Enterprise as its parent, which is what lets a grant on the
        // enterprise reach every customer.
        manager.addResourceType(Customer.getName(), Enterprise.getName(), ctx, false);
        manager.addOperation("VIEW", OperationApplies.TO_INSTANCE, Customer.getName(), ctx);
        Operation[] view = TopazOperation.VIEW.getOperation(Customer.getName()).getAsArray();
        TopazSubject subject = manager.createTopazSubject(1717, SubjectType.USER);

        manager.applyPermissions(subject, new FullyQualifiedResourceId[] {Enterprise.getEnterprise()}, view, Permissions.GRANT);
        // Customer 6 gets its own deny, which must win over the enterprise grant.
        manager.applyPermissions(subject, new FullyQualifiedResourceId[] {Customer.getCustomer(6)}, view, Permissions.DENY);

        EngineController controller = EngineFactory.getEngineController(subject);
        assertTrue(controller.isSubjectAllowed(Customer.getCustomer(5), view));
        assertFalse(controller.isSubjectAllowed(Customer.getCustomer(6), view));
        // Customer 5 has exactly one allowed operation: the VIEW inherited from the enterprise.
        assertEquals(1, controller.getAllowedOperations(Customer.getCustomer(5)).length);
        // The TopazController must give the same answers as the EngineController for the same
        // subject.
        TopazController topazController = EngineFactory.getTopazController(subject, 0, false);
        assertTrue(topazController.isSubjectAllowed(Customer.getCustomer(5), view));
        assertFalse(topazController.isSubjectAllowed(Customer.getCustomer(6), view));
    }
}
