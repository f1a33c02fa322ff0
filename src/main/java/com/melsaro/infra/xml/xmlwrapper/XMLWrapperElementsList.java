package com.melsaro.infra.xml.xmlwrapper;

import org.w3c.dom.NodeList;

/**
 * XMLWrapperElementsList - wrapper for DOM NodeList Class - extended
 * to handle it easier
 *
 */
public class XMLWrapperElementsList {

    //// The actual org.w3c.dom.NodeList Instance
    private NodeList nodelist = null;

    /**
     * Returns the org.w3c.dom.NodeList instance, represented by this wrapper class
     */
    public NodeList getDOMNodeList() {
        return nodelist;
    }

    /**
     * Contains collection of <code>XMLWrapperElement</code>
     *
     * @see XMLWrapperElement
     */
    private XMLWrapperElement[] list = null;

    /** Length of this List */
    private int length;

    /**
     * Package level access constructor, used within this package to create the wrapper list
     */
    XMLWrapperElementsList(NodeList nl) {
        // Non-Element nodes are dropped, so list can be longer than length and only the first
        // length slots are filled.
        super();
        int j = 0;
        int len = nl.getLength();
        list = new XMLWrapperElement[len];
        nodelist = nl;
        for (int i = 0; i < len; i++) {
            try {
                list[j] = new XMLWrapperElement(nl.item(i));
                j++;
            } catch (XMLWrapperException xee) {
                // nodes that are not Elements are skipped
            }
        }
        // Example: if the children are text, element, text, element, then length is 2 and list[0]
        // and list[1] hold the two elements.
        length = j;
    }

    /**
     * Get the length of the Elements List
     *
     * @return int number of Elements
     */
    public int getLength() {
        if (list != null) {
            return length;
        }
        return 0;
    }

    /**
     * Get XMLWrapperElement at certain index position
     *
     * @param index int from 0 to (length - 1)
     * @return XMLWrapperElement
     */
    public XMLWrapperElement getItem(int index) {
        try {
            // The slots from length up to list.length are null, and indices outside the array are
            // caught below, so any bad index returns null.
            return list[index];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get String representation of the Elements in the List
     *
     * @return String
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        int len = getLength();
        for (int i = 0; i < len; i++) {
            // getItem cannot return null here because i is below length, so every slot read is
            // filled.
            sb.
                    append("\nElement (" + i + "): " + getItem(i).toString()).
                    append("\n");
        }
        return sb.toString();
    }
}
