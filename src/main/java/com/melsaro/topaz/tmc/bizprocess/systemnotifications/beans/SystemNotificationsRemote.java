/*
 * Remote interface that combines the notifications business interface with EJBObject.
 */
package com.melsaro.topaz.tmc.bizprocess.systemnotifications.beans;

import com.melsaro.topaz.tmc.bizprocess.systemnotifications.SystemNotificationsTBP;

import javax.ejb.EJBObject;

public interface SystemNotificationsRemote extends SystemNotificationsTBP, EJBObject {
}
