/*
 * Checks that the methods a modifiable class reports follow its adds and removes, and that a copy
 * of a class reports its own methods. Each class is built under a proxy root that answers only the
 * calls a class needs from its parent.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodFactory;

import java.lang.reflect.Proxy;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The methods a modifiable class reports follow its own methods, its adds and its removes.
 */
public class CmdbModifiableClassImplTest {

    @Test
    public void removedMethodIsNoLongerAmongAllMethods() {
        // The proxy root gives the new class empty inherited attributes, overrides and methods.
        CmdbModifiableClass host = CmdbClassFactory.createClass("host", root());
        CmdbMethod ping = CmdbMethodFactory.create("ping", "string", "ping");
        host.addMethod(ping);

        // removeMethod must report true for a method that was added.
        assertTrue(host.removeMethod(ping));
        // getAllMethods merges own and inherited methods, so the removed method must be gone from
        // the merged set too.
        assertNull(host.getAllMethods().getMethod("ping"));
    }

    @Test
    public void copyOfAClassHasItsOwnMethodsAmongAllMethods() {
        CmdbModifiableClass host = CmdbClassFactory.createClass("host", root());
        host.addMethod(CmdbMethodFactory.create("ping", "string", "ping"));

        // Copying through the factory must carry the added method into the copy's merged methods.
        assertNotNull(CmdbClassFactory.createClass(host).getAllMethods().getMethod("ping"));
    }

    private static CmdbClass root() {
        return (CmdbClass) Proxy.newProxyInstance(CmdbClass.class.getClassLoader(), new Class[] {CmdbClass.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getName": return "root";
                        case "isDescendantOf": return Boolean.FALSE;
                        case "getAllAttributes": return CmdbAttributeFactory.createAttributes();
                        case "getAllAttributeOverrides": return CmdbAttributeFactory.createAttributeOverrides();
                        case "getAllMethods": return CmdbMethodFactory.createMethods();
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
