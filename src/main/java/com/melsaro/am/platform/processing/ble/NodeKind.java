/*
 * Two fixed instances tell regular model nodes from special nodes; the private constructor allows
 * no others, so they compare by identity.
 */
package com.melsaro.am.platform.processing.ble;

/**
 * Tells regular model nodes from special nodes.
 */
public final class NodeKind {

    public static final NodeKind NODE = new NodeKind("NODE");

    public static final NodeKind SPECIAL_NODE = new NodeKind("SPECIAL_NODE");

    private final String _name;

    private NodeKind(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }
}
