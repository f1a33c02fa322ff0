package com.melsaro.am.platform.cmdbext.access;

import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

/**
 * Common element layouts.
 */
public class PatternLayoutUtil {

    private PatternLayoutUtil() {
    }

    /**
     * The layout of an object's identity: its type and name.
     */
    public static ElementSimpleLayout createBasicLayout() {
        // A new layout on every call, so a caller can add keys without changing anyone else's
        // layout.
        ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
        layout.addKey("type");
        layout.addKey("data_name");
        return layout;
    }
}
