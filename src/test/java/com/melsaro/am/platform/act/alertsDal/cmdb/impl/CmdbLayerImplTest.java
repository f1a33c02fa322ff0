package com.melsaro.am.platform.act.alertsDal.cmdb.impl;

import static org.junit.Assert.assertEquals;

import com.melsaro.am.platform.act.alertsDal.AlertContextType;
import com.melsaro.am.platform.act.alertsDal.AlertRelatedEntities;
import com.melsaro.am.platform.act.alertsDal.AlertType;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbAccess;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbTqls;
import com.melsaro.am.platform.act.alertsDal.impl.FullAlertBeanImpl;
import com.melsaro.am.platform.act.alertsDal.impl.StatusWorseConditionBean;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CmdbLayerImplTest {

    /**
     * Builds a proxy of the given interface whose equals and hashCode go by identity, so two stubs
     * are equal only when they are the same object. Methods declared to return a CmdbGraph get the
     * empty graph, and every other method gets result.
     */
    private static Object stub(Class type, final Object result) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("equals")) return Boolean.valueOf(proxy == args[0]);
            if (method.getName().equals("hashCode")) return Integer.valueOf(System.identityHashCode(proxy));
            if (method.getName().equals("toString")) return "stub";
            return CmdbGraph.class.equals(method.getReturnType()) ? CmdbGraphFactory.EMPTY_GRAPH : result;
        });
    }

    /** A change of alert type puts the alert in again under a new id, so the old alert object goes. */
    @Test
    public void typeChangeRemovesTheOldAlertObject() throws Exception {
        final List removed = new ArrayList();
        // The object returned on add carries an id stub of its own, so it is never equal to the
        // alert's old id.
        final CmdbObject added = (CmdbObject) stub(CmdbObject.class, stub(CmdbObjectID.class, null));
        CmdbAccess access = (CmdbAccess) Proxy.newProxyInstance(CmdbAccess.class.getClassLoader(), new Class[] {CmdbAccess.class}, (proxy, method, args) -> {
            if (method.getName().equals("getContext")) return CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(1), -2, "ALERTS");
            if (method.getName().equals("getNodeNeighborsGraph")) return CmdbGraphFactory.EMPTY_GRAPH;
            if (method.getName().equals("addCmdbObject")) return added;
            if (method.getName().equals("removeCmdbObject")) removed.add(args[0]);
            return null;
        });
        CmdbLayerImpl layer = new CmdbLayerImpl();
        Field field = CmdbLayerImpl.class.getDeclaredField("access");
        field.setAccessible(true);
        // set with a null target works here only because the field is static.
        field.set(null, access);
        field = CmdbLayerImpl.class.getDeclaredField("tqls");
        field.setAccessible(true);
        field.set(null, stub(CmdbTqls.class, null));

        // Because stub equality is by identity, the assertEquals at the end passes only for this
        // very object.
        CmdbObjectID oldId = (CmdbObjectID) stub(CmdbObjectID.class, null);
        FullAlertBeanImpl alert = new FullAlertBeanImpl(oldId, "alert", AlertType.SPECIFIC_KPIS, AlertContextType.DASHBOARD, true,
                new Integer[0], new StatusWorseConditionBean(), "", new String[0], new String[0], (CmdbObjectID) null, null, null);
        // The alert was built as SPECIFIC_KPIS and is added as ALL_KPIS, which is the type change
        // under test.
        layer.addAlertToRelatedEntities(alert, AlertType.ALL_KPIS, new AlertRelatedEntities[0], 1);

        // Exactly one remove call must happen, and it must name the old id.
        assertEquals(1, removed.size());
        assertEquals(oldId, removed.get(0));
    }
}
