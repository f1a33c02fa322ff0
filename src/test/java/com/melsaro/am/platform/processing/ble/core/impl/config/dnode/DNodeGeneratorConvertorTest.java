/*
 * Checks that two generators naming the same item template end up sharing one selector template
 * object. The XML holds two identical generators, an item template T whose KPI has a composite
 * selector that ANDs one string equality, and a link template L. Generators are read first, then
 * templates are attached to them.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.melsaro.topaz.util.XMLUtil;

import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;

public class DNodeGeneratorConvertorTest {

    @Test
    public void leavesSharingAnItemTemplateGetTheSameKpiSelector() throws Exception {
        Element root = XMLUtil.parseXMLString("<DNode>"
                + "<Generator groupBy=\"host\" itemTemplate=\"T\" linkTemplate=\"L\"/>"
                + "<Generator groupBy=\"host\" itemTemplate=\"T\" linkTemplate=\"L\"/>"
                + "<ItemTemplate template=\"T\"><KPI template=\"K\"><CompositeSelector logicalOp=\"AND\">"
                + "<Selector key=\"a\" op=\"EQ\" type=\"STRING\" value=\"x\"/></CompositeSelector></KPI></ItemTemplate>"
                + "<LinkTemplate template=\"L\"/>"
                + "</DNode>").getDocumentElement();
        DNodeGeneratorConvertor convertor = new DNodeGeneratorConvertor();
        convertor.init(null);
        List generators = convertor.new GeneratorDelegate().getGenerators(root);
        // Templates are attached to the generator list just read from the same root, so this call
        // has to come after getGenerators.
        convertor.new TemplateDelegate().setTemplates(generators, root);

        ExpressionNodeTemplate first = ((Generator)generators.get(0)).getNodeTemplate().getSelectorsTemplate();
        assertNotNull(first);
        // assertSame checks identity, so two equal but separate copies would fail.
        assertSame(first, ((Generator)generators.get(1)).getNodeTemplate().getSelectorsTemplate());
    }
}
