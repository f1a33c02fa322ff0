/*
 * Turns pattern group ids and pattern names into a JMS selector fragment for the JMS TQL filters,
 * which each hold one instance and pass their own groups and names on every call. isEmpty and
 * getSelector share the same emptiness rules, so an empty filter always yields an empty selector
 * string.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.filter.impl;

import com.melsaro.topaz.cmdb.shared.notification.service.util.CmdbNotificationJMSUtil;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternGroupIds;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternNames;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

class AbstractTqlJmsFilter {

    public AbstractTqlJmsFilter() {
    }

    public boolean isEmpty(PatternGroupIds patternGroupIds , PatternNames patternNames) {
        return isEmpty(patternGroupIds) && isEmpty(patternNames);
    }


    /**
     * For a group whose toString is g and a name n, the result is "( (PATTERN_GROUP_ID = 'g') AND
     * (PATTERN_NAME = 'n') ) ", padded with spaces inside and outside the outer parentheses.
     */
    public String getSelector(PatternGroupIds patternGroupIds , PatternNames patternNames){
        boolean isPatternGroupIdsEmpty = isEmpty(patternGroupIds);
        boolean isPatternNamesEmpty = isEmpty(patternNames);
        if (isPatternGroupIdsEmpty && isPatternNamesEmpty) {
            return "";
        }

        StringBuffer selector = new StringBuffer("( ");
        if (!isPatternGroupIdsEmpty) {
            addGroupsSelector(selector,patternGroupIds);
        }
        if (!isPatternNamesEmpty) {
            if (!isPatternGroupIdsEmpty) {
                selector.append(" AND ");
            }
            addNamesSelector(selector,patternNames);
        }
        selector.append(" ) ");
        return selector.toString();
    }

    private boolean isEmpty(PatternGroupIds patternGroupIds){
        // A set that contains PATTERN_GROUP_ALL counts as empty, so no group clause is written and
        // the selector does not restrict groups.
        if (patternGroupIds == null || patternGroupIds.isEmpty() || patternGroupIds.contains(PatternGroupId.PATTERN_GROUP_ALL)) {
            return true;
        }
        return false;
    }

    private boolean isEmpty (PatternNames patternNames) {
        if (patternNames == null || patternNames.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * The return value tells whether a clause was written; getSelector ignores it and relies on
     * its own emptiness checks, which also treat PATTERN_GROUP_ALL as empty.
     */
    protected boolean addGroupsSelector(StringBuffer selector, PatternGroupIds patternGroupIds){
        if (patternGroupIds == null || patternGroupIds.isEmpty()){
            return false;
        }
        CmdbNotificationJMSUtil.addToSelector(selector, patternGroupIds.getReadOnlyIterator(), "PATTERN_GROUP_ID");
        return true;
    }

    protected boolean addNamesSelector(StringBuffer selector, PatternNames patternNames) {
        if (patternNames == null || patternNames.isEmpty()) {
            return false;
        }
        CmdbNotificationJMSUtil.addToSelector(selector, patternNames.getReadOnlyIterator(), "PATTERN_NAME");
        return true;
    }
}
