/*
 * Holds a notification template's object ID, type and name. The constructors cover four cases: an
 * ID alone, an ID with type and name, an Integer type index resolved through
 * NotificationTemplateType.getByTypeIndex, and a type with a name but no ID. Any field a
 * constructor does not take stays null.
 */
package com.melsaro.am.platform.act.alertsDal.impl;

import com.melsaro.am.platform.act.alertsDal.BasicNotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.NotificationTemplateType;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class BasicNotificationTemplateBeanImpl implements BasicNotificationTemplateBean
{

	protected CmdbObjectID id;
	protected NotificationTemplateType type;
    protected String name;

    /**
     * Only the ID is set; type and name stay null unless a subclass assigns them.
     */
    public BasicNotificationTemplateBeanImpl( CmdbObjectID id )
    {
		this.id = id;
	}

    public BasicNotificationTemplateBeanImpl( CmdbObjectID id, NotificationTemplateType type, String name )
    {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * Package-private. It converts the Integer index before delegating, so a null or unknown index
     * behaves however getByTypeIndex handles it.
     */
    BasicNotificationTemplateBeanImpl( CmdbObjectID id, Integer type, String name )
    {
        this(id, NotificationTemplateType.getByTypeIndex(type), name);
    }

    /**
     * No ID is assigned here, so getId returns null until one is set.
     */
    public BasicNotificationTemplateBeanImpl( NotificationTemplateType type, String name )
    {
        this.type = type;
        this.name = name;
    }

    public CmdbObjectID getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

	public NotificationTemplateType getType() {
		return type;
	}
}
