/*
 * Contract for a collection of data-source notifications that can be added, removed, cleared,
 * counted, iterated and copied into a new list.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification;

import java.util.Iterator;

public interface TqlDataSourceNotificationDataList
{
	void addNotificationData(TqlDataSourceNotificationData notificationData);

	void removeNotificationData(TqlDataSourceNotificationData notificationData);

	void clear();

	int numberOfNotifications();

	Iterator iterator();

	TqlDataSourceNotificationDataList cloneNotificationList();
}
