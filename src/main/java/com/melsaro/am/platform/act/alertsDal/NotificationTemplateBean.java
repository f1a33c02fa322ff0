/*
 * Adds to the basic template view setters for id and name, and a readable, writable message body.
 */
package com.melsaro.am.platform.act.alertsDal;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface NotificationTemplateBean extends BasicNotificationTemplateBean {

    public abstract void setId(CmdbObjectID theNewId);

    public abstract void setName(String theNewName);

    public abstract String getBody();

    public abstract void setBody(String theNewBody);

}
