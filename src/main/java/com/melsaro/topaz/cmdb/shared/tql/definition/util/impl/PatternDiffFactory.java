/*
 * Builds the PatternDiff between an old and a new pattern. Its implementing class is
 * package-private, so code outside this package gets one through this method.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.util.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;

public class PatternDiffFactory {

    public static PatternDiff createPatternDiff(Pattern oldDef, Pattern newDef) {
        return new PatternDiffImpl(oldDef, newDef);
    }

}
