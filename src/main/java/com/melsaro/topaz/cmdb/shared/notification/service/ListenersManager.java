/*
 * Adds a way to list every registered listener to the notification API and change handling.
 */
package com.melsaro.topaz.cmdb.shared.notification.service;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbNotification;

import java.util.Collection;

public interface ListenersManager extends CmdbNotification, ChangesHandler {


	Collection getAllListeners();


}
