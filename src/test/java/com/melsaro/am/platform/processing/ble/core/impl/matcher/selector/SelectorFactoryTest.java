/*
 * Builds CompositeSelectors through SelectorFactory from an AND node of expression leaves and
 * checks how leaf values are typed and turned into selectors. Binary text that differs only in
 * letter case yields one pooled selector, an IN value is split into typed items, an empty IN list
 * yields no selector, and text that is not hex is rejected. The last test feeds built selectors to
 * a DNFEngine to show that a processor's second selector replaces its first.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.SampleProcessor;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.CompositeSelector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.DNFEngine;
import com.melsaro.am.platform.processing.ble.expression.ExpressionLeaf;
import com.melsaro.am.platform.processing.ble.expression.ExpressionNode;
import com.melsaro.am.platform.processing.ble.expression.LogicalOp;
import com.melsaro.am.platform.processing.ble.expression.Operation;
import com.melsaro.am.platform.processing.ble.expression.ValueType;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Building selectors from rule expressions: typed values, pooled selectors, dropped empty lists.
 */
public class SelectorFactoryTest {

    /**
     * Copies the leaves into a list for an AND node with a null second argument; every test builds
     * its selectors through this one path.
     */
    private static CompositeSelector build(ExpressionLeaf[] leafs) {
        ArrayList leafList = new ArrayList();
        for (int i = 0; i < leafs.length; i++) {
            leafList.add(leafs[i]);
        }
        return SelectorFactory.createCompositeSelector(new ExpressionNode(LogicalOp.AND, null, leafList));
    }

    @Test
    public void equalBinarySelectorsShareOnePooledInstance() {
        // "0aFF10" and "0AFF10" differ only in letter case, so as binary they are the same bytes:
        // the composite keeps two entries, both the same pooled selector, and its value prints in
        // upper case as "0AFF10".
        CompositeSelector composite = build(new ExpressionLeaf[] {
                new ExpressionLeaf("checksum", Operation.EQ, ValueType.BINARY, "0aFF10"),
                new ExpressionLeaf("checksum", Operation.EQ, ValueType.BINARY, "0AFF10")});
        assertEquals(2, composite.getSelectors().size());
        Selector first = (Selector) composite.getSelectors().get(0);
        Selector second = (Selector) composite.getSelectors().get(1);
        assertSame(first, second);
        assertEquals("0AFF10", first.getValue().toString());
    }

    @Test
    public void inSelectorSplitsValuesAndEmptyListIsDropped() {
        // "1|!|3" splits on "|!|" into the Integers 1 and 3; the empty string list of the second
        // leaf leaves no selector, so only one remains.
        CompositeSelector composite = build(new ExpressionLeaf[] {
                new ExpressionLeaf("status", Operation.IN, ValueType.INTEGER, "1|!|3"),
                new ExpressionLeaf("name", Operation.IN, ValueType.STRING, "")});
        assertEquals(1, composite.getSelectors().size());
        Selector in = (Selector) composite.getSelectors().get(0);
        ArrayList expected = new ArrayList();
        expected.add(Integer.valueOf(1));
        expected.add(Integer.valueOf(3));
        assertEquals(expected, in.getValue());
    }

    @Test(expected = NumberFormatException.class)
    public void malformedBinaryTextIsRejected() {
        // "G" is not a hex digit, so parsing the binary text throws NumberFormatException.
        build(new ExpressionLeaf[] {new ExpressionLeaf("checksum", Operation.EQ, ValueType.BINARY, "0G")});
    }

    @Test
    public void replacedSelectorNoLongerMatchesOldSamples() {
        // A processor with no expression and no ID; the engine only needs it as the owner of the
        // selectors added below.
        SampleProcessor processor = new SampleProcessor() {
            public boolean isImmediate() {
                return false;
            }

            public void processSample(SampleWrapper sample) {
            }

            public ExpressionNode getSelectorExpression() {
                return null;
            }

            public CmdbObjectID getID() {
                return null;
            }
        };
        DNFEngine engine = new DNFEngine();
        engine.addSelector(processor, build(new ExpressionLeaf[] {
                new ExpressionLeaf(SampleWrapper.SAMPLE_TYPE_KEY, Operation.EQ, ValueType.STRING, "trans_t")}));
        // The same processor adds a second selector, so a trans_t sample no longer matches and an
        // ss_t sample matches exactly once.
        engine.addSelector(processor, build(new ExpressionLeaf[] {
                new ExpressionLeaf(SampleWrapper.SAMPLE_TYPE_KEY, Operation.EQ, ValueType.STRING, "ss_t")}));
        assertTrue(engine.getMatchForSample(new SampleWrapper("trans_t")).isEmpty());
        assertEquals(1, engine.getMatchForSample(new SampleWrapper("ss_t")).size());
    }
}
