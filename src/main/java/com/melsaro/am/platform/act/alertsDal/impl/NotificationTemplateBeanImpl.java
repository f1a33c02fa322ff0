/*
 * Adds a message body to the basic notification template and allows the ID, name and body to be
 * changed after construction. Each constructor mirrors a superclass one and then stores the body.
 * The exception is the ID-only constructor, which leaves the body null along with the type and
 * name.
 */
package com.melsaro.am.platform.act.alertsDal.impl;

import com.melsaro.am.platform.act.alertsDal.NotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.NotificationTemplateType;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class NotificationTemplateBeanImpl extends BasicNotificationTemplateBeanImpl implements NotificationTemplateBean {

	private String body;

    public NotificationTemplateBeanImpl( CmdbObjectID id, NotificationTemplateType type, String name, String body )
    {
        super(id, type, name);
        this.body = body;
    }

    /**
     * Package-private. The superclass resolves the Integer type index through
     * NotificationTemplateType.getByTypeIndex.
     */
    NotificationTemplateBeanImpl( CmdbObjectID id, Integer type, String name, String body)
    {
        super(id, type, name);
        this.body = body;
    }

    public NotificationTemplateBeanImpl( NotificationTemplateType type, String name, String body )
    {
        super(type, name);
        this.body = body;
    }

    /**
     * Body, type and name all remain null, so the bean only refers to a template by its ID.
     */
    public NotificationTemplateBeanImpl(CmdbObjectID id)
    {
        super(id);
    }


    public void setId( CmdbObjectID id )
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

}
