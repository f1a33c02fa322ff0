/*
 * Holds a node id together with an alert id, both set once in the constructor and exposed only
 * through getters.
 */
package com.melsaro.am.platform.act.alertsDal;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class NodeAlertPair {

    private CmdbObjectID node;
    private CmdbObjectID alert;

    public NodeAlertPair(CmdbObjectID node, CmdbObjectID alert) {
        this.node = node;
        this.alert = alert;
    }

    public CmdbObjectID getNode() {
        return node;
    }

    public CmdbObjectID getAlert() {
        return alert;
    }
}
