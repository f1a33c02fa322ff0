/*
 * Rebuilds the tree by keeping a stack of the Group elements that are still open. The innermost
 * open group becomes the parent of each new element. The first Group with no open parent becomes
 * the root, each Group is pushed on start and popped on end, and each KP element is attached to
 * the innermost open group. The handler keeps this state, so it is meant for one document, and
 * getRoot is valid once parsing ends.
 */
package com.melsaro.sitescope.ems.netiq.nodes;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Rebuilds the view tree from the configuration xml written by NetIQNode.toXml.
 */
public class NetIQSaxHandler extends DefaultHandler {
    /**
     * The head of the list is the innermost open group.
     */
    private final LinkedList<NetIQGroup> open = new LinkedList<NetIQGroup>();
    private NetIQGroup root;

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // SAX gives an empty localName when the parser is not namespace aware, so the qName is
        // used instead.
        String tag = (localName == null || localName.length() == 0) ? qName : localName;
        NetIQGroup parent = open.isEmpty() ? null : open.getFirst();
        if (NetIQGroup.TAG.equals(tag)) {
            NetIQGroup group = new NetIQGroup(intValue(attributes, NetIQNode.ATTRIBUTE_ID),
                    attributes.getValue(NetIQNode.ATTRIBUTE_NAME),
                    new NetIQType(intValue(attributes, NetIQGroup.ATTRIBUTE_TYPE_ID), attributes.getValue(NetIQGroup.ATTRIBUTE_TYPE_NAME)),
                    intValue(attributes, NetIQNode.ATTRIBUTE_PARENT_ID),
                    intValue(attributes, NetIQNode.ATTRIBUTE_MACHINE));
            // An empty stack means a top-level element, and a second top-level Group throws.
            if (parent == null) {
                if (root != null) {
                    throw new SAXException("more than one root group");
                }
                root = group;
            } else {
                group.setParent(parent);
            }
            open.addFirst(group);
        } else if (KPNode.TAG.equals(tag)) {
            if (parent == null) {
                throw new SAXException("a " + KPNode.TAG + " element must be inside a " + NetIQGroup.TAG);
            }
            // Jobs are not pushed because they have no children, and endElement pops only on
            // Group.
            new KPNode(intValue(attributes, NetIQNode.ATTRIBUTE_ID), attributes.getValue(NetIQNode.ATTRIBUTE_NAME),
                    intValue(attributes, NetIQNode.ATTRIBUTE_PARENT_ID), intValue(attributes, NetIQNode.ATTRIBUTE_MACHINE)).setParent(parent);
        } else {
            throw new SAXException("unknown element " + tag);
        }
    }

    public void endElement(String uri, String localName, String qName) {
        String tag = (localName == null || localName.length() == 0) ? qName : localName;
        if (NetIQGroup.TAG.equals(tag)) {
            open.removeFirst();
        }
    }

    /**
     * A missing attribute gives -1, so a Group without typeId gets NetIQType(-1, null). A value of
     * " 42 " is trimmed and gives 42.
     */
    private static int intValue(Attributes attributes, String name) throws SAXException {
        String value = attributes.getValue(name);
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new SAXException("attribute " + name + " is not a number: " + value);
        }
    }

    public NetIQGroup getRoot() {
        return root;
    }
}
