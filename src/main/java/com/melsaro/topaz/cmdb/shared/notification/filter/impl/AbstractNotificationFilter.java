package com.melsaro.topaz.cmdb.shared.notification.filter.impl;

import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;

/**
 * <p/>
 * Description: base class for notification filters <p>
 *
 */
public abstract class AbstractNotificationFilter implements CmdbNotificationFilter
{

}
