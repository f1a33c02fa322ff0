/*
 * Tag that finds a Node named name in any scope and copies its sub-nodes into an array. It sorts
 * them by their Integer "order" value, or by "ID" when the first child has no order. The sorted
 * list is stored as attribute id in page scope for later iteration, and the tag skips its body.
 */
package com.melsaro.topaz.j2ee.cockpit.model.tld;

import com.melsaro.topaz.j2ee.aggregator.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.RequestUtils;

public class SortChildrenTag extends TagSupport {

    public SortChildrenTag() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int doStartTag() throws JspException {
        // A null scope searches every scope. A missing node fails with a NullPointerException on
        // the next line.
        Node rootNode = (Node) RequestUtils.lookup(super.pageContext, name, null);
        // The array is sized by getSubNodesNum. Filling it assumes that count equals the number of
        // names, otherwise indexing overruns or null slots remain.
        Node[] arr = new Node[rootNode.getSubNodesNum()];

        Iterator it = rootNode.getSubNodeNames().iterator();
        int k = 0;
        while (it.hasNext()) {
            arr[k++] = rootNode.getSubNode((String) it.next());
        }

        if (arr.length != 0) {

            // Only the first child decides the ordering for all children.
            Integer sortAttr = (Integer) arr[0].getValue("order");
            Comparator cmp = null;
            if (sortAttr != null) {
                cmp = createSortByOrderComporator();
            } else {
                cmp = createSortByAbcComporator();
            }

            // Both branches assign a comparator, so sorting happens whenever there is at least one
            // child.
            if (cmp != null) {
                Arrays.sort(arr, cmp);
            }
        }

        ArrayList res = new ArrayList(arr.length);
        for (int i = 0; i < arr.length; i++) {
            res.add(arr[i]);
        }
        // Page scope keeps the sorted list local to this page.
        super.pageContext.setAttribute(id, res, PageContext.PAGE_SCOPE);

        return 0;
    }

    public void release() {
        super.release();
        id = null;
        name = null;
    }

    private String id;
    private String name;

    private Comparator createSortByAbcComporator() {
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                // IDs must be mutually comparable. Strings "b" and "a" end up as "a", "b".
                return ((Comparable) ((Node) o1).getValue("ID")).compareTo(((Node) o2).getValue("ID"));
            }
        };
    }

    private Comparator createSortByOrderComporator() {
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                // Defaults of 0 apply when a value is missing or not an Integer. The exception is
                // printed and sorting continues.
                int order1 = 0;
                int order2 = 0;
                try {
                    order1 = ((Integer) ((Node) o1).getValue("order")).intValue();
                    order2 = ((Integer) ((Node) o2).getValue("order")).intValue();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Ascending order: orders 3 and 1 give 2, so the node with 3 sorts after the node
                // with 1.
                return order1 - order2;
            }
        };
    }
}
