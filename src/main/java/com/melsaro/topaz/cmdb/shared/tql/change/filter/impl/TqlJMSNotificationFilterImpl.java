/*
 * Extends the TQL notification filter with a JMS selector. Matching on the first change is
 * inherited, while getSelector and isEmpty hand the stored groups and names to a helper
 * AbstractTqlJmsFilter created in the constructor.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.filter.impl;

import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationJMSFilter;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternGroupIds;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternNames;

class TqlJMSNotificationFilterImpl extends TqlNotificationFilterImpl implements CmdbNotificationJMSFilter{

    private AbstractTqlJmsFilter _abstractTqlJmsFilter;
    
    /**
     * public constructor creates filter based on groups and names
     *
     * @param groups
     * @param names
     */
    public TqlJMSNotificationFilterImpl(PatternGroupIds groups, PatternNames names) {
        super(groups, names);
        setAbstractTqlJmsFilter(new AbstractTqlJmsFilter());
    }

    public String getSelector() {
        return getAbstractTqlJmsFilter().getSelector(getGroups(),getNames());
    }

    private AbstractTqlJmsFilter getAbstractTqlJmsFilter() {
        return _abstractTqlJmsFilter;
    }

    private void setAbstractTqlJmsFilter(AbstractTqlJmsFilter abstractTqlJmsFilter) {
        this._abstractTqlJmsFilter = abstractTqlJmsFilter;
    }

    /**
     * This can return true even when a group set is present, if that set holds PATTERN_GROUP_ALL
     * and no names are given; the inherited match still checks group membership.
     */
    public boolean isEmpty() {
        return getAbstractTqlJmsFilter().isEmpty(getGroups(), getNames());
    }
}
