package com.melsaro.topaz.webinfra.tags.LazyTree;

import java.util.HashMap;
import java.util.Iterator;

import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts between the XML tree format and in-memory tree nodes; the parse and toXml methods read
 * and write the same "element", "text" and "attribs" layout.
 */
public class LazyUtils
{
    /**
     * Builds a mutable tree model from the element children of the document root.
     *
     * @param treeDoc
     * @return SimpleMutableTree
     */
    public static SimpleMutableTree parseFromXml(Document treeDoc)
    {
        Element root = treeDoc.getDocumentElement();
        NodeList childs = root.getChildNodes();
        int len = childs.getLength();
        SimpleMutableTree model = new SimpleMutableTree();

        // Only element children of the root become top-level nodes; text and comment nodes between
        // them are skipped.
        for(int i=0; i < len; i++)
        {
            Node n = childs.item(i);
            if(n.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }

            SimpleTreeNode nodeRoot = parseFromXml((Element)n);
            model.addChild(null, nodeRoot);
            // The root itself is already registered by addChild, so this call only adds its
            // descendants to the id map.
            SimpleTreeModel.mapNodeIds(model, nodeRoot);
        }

        return model;
    }

    /**
     * Serializes a single node (without its children) to an "element" element.
     *
     * @param factory
     * @param node
     * @return Element
     */
    public static Element toXml(Document factory, TopazTreeNode node)
    {
        Element e = factory.createElement("element");
        e.setAttribute("id", node.getId());
        e.setAttribute("imgName", node.getImageName());
        Element text = factory.createElement("text");

        HashMap attribs = node.getCustomAttribs();
        if(attribs != null)
        {
            Element attr = factory.createElement("attribs");
            // Every key and value is written through toString, so a null value in the map throws
            // here.
            for(Iterator itar = attribs.keySet().iterator(); itar.hasNext();)
            {
                String key = itar.next().toString();
                attr.setAttribute(key, attribs.get(key).toString());
            }

            e.appendChild(attr);
        }

        if(node.getTextTooltip() != null)
        {
            text.setAttribute("tip", node.getTextTooltip());
        }

        // The text goes into a CDATA section so markup characters in it are kept as they are
        // instead of being parsed.
        text.appendChild(factory.createCDATASection(node.getText()));
        e.appendChild(text);
        return e;
    }

    /**
     * Builds a node and its nested "element" children from the given element.
     *
     * @param nodeDef
     * @return SimpleTreeNode
     */
    public static SimpleTreeNode parseFromXml(Element nodeDef)
    {
        String id = nodeDef.getAttribute("id");
        String imgName = nodeDef.getAttribute("imgName");
        // Takes the first "text" element anywhere below nodeDef, so a node without its own text
        // would pick up a descendant's text.
        Element textElm = (Element)nodeDef.getElementsByTagName("text").item(0);
        // The text is read from the first child only; a node with no text content throws here, and
        // text split over several children keeps only the first part.
        String text = textElm.getFirstChild().getNodeValue();
        SimpleTreeNode node = new SimpleTreeNode(id, text, imgName);

        if(textElm.hasAttribute("tip"))
        {
            node.setTextTooltip(textElm.getAttribute("tip"));
        }

        // Unlike "text", only a direct "attribs" child of nodeDef is used, so a node without its
        // own "attribs" does not take one from a child.
        Element attribs = XMLUtil.getFirstChildElementByTagName(nodeDef, "attribs");

        if(attribs != null)
        {
            NamedNodeMap map = attribs.getAttributes();
            int len = map.getLength();
            for(int i=0; i < len; i++)
            {
                Node att = map.item(i);
                node.setAttribute(att.getNodeName(), att.getNodeValue());
            }

        }

        NodeList childs = nodeDef.getChildNodes();
        int ccount = childs.getLength();

        for(int i=0; i < ccount; i++)
        {
            Node nc = childs.item(i);
            if(nc.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            Element ne = (Element)nc;
            // Only direct "element" children recurse; "text" and "attribs" are handled above and
            // other tags are ignored.
            if("element".equals(ne.getTagName()))
            {
                node.addChild(parseFromXml(ne));
            }
        }

        return node;
    }

    /**
     * Creates a placeholder element for a child that is loaded lazily.
     *
     * @param factory
     * @param parentId
     * @param lazyChildIndex
     * @return Element
     */
    protected static Element createLazyChild(Document factory, String parentId, int lazyChildIndex)
    {
        Element e = factory.createElement("element");
        // For a parentId of "n1" the placeholder id is "cid:n1", one id per parent whatever the
        // childIndex.
        e.setAttribute("id", new StringBuffer().append("cid:").append(parentId).toString());
        e.setAttribute("parentId", parentId);
        e.setAttribute("lazyChild", "true");
        e.setAttribute("childIndex", String.valueOf(lazyChildIndex));
        return e;
    }
}
