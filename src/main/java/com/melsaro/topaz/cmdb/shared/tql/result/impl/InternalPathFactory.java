/*
 * Hands out the two path builders: forward paths append each element at the end, and backward
 * paths insert each element at the front.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.path.InternalPath;

public class InternalPathFactory {

    public static InternalPath createForwardPath() {
        return new ForwardPathImpl();
    }

    public static InternalPath createBackwardPath() {
        return new BackwordPathImpl();
    }
}
