package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;

/**
 * Creates classModelDiffInitiators
 */
public class ClassModelDiffInitiatorFactory {


    /**
     * Creates a ClassModelDiffInitiator instance
     * @param initiatorCode
     * @param initiatorName
     * @return ClassModelDiffInitiator
     */
    public static ClassModelDiffInitiator create(int initiatorCode, String initiatorName) {
        // The initiator name must be non-null and non-empty or the constructor throws
        // IllegalArgumentException.
        return new ClassModelDiffInitiatorImpl(initiatorCode, initiatorName);
    }

}
