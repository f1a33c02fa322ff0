/*
 * Checks that registering a change listener with a filter through the server passes the same
 * filter on to the deployment manager, for fine and coarse listeners alike. Before each test the
 * server's sync manager is swapped by reflection for one that records requests. After a
 * registration, the single recorded request's deployment command is replayed against a proxy
 * manager that records the arguments of register. The first of three arguments must be the filter
 * given. Afterwards the sync manager field is set to null.
 */
package com.melsaro.topaz.cmdb.server.manage;

import com.melsaro.topaz.cmdb.server.manage.sync.SyncManager;
import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.DeploymentCommand;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * A change listener registered through the server with a filter reaches the deployment manager
 * with that filter.
 */
public class CmdbServerTest {

    /**
     * Requests the server sent to the sync manager; JUnit makes a new test instance per test, so
     * both lists start empty.
     */
    private final List<CmdbRequest> requests = new ArrayList<>();
    /**
     * Argument arrays of each register call the replayed command makes on the deployment manager.
     */
    private final List<Object[]> registrations = new ArrayList<>();

    @Before
    public void captureRequests() throws Exception {
        // Returning null is enough because the test only needs the request, not a response.
        setSyncManager(new SyncManager() {
            public CmdbResponse handleReqest(CmdbRequest request) {
                requests.add(request);
                return null;
            }
        });
    }

    @After
    public void forgetSyncManager() throws Exception {
        // Sets the field to null rather than back to its earlier value.
        setSyncManager(null);
    }

    @Test
    public void fineGrainedListenerIsRegisteredWithItsFilter() throws Exception {
        CmdbNotificationFilter filter = (CmdbNotificationFilter) stub(CmdbNotificationFilter.class);
        // The context only needs to be valid; the filter identity is what is checked.
        CmdbServer.getInstance().register(filter, (CmdbChangeListenerFineGrained) stub(CmdbChangeListenerFineGrained.class),
                CmdbContextFactory.createCmdbContext(1, "test"));

        assertSame(filter, registeredFilter());
    }

    @Test
    public void corseGrainedListenerIsRegisteredWithItsFilter() throws Exception {
        CmdbNotificationFilter filter = (CmdbNotificationFilter) stub(CmdbNotificationFilter.class);
        CmdbServer.getInstance().register(filter, (CmdbChangeListenerCorseGrained) stub(CmdbChangeListenerCorseGrained.class),
                CmdbContextFactory.createCmdbContext(1, "test"));

        assertSame(filter, registeredFilter());
    }

    /**
     * Requires exactly one captured request, replays its deployment command against a recording
     * deployment manager, requires one register call, and returns its first argument.
     */
    private Object registeredFilter() throws Exception {
        assertEquals(1, requests.size());
        DeploymentManager deploymentManager = (DeploymentManager) Proxy.newProxyInstance(
                DeploymentManager.class.getClassLoader(), new Class[] {DeploymentManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("register")) {
                        registrations.add(args);
                    }
                    return null;
                });
        ((DeploymentCommand) requests.get(0).getOperation()).executeDeploymentCommand(deploymentManager, null);
        assertEquals(1, registrations.size());
        Object[] args = registrations.get(0);
        // A register call without three arguments yields null, so the assertSame in the test fails
        // when the filter was dropped.
        return args.length == 3 ? args[0] : null;
    }

    /**
     * Proxy stub of any interface: toString gives the simple type name, every other call returns
     * null.
     */
    private static Object stub(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("toString")) {
                return type.getSimpleName();
            }
            return null;
        });
    }

    /**
     * Writes the private _syncManager field of the server singleton, since the test has no other
     * way to replace it.
     */
    private static void setSyncManager(SyncManager syncManager) throws Exception {
        Field field = CmdbServer.class.getDeclaredField("_syncManager");
        field.setAccessible(true);
        field.set(CmdbServer.getInstance(), syncManager);
    }
}
