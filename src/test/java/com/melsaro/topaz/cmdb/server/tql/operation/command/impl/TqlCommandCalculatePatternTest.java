/*
 * Runs the pattern-calculation command with a previous result holding one object and a repository
 * lookup that yields null. It expects that object to be reported as removed and nothing as added.
 * The pattern, pattern id and calculator manager are dynamic proxies that return null from every
 * call, so the test depends only on the previous result and the overridden lookup.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseImpl;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A pattern calculated over a source pattern reports, with notifications on, what left its result.
 */
public class TqlCommandCalculatePatternTest {

    /**
     * Proxy.newProxyInstance accepts only interfaces, so this works only for interface types. Any
     * proxied method with a primitive result would throw NullPointerException when it returns
     * null.
     */
    private static Object nothing(Class type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                return null;
            }
        });
    }

    @Test
    public void emptySourceResultReportsThePreviousItemsAsRemoved() {
        TqlModifiableResult previous = TqlResultServerFactory.createModifiableResult();
        // The previous result holds one object under element number 1.
        previous.addObject(PatternElementNumberFactory.createElementNumber(1), ModelObjectFactory.create(1L, 2L, "host"));
        // The last argument is true, matching the notifications-on case the added and removed
        // lists below depend on.
        TqlCommandCalculatePattern command = new TqlCommandCalculatePattern((Pattern) nothing(Pattern.class),
                (CmdbPatternID) nothing(CmdbPatternID.class), previous, true) {
            // Returning null stands for an empty result of the source pattern.
            protected TqlResult getResultFromRepository(SubsystemManager manager, CmdbPatternID patternID) {
                return null;
            }
        };

        // Every call on the manager returns null; the response carries a fixed name, the id "1"
        // and a null third argument.
        command.tqlCalculateExecute((TqlCalculatorManager) nothing(TqlCalculatorManager.class),
                new CmdbResponseImpl("calculate", "1", null));

        // The single previous object comes back as removed, and nothing is added because the new
        // result is empty.
        assertEquals(1, command.getRemoved().size());
        assertEquals(0, command.getAdded().size());
    }
}
