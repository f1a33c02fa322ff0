package com.melsaro.topaz.cmdb.shared.tql.change.filter.impl;

import com.melsaro.topaz.cmdb.shared.notification.filter.impl.AbstractNotificationFilter;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternGroupIds;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternNames;

/**
 * Implementation of the base filter for tql changes data
 * This filter should be inherited by notification and definition filters
 *
 */
abstract class AbstractTqlFilter extends AbstractNotificationFilter {

    /**
     * A null value means this dimension does not restrict matching.
     */
    protected PatternGroupIds _groups;

    protected PatternNames _names;

    /**
     * Constructor creates filter based on defined group ids and pattern names
     * Either group ids or pattern names, or both should be not null
     *
     * @param groups
     * @param names
     */

    protected AbstractTqlFilter(PatternGroupIds groups, PatternNames names) {

        // At least one of the two may be null, but not both. Empty containers are accepted.
        if (groups == null && names == null){
            throw new IllegalArgumentException("group ids and names are null !!!");
        }

        setGroups(groups);
        setNames(names);
    }

    /**
     * May return null when only names were given.
     */
    protected PatternGroupIds getGroups() {
        return _groups;
    }

    private void setGroups(PatternGroupIds groups) {
        this._groups = groups;
    }

    /**
     * May return null when only groups were given.
     */
    protected PatternNames getNames() {
        return _names;
    }

    private void setNames(PatternNames names) {
        this._names = names;
    }
}
