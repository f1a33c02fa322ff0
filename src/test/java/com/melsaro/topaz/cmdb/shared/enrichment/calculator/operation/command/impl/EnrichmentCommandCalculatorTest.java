/*
 * Checks that a calculate command built from a pattern id fetches the pattern stored under that id
 * and calculates it. A proxy manager answers the command's pattern query by filling in a response
 * that holds a proxy pattern, and records what it is asked to calculate. The test runs the command
 * once and expects exactly that pattern to have been calculated once.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseImpl;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * A calculate command built from a pattern id calculates the pattern stored under that id.
 */
public class EnrichmentCommandCalculatorTest {

    @Test
    public void commandBuiltFromPatternIdCalculatesThatPattern() {
        // The pattern proxy only needs an identity and a readable toString; any other call returns
        // null.
        final Pattern pattern = (Pattern) Proxy.newProxyInstance(Pattern.class.getClassLoader(), new Class[] {Pattern.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("toString") ? "pattern hosts" : null;
                    }
                });
        // Collects the first argument of each calculateEnrichment call on the manager.
        final List calculated = new ArrayList();
        // A getPattern query sent through executeOperation is answered in place: a response
        // holding the pattern under key_pattern is passed to updateQueryWithResponse, which is how
        // the command learns the pattern.
        EnrichmentCalculatorManager manager = (EnrichmentCalculatorManager) Proxy.newProxyInstance(
                EnrichmentCalculatorManager.class.getClassLoader(), new Class[] {EnrichmentCalculatorManager.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Any other executeOperation call is ignored and returns null.
                        if (method.getName().equals("executeOperation") && args[0] instanceof TqlQueryGetPattern) {
                            CmdbResponseImpl response = new CmdbResponseImpl("get pattern", "1", null);
                            response.addResult("key_pattern", pattern);
                            ((TqlQueryGetPattern) args[0]).updateQueryWithResponse(response);
                        } else if (method.getName().equals("calculateEnrichment")) {
                            calculated.add(args[0]);
                        }
                        return null;
                    }
                });

        // The command is built from the id hosts alone, so it can only reach the pattern through
        // the manager's query.
        new EnrichmentCommandCalculator(CmdbPatternIDFactory.createObjectID("hosts")).enrichmentExecute(manager,
                new CmdbResponseImpl("calculate", "1", null));

        assertEquals(1, calculated.size());
        // Same object, not just an equal one: the pattern from the query response must be the one
        // calculated.
        assertSame(pattern, calculated.get(0));
    }
}
