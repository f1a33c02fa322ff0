/*
 * Extends INotificationCacheHandler, so each implementation receives a CMercMessage through both
 * updateCache and updateProxy.
 */
package com.melsaro.optane.remoteapi;

import com.melsaro.optane.core.messages.CMercMessage;
import com.melsaro.optane.remoteapi.directory.INotificationCacheHandler;

public interface IAppProxy extends INotificationCacheHandler {
    public void updateProxy(CMercMessage message);
}
