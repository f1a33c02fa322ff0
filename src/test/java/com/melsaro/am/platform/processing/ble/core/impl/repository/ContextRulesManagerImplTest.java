/*
 * Checks how ContextRulesManagerImpl keeps rule globals and descriptors across repeated
 * verifyRules calls. The first test verifies the same global under two separate class loaders and
 * expects its value to be built from the second. The second test holds the maps it got after one
 * verify and checks that they still hold their entries after two more, one of them under a child
 * loader.
 */
package com.melsaro.am.platform.processing.ble.core.impl.repository;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.Parameter;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.RuleInfo;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Rule globals across refreshes of the rules.
 */
public class ContextRulesManagerImplTest {

    /** A global parameter type that each class loader defines on its own. */
    public static class Holder {
        /**
         * A public constructor taking a String, matching the string default value given to the
         * global.
         */
        public Holder(String value) {
        }
    }

    @Test
    public void globalIsRebuiltThroughNewClassLoader() throws Exception {
        // Both loaders read from the location Holder was loaded from and have no parent. Each one
        // therefore defines its own Holder class, distinct from the test's and from each other's.
        URL[] path = {Holder.class.getProtectionDomain().getCodeSource().getLocation()};
        ClassLoader first = new URLClassLoader(path, null);
        ClassLoader second = new URLClassLoader(path, null);
        Parameter global = new Parameter();
        global.setName("g");
        global.setType(Holder.class.getName());
        global.setDefaultValue("v");
        List globals = Collections.singletonList(global);

        ContextRulesManagerImpl manager = new ContextRulesManagerImpl();
        manager.setContext((BLECustomerContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {BLECustomerContext.class}, (proxy, method, args) -> null));
        // The order matters: after the second verify, the value's class must come from the second
        // loader, not the first.
        manager.verifyRules(first, Collections.EMPTY_LIST, globals);
        manager.verifyRules(second, Collections.EMPTY_LIST, globals);

        Object value = ((TypedRuleParameter) manager.getRuleGlobals().get("g")).getValue();
        // The loader of the value's class tells which of the two Holder classes it is an instance
        // of.
        assertSame(second, value.getClass().getClassLoader());
    }

    @Test
    public void heldMapsKeepTheirEntriesDuringRefresh() throws Exception {
        Parameter param = new Parameter();
        param.setName("p");
        param.setType("java.lang.String");
        param.setDefaultValue("v");
        RuleInfo rule = new RuleInfo();
        rule.setId(new Integer(7));
        // No class of this name exists, yet the descriptor for id 7 is still expected in the map
        // afterwards.
        rule.setClassName("NoSuchRule");
        rule.addParameter(param);
        List rules = Collections.singletonList(rule);
        List globals = Collections.singletonList(param);
        ClassLoader loader = getClass().getClassLoader();

        ContextRulesManagerImpl manager = new ContextRulesManagerImpl();
        manager.setContext((BLECustomerContext) Proxy.newProxyInstance(loader,
                new Class[] {BLECustomerContext.class}, (proxy, method, args) -> null));
        manager.verifyRules(loader, rules, globals);
        // These maps are taken after the first verify and held; the two later calls must not leave
        // them without their entries.
        Map descriptors = manager.getRuleDescriptors();
        Map parameters = ((RuleDescriptor) descriptors.get(new Integer(7))).getParameters();
        Map ruleGlobals = manager.getRuleGlobals();
        manager.verifyRules(loader, rules, globals);
        // A child of the test's loader with no URLs of its own, so it finds the same classes but
        // is a different loader.
        manager.verifyRules(new URLClassLoader(new URL[0], loader), rules, globals);

        assertNotNull(descriptors.get(new Integer(7)));
        assertNotNull(parameters.get("p"));
        assertNotNull(ruleGlobals.get("p"));
    }
}
