/*
 * Minimal view of a notification template: its id, name and NotificationTemplateType.
 */
package com.melsaro.am.platform.act.alertsDal;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface BasicNotificationTemplateBean {
	public abstract CmdbObjectID getId();
	public abstract String getName();
	public abstract NotificationTemplateType getType();
}
