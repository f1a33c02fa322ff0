/*
 * Checks that TQLAnalyzer analyzes a pattern again after a first attempt on it failed. The pattern
 * is a tree of proxies that pattern and node build from name-to-answer maps through stub: one node
 * numbered 1 of class host, no links, version 3, name bl. The class model is missing at first, so
 * analysis throws. After the model stub is set on the shared StubCmdbAccess, the same pattern
 * object is analyzed again and must yield one node element.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Analysis of a pattern into its element-number maps.
 */
public class TQLAnalyzerTest {

    /** Serves the class model it is given; null while the model is not loaded yet. */
    private static class StubCmdbAccess extends CmdbAccess {
        /**
         * Left null until the second half of the test; the first analysis is expected to fail
         * while it is null.
         */
        CmdbClassModel classModel;

        StubCmdbAccess() {
            super(null);
        }

        /**
         * Returns null; the test never needs a CMDB context.
         */
        protected CmdbContext createCmdbContext(TrinityContextID id) {
            return null;
        }

        public CmdbClassModel getCmdbClassModel() {
            return classModel;
        }
    }

    @Test
    public void analysisThatFailedIsRedoneForSamePattern() {
        StubCmdbAccess access = new StubCmdbAccess();
        TQLAnalyzer analyzer = new TQLAnalyzer(access, null);
        // Both analyze calls get this one Pattern instance, whose id, name and version answers
        // stay the same.
        Pattern pattern = pattern(node(1, "host"));
        try {
            // The test expects this call to throw NullPointerException while classModel is still
            // null; any other outcome fails it.
            analyzer.analyzePattern(pattern);
            fail("the class model is not loaded yet");
        } catch (NullPointerException expected) {
        }

        // Every type check answers isTypeOf true and isDescendant false, whatever classes are
        // asked about.
        Map answers = new HashMap();
        answers.put("isTypeOf", Boolean.TRUE);
        answers.put("isDescendant", Boolean.FALSE);
        access.classModel = (CmdbClassModel) stub(CmdbClassModel.class, answers);
        analyzer.analyzePattern(pattern);

        // One node in the pattern gives one entry in the node element-number map.
        assertEquals(1, analyzer.getAnalyzedPattern().getNodeElementNum().size());
    }

    private static Pattern pattern(PatternNode node) {
        Map graphAnswers = new HashMap();
        // Each call to the nodes or links iterator method gets a fresh iterator over these lists
        // through stub, so the second analysis walks the node again even after the first one used
        // an iterator.
        graphAnswers.put("getNodesIteratorIncludeFunction", Collections.singletonList(node));
        graphAnswers.put("getLinksIteratorIncludeFunction", Collections.EMPTY_LIST);
        Map versionAnswers = new HashMap();
        versionAnswers.put("getVersionNumber", Long.valueOf(3));
        Map idAnswers = new HashMap();
        idAnswers.put("getPatternName", "bl");
        Map answers = new HashMap();
        answers.put("getID", stub(CmdbPatternID.class, idAnswers));
        answers.put("getPatternVersion", stub(CmdbPatternVersion.class, versionAnswers));
        answers.put("getPatternGraph", stub(PatternGraph.class, graphAnswers));
        return (Pattern) stub(Pattern.class, answers);
    }

    /**
     * Builds a node whose condition carries a class condition naming className, and whose element
     * number answers number.
     */
    private static PatternNode node(int number, String className) {
        Map classAnswers = new HashMap();
        classAnswers.put("getClassName", className);
        Map conditionAnswers = new HashMap();
        conditionAnswers.put("getClassCondition", stub(ElementClassCondition.class, classAnswers));
        Map numberAnswers = new HashMap();
        numberAnswers.put("getNumber", Integer.valueOf(number));
        Map answers = new HashMap();
        answers.put("getCondition", stub(ElementCondition.class, conditionAnswers));
        answers.put("getElementNumber", stub(PatternElementNumber.class, numberAnswers));
        return (PatternNode) stub(PatternNode.class, answers);
    }

    /**
     * An instance of the interface answering each method by name from the map. A list answer
     * becomes a fresh ReadOnlyIterator over it; equals and hashCode are by identity.
     */
    private static Object stub(Class type, final Map answers) {
        // equals, hashCode and toString are answered before the map is consulted, so the stubs
        // behave sanely as map keys and in messages.
        return Proxy.newProxyInstance(TQLAnalyzerTest.class.getClassLoader(), new Class[] {type},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("equals"))
                        return Boolean.valueOf(proxy == args[0]);
                    if (name.equals("hashCode"))
                        return Integer.valueOf(System.identityHashCode(proxy));
                    if (name.equals("toString"))
                        return type.getSimpleName();
                    // A name missing from the map answers null; for a method with a primitive
                    // return type, that makes the proxy call throw NullPointerException.
                    Object answer = answers.get(name);
                    if (answer instanceof List) {
                        Iterator items = ((List) answer).iterator();
                        // The list iterator is created once per call and captured by the new
                        // proxy. hasNext maps to hasNext, and every other method, next included,
                        // maps to next.
                        return Proxy.newProxyInstance(TQLAnalyzerTest.class.getClassLoader(),
                                new Class[] {ReadOnlyIterator.class},
                                (p, m, a) -> m.getName().equals("hasNext")
                                        ? (Object) Boolean.valueOf(items.hasNext()) : items.next());
                    }
                    return answer;
                });
    }
}
