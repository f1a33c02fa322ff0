package com.melsaro.topaz.cmdb.shared.tql.util;

import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

public class PatternSelectorFactory {

    /**
     * Creates pattern selector according to given group id.
     * @param groupId
     * @return PatternGroupSelector
     */
    public static PatternGroupSelector createGroupSelctor(PatternGroupId groupId){
        // Rejects a null group id with IllegalArgumentException from the selector's setter.
        return new PatternGroupSelector(groupId);
    }
}
