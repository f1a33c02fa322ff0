/*
 * Checks how selector XML becomes expression nodes: how IN values are split, and that a Long value
 * beyond the int range is kept whole. Each test builds from one selector element and inspects the
 * values under the root operation.
 */
package com.melsaro.topaz.appcore.expression.parser;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.appcore.expression.node.FunctionalOperation;
import com.melsaro.topaz.appcore.expression.node.StringConstantNode;
import com.melsaro.topaz.appcore.expression.node.UnsignedIntegerNode;

import java.util.List;

import org.junit.Test;

public class ExpressionBuilderTest {

    @Test
    public void selectorValuesAreSplitOnlyAtTheThreeCharacterSeparator() {
        // "Down!|!|a|b" must split only at the "|!|" after "Down!", giving "Down!" and "a|b"; a
        // lone "|" or "!" inside a value does not split it.
        FunctionalOperation op = (FunctionalOperation) ExpressionBuilder.getInstance().buildExpressionFromBleXML(
                "<Selector key=\"status\" op=\"IN\" type=\"String\" value=\"Down!|!|a|b\"/>", "").getRoot();

        List values = op.getValuesChildren();
        assertEquals(2, values.size());
        assertEquals("Down!", ((StringConstantNode) values.get(0)).getNodeValueObject());
        assertEquals("a|b", ((StringConstantNode) values.get(1)).getNodeValueObject());
    }

    @Test
    public void longSelectorValueBeyondTheIntRangeIsKept() {
        FunctionalOperation op = (FunctionalOperation) ExpressionBuilder.getInstance().buildExpressionFromBleXML(
                "<Selector key=\"bytes\" op=\"GT\" type=\"Long\" value=\"3000000000\"/>", "").getRoot();

        // 3,000,000,000 exceeds Integer.MAX_VALUE of 2,147,483,647, so the node must hold it as a
        // Long to keep it.
        assertEquals(Long.valueOf(3000000000L), ((UnsignedIntegerNode) op.getValuesChildren().get(0)).getNodeValueObject());
    }
}
