/*
 * Builds the sample-group view of a metadata tree. The constructor wraps each "sampleGroup" child
 * of the root in a NodeDCSampleGroup, which wraps its own samples and fields in turn, so the whole
 * object graph is built once up front. The static flag, number and constant helpers are shared by
 * the sibling node classes. They turn string attributes into booleans, ints and listed constants,
 * each with a fixed result when the attribute is missing.
 */
package com.melsaro.infra.config.metadata.dc;

import com.melsaro.infra.config.metadata.tree.MDNode;
import com.melsaro.infra.config.metadata.tree.MDNodeList;

/**
 * DCHelper read from a metadata tree (see DCHelperFactory).
 */
class NodeDCHelper implements DCHelper {

    private final DCSampleGroup[] groups;

    NodeDCHelper(MDNode root) {
        // getChildren(name) builds a new list in tree order, so the groups array keeps document
        // order; a root with no such children yields a zero-length array.
        MDNodeList nodes = root.getChildren("sampleGroup");
        groups = new DCSampleGroup[nodes.getLength()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new NodeDCSampleGroup(nodes.item(i));
        }
    }

    public DCSampleGroup[] getSampleGroups() {
        return groups;
    }

    public DCSampleGroup getSampleGroup(String name) {
        // Linear scan that returns the first group whose name equals the argument, so a later
        // group with a duplicate name is never found; null when none matches.
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].getName().equals(name)) {
                return groups[i];
            }
        }
        return null;
    }

    static boolean flag(MDNode node, String attribute, boolean defaultValue) {
        String value = node.getAttribute(attribute);
        // Boolean.valueOf gives true only for "true" in any case, so a present value such as "yes"
        // gives false, not the default.
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }

    static int number(MDNode node, String attribute) {
        String value = node.getAttribute(attribute);
        // A missing attribute gives 0; the value is trimmed first, so " 12 " parses as 12, and
        // non-numeric text throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    /** The constant of the given class whose name (toString) matches the attribute, ignoring case. */
    static Object constant(MDNode node, String attribute, Object[] constants) {
        String value = node.getAttribute(attribute);
        // A null value skips the loop and yields null; otherwise the first constant in array order
        // whose trimmed name matches wins.
        for (int i = 0; value != null && i < constants.length; i++) {
            if (constants[i].toString().equalsIgnoreCase(value.trim())) {
                return constants[i];
            }
        }
        return null;
    }
}
