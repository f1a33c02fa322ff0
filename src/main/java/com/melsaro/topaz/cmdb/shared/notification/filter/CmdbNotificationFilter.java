package com.melsaro.topaz.cmdb.shared.notification.filter;

import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;

import java.io.Serializable;

/**
 * <p/>
 * Title: CmdbNotificationFilter               Description: filter change notifications    <p/>
 *
 */
public interface CmdbNotificationFilter extends Serializable
{
    /**
     * filter the changes
     *
     * @param changes changes to be filtered
     *
     * @return  true if the changes match the filter
     */
    public boolean match(CmdbChanges changes);

}
