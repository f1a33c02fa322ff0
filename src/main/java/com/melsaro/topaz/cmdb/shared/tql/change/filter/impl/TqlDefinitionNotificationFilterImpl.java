package com.melsaro.topaz.cmdb.shared.tql.change.filter.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternGroupIds;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternNames;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.AbstractAdminTqlChange;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Implementation of the filter for tql notifications
 *
 */
class TqlDefinitionNotificationFilterImpl extends AbstractTqlFilter{

    /**
     * public constructor creates filter based on groups and names
     * Either group ids or pattern names, or both can be empty
     *
     * @param groups
     * @param names
     */
    public TqlDefinitionNotificationFilterImpl(PatternGroupIds groups, PatternNames names) {
        super(groups, names);
    }

    /**
     * the method acts as filter for all ADMIN changes
     *
     * it checks only the pattern of the first change in the bulk: when pattern names are set the
     * pattern name must be among them, and when group ids are set the pattern group id must be among them
     *
     * @param cmdbChanges bulk with admin changes
     * @return  true if match is found
     */
    public boolean match(CmdbChanges cmdbChanges) {

        // A null or empty bulk never matches.
        if (cmdbChanges == null || cmdbChanges.size() == 0){
            return false;
        }

        ReadOnlyIterator itr = cmdbChanges.getChangesIterator();
        // Only the first change is examined, and it must be an AbstractAdminTqlChange or a
        // ClassCastException is thrown. An empty names or groups container that is non-null
        // rejects every change.
        AbstractAdminTqlChange change = (AbstractAdminTqlChange)itr.next();

        if (getNames() != null) {
            if (!getNames().contains(change.getPattern().getName())){
                return false;
            }
        }

        if (getGroups() != null) {
            // PATTERN_GROUP_ALL has no special meaning here. The group id must itself be in the
            // set, unlike in the JMS selector.
            if (!getGroups().contains(change.getPattern().getGroupId())) {
                return false;
            }
        }

        return true;
    }

}
