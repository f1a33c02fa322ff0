/*
 * Supplies EMPTY_FILTER, one shared filter whose match accepts every change set; its getSelector
 * throws UnsupportedOperationException, so it suits only code that filters through match and never
 * asks for a selector string.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.filter.impl.AbstractNotificationFilter;

class NotificationServiceDefaults
{
    private static class CmdbNotificationEmptyFilter extends AbstractNotificationFilter
    {

        public boolean match(CmdbChanges cmdbChanges)
        {
            return true;
        }

        public String getSelector()
        {
            throw new UnsupportedOperationException();
        }

    }


    static final CmdbNotificationFilter EMPTY_FILTER = new CmdbNotificationEmptyFilter();

}
