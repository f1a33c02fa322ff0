package com.melsaro.topaz.appcore.expression.parser;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.appcore.expression.node.FunctionalOperation;
import com.melsaro.topaz.appcore.expression.node.StringConstantNode;

import java.util.List;

import org.junit.Test;

public class ExpressionBuilderTest {

    @Test
    public void selectorValuesAreSplitOnlyAtTheThreeCharacterSeparator() {
        // The separator is "|!|". So "Down!|!|a|b" gives "Down!" and "a|b": a lone "!" or "|"
        // stays inside a value.
        FunctionalOperation op = (FunctionalOperation) ExpressionBuilder.getInstance().buildExpressionFromBleXML(
                "<Selector key=\"status\" op=\"IN\" type=\"String\" value=\"Down!|!|a|b\"/>", "").getRoot();

        List values = op.getValuesChildren();
        assertEquals(2, values.size());
        assertEquals("Down!", ((StringConstantNode) values.get(0)).getNodeValueObject());
        assertEquals("a|b", ((StringConstantNode) values.get(1)).getNodeValueObject());
    }
}
