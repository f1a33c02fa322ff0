/*
 * Carries one down time event: an object id, the context it belongs to, and whether it should
 * spread through the item hierarchy below the item it reaches.
 */
package com.melsaro.am.platform.processing.ble.downtime;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class DownTimeEvent {

    public static final String ALL_CONTEXTS = "ALL_CONTEXTS";

    protected CmdbObjectID m_id;
    protected String m_contextId;
    protected boolean m_isRecursive;

    public DownTimeEvent(CmdbObjectID id, String slaId, boolean isRecursive) {
        m_id = id;
        m_contextId = slaId;
        m_isRecursive = isRecursive;
    }

    public CmdbObjectID getId() {
        return m_id;
    }

    public void setId(CmdbObjectID id) {
        m_id = id;
    }

    public String getContextId() {
        return m_contextId;
    }

    public void setContextId(String slaId) {
        m_contextId = slaId;
    }

    public boolean isRecursive() {
        return m_isRecursive;
    }

    public void setRecursive(boolean recursive) {
        m_isRecursive = recursive;
    }

    public String getDTEContextId() {
        // A null or empty context falls back to ALL_CONTEXTS, so all such events share one key in
        // an item's per-context event map.
        String contextId = (getContextId() != null && getContextId().length() > 0) ? getContextId() : ALL_CONTEXTS;
        return contextId;
    }
}
