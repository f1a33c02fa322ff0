/*
 * Adds JMS selector support to the definition notification filter. The inherited match is
 * unchanged, while getSelector and isEmpty delegate to an AbstractTqlJmsFilter built in the
 * constructor and pass it the groups and names the parent stored.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.filter.impl;

import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationJMSFilter;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternGroupIds;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternNames;

class TqlJMSDefinitionNotificationFilterImpl extends TqlDefinitionNotificationFilterImpl implements CmdbNotificationJMSFilter {

    private AbstractTqlJmsFilter _abstractTqlJmsFilter;

    /**
     * public constructor creates filter based on groups and names
     *
     * @param groups
     * @param names
     */
    public TqlJMSDefinitionNotificationFilterImpl(PatternGroupIds groups, PatternNames names) {
        super(groups, names);
        setAbstractTqlJmsFilter(new AbstractTqlJmsFilter());
    }

    /**
     * The result follows the current contents of the group and name containers, because they are
     * read on every call rather than copied at construction.
     */
    public String getSelector() {
        return getAbstractTqlJmsFilter().getSelector(getGroups(),getNames());
    }

    private AbstractTqlJmsFilter getAbstractTqlJmsFilter() {
        return _abstractTqlJmsFilter;
    }

    private void setAbstractTqlJmsFilter(AbstractTqlJmsFilter abstractTqlJmsFilter) {
        this._abstractTqlJmsFilter = abstractTqlJmsFilter;
    }

    public boolean isEmpty() {
        return getAbstractTqlJmsFilter().isEmpty(getGroups(), getNames());
    }
}
