package com.melsaro.topaz.cmdb.shared.tql.change.filter.impl;

import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternGroupIds;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternNames;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

public class TqlNotificationFilterFactory {

    /**
     * Creates NotificationFilter according to the parameters
     *
     * @param groupIds
     * @param names
     * @return instance of CmdbNotificationFilter
     */

    public static CmdbNotificationFilter createFilter(PatternGroupIds groupIds, PatternNames names){
        // Unlike the other overloads, this one returns a filter without JMS selector support.
        // Passing null for both arguments throws IllegalArgumentException.
        return new TqlNotificationFilterImpl(groupIds, names);
    }

    /**
     * Creates Notification Filter instance
     * This filter includes only one pattern
     *
     * @param groupId - group id
     * @param name - pattern name
     * @return instance of CmdbNotificationFilter
     */

    public static CmdbNotificationFilter createFilter(PatternGroupId groupId, String name){

        // The group and the name must both match, because both match and the selector join them
        // with AND.
        PatternGroupIds groupIds = createGroupIds();
        groupIds.addGroup(groupId);

        PatternNames patternNames = createPatternNames();
        patternNames.addPatternName(name);

        // The returned filter also implements CmdbNotificationJMSFilter, so it carries a JMS
        // selector.
        return new TqlJMSNotificationFilterImpl(groupIds, patternNames);
    }

    /**
     * Creates Notification Filter instance
     * This filter includes only one pattern
     *
     * @param name - pattern name
     * @return instance of CmdbNotificationFilter
     */

    public static CmdbNotificationFilter createFilter(String name){

        PatternNames patternNames = createPatternNames();
        patternNames.addPatternName(name);

        // A null group set leaves groups unrestricted, so only the name is checked.
        return new TqlJMSNotificationFilterImpl(null, patternNames);
    }

    /**
     * Creates Notification Filter instance
     * This filter includes only one pattern group
     *
     * @param groupId - group id
     * @return instance of CmdbNotificationFilter
     */

    public static CmdbNotificationFilter createFilter(PatternGroupId groupId){

        PatternGroupIds groupIds = createGroupIds();
        groupIds.addGroup(groupId);

        // A null names set leaves names unrestricted. If groupId is PATTERN_GROUP_ALL, the
        // selector is empty, but match still compares group ids.
        return new TqlJMSNotificationFilterImpl(groupIds, null);
    }

    /**
     * Creates pattern group ids container instance
     * @return PatternGroupIds
     */
    public static PatternGroupIds createGroupIds() {
        return new PatternGroupIdsImpl();
    }

    /**
     * Creates pattern names container instance
     * @return PatternNames
     */
    public static PatternNames createPatternNames() {
        return new PatternNamesImpl();
    }
}
