/*
 * Single-method callback that receives a CMercMessage through updateCache.
 */
package com.melsaro.optane.remoteapi.directory;

import com.melsaro.optane.core.messages.CMercMessage;

public interface INotificationCacheHandler {
    public void updateCache(CMercMessage message);
}
