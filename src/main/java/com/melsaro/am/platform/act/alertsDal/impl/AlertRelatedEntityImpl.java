/*
 * Holds one entity related to an alert: its object ID, its display name and whether it is linked
 * to the alert. The constructor sets all three and there are no setters.
 */
package com.melsaro.am.platform.act.alertsDal.impl;

import com.melsaro.am.platform.act.alertsDal.AlertRelatedEntity;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class AlertRelatedEntityImpl implements AlertRelatedEntity
{
    CmdbObjectID id;
    String name;
    boolean isLinkedToAlert;

    public AlertRelatedEntityImpl( CmdbObjectID id, String name, boolean linkedToAlert )
    {
        this.id = id;
        this.name = name;
        isLinkedToAlert = linkedToAlert;
    }

    public CmdbObjectID getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public boolean isLinkedToAlert()
    {
        return isLinkedToAlert;
    }

    /**
     * Prints only the ID and the name, for example id = [42], name = [cpu]. The linked flag is
     * left out.
     */
    public String toString() {
      return new StringBuffer()
              .append("id = [").append(getId()).append(']')
              .append(", name = [").append(getName()).append(']')
              .toString();
    }
}
