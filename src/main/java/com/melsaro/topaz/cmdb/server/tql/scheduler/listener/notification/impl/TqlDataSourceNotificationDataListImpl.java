/*
 * Keeps notification data objects in insertion order in a linked list, lets callers add, remove,
 * clear and iterate them, and totals their sizes. The list is created once in the constructor and
 * is never null afterwards.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationDataList;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TqlDataSourceNotificationDataListImpl implements
		TqlDataSourceNotificationDataList {

	private List _notificationList;

	public TqlDataSourceNotificationDataListImpl() {
		setNotificationList(new LinkedList());
	}

	private List getNotificationList() {
		return _notificationList;
	}

	private void setNotificationList(List notificationList) {
		if (notificationList == null) {
			throw new IllegalArgumentException("Received null argument");
		}
		_notificationList = notificationList;
	}

	public void addNotificationData(TqlDataSourceNotificationData notification) {
		getNotificationList().add(notification);
	}

	public void removeNotificationData(TqlDataSourceNotificationData notification) {
		// List.remove drops only the first element equal to the argument by equals, so an equal
		// but distinct notification can be the one removed.
		getNotificationList().remove(notification);
	}

	public void clear() {
		getNotificationList().clear();
	}

	/**
	 * Sum of the sizes of all contained notifications.
	 */
	public int numberOfNotifications() {
		int num = 0;
		Iterator iter = getNotificationList().iterator();
		while (iter.hasNext()) {
			TqlDataSourceNotificationData notification = (TqlDataSourceNotificationData) iter
					.next();
			// Adds each notification's size rather than counting entries, so notifications of
			// sizes 3 and 0 give 3.
			num += notification.size();
		}
		return num;
	}

	public Iterator iterator() {
		// The list's own iterator, so its remove changes this list.
		return getNotificationList().iterator();
	}

	/**
	 * Shallow copy: the new list holds the same notification objects.
	 */
	public TqlDataSourceNotificationDataList cloneNotificationList() {
		TqlDataSourceNotificationDataList newNotificationList = new TqlDataSourceNotificationDataListImpl();
		Iterator iter = iterator();
		while (iter.hasNext()) {
			TqlDataSourceNotificationData notification = (TqlDataSourceNotificationData) iter
					.next();
			// The same instance goes into the copy, so appending to it changes both lists.
			newNotificationList.addNotificationData(notification);
		}
		return newNotificationList;
	}

}
