package com.melsaro.monitoring.repository;

import com.freshwater.tree.UserTokenWrapper;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * The monitors repository service: the tree of monitored entities (engines, applications,
 * pages, transactions, domains).
 */
public interface MonitorsRepository {

    /**
     * The id is one that getID() returned for a node from this repository. Every call may fail
     * with RemoteException, because callers reach the repository through a remote bean.
     */
    MonitorsNode getNodeById(String nodeId) throws RemoteException;

    /** The children of the node that are of the given type. */
    Collection getNodeChildren(MonitorsNode node, MonitorAdminType childType) throws RemoteException;

    /** The node of the resource (of the given type), with the subtree of the given container types below it. */
    MonitorsNode getNodeSubtree(int resourceId, MonitorAdminType type, MonitorAdminType[] containerTypes) throws RemoteException;

    /** Adds a page node under the group node, on behalf of the user. */
    void addRUMPageNodeToTree(String pageName, String groupId, String pageUrl, String description, String monitored,
                              UserTokenWrapper user) throws RemoteException;
}
