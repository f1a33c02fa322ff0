/*
 * Combines change handling with the client notification API in one type.
 */
package com.melsaro.topaz.cmdb.shared.notification.service;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbNotification;

public interface CmdbNotificationService extends ChangesHandler, CmdbNotification {
}
