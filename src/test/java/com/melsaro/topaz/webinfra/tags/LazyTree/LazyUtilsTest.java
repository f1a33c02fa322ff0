/*
 * Parses a small XML tree with the JDK DOM parser and checks that LazyUtils.parseFromXml gives
 * custom attributes only to the element that has its own attribs child.
 */
package com.melsaro.topaz.webinfra.tags.LazyTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Reading a tree from XML: each node takes only its own custom attributes.
 */
public class LazyUtilsTest
{
    @Test
    public void nodeWithoutAttribsDoesNotTakeTheChildsAttribs() throws Exception
    {
        String xml = "<tree><element id=\"p\"><text>Parent</text>"
            + "<element id=\"c\"><attribs color=\"red\"/><text>Child</text></element>"
            + "</element></tree>";
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(xml)));

        SimpleMutableTree tree = LazyUtils.parseFromXml(doc);

        // p holds no attribs element directly, only inside its child c, so its map must stay null
        // rather than pick up color.
        assertNull(tree.getTreeNodeById("p").getCustomAttribs());
        assertEquals("red", tree.getTreeNodeById("c").getCustomAttribs().get("color"));
    }
}
