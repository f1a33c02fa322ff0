/*
 * Builds monitors tree nodes on demand from the RUM configuration reached through RUMHelper and
 * keeps no state between calls. getNodeSubtree builds an engine with its container nodes, and
 * getNodeChildren lists the pages, transactions or domains under a container or group node.
 * getNodeById rebuilds one node from its id, and addRUMPageNodeToTree creates a page under a group
 * or container. All of them depend on the id format that node() writes and that is parsed back by
 * splitting on ':'.
 */
package com.melsaro.monitoring.repository;

import com.freshwater.tree.UserTokenWrapper;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelper;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperFactory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.ActiveConsts;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Container;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Domain;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Page;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Properties;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Transaction;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The monitors repository over the RUM configuration that RUMHelper keeps: a RUM engine holds
 * either an "applications" node (one node per application, each holding the container group of
 * the application's page or transaction containers) or the group of its domain containers;
 * containers hold their sub-containers. The pages, transactions and domains are the items of a
 * container, or of a group when they are in no container. A node id is its type, engine id and
 * resource id joined by ':'.
 */
public class MonitorsRepositoryImpl implements MonitorsRepository {

    /**
     * Joins the three parts of a node id and splits them back, so parts[1] is the engine id and
     * parts[2] the resource id.
     */
    private static final String SEPARATOR = ":";
    private static final String APPLICATION = "APPLICATION";
    private static final String APPLICATIONS_NODE_NAME = "applications";
    private static final String DOMAINS_NODE_NAME = "domains";

    /**
     * The types that typeOf can recognise in the first part of a node id; a constant left out here
     * would come back as null and be treated as an application.
     */
    private static final MonitorAdminType[] TYPES = {MonitorAdminType.RUM_ENGINE,
        MonitorAdminType.RUM_APPLICATIONS_CONTAINER, MonitorAdminType.RUM_PAGES_CONTAINER_GROUP,
        MonitorAdminType.RUM_PAGES_CONTAINER, MonitorAdminType.RUM_PAGE, MonitorAdminType.RUM_TRANSACTIONS_CONTAINER_GROUP,
        MonitorAdminType.RUM_TRANSACTIONS_CONTAINER, MonitorAdminType.RUM_TRANSACTION,
        MonitorAdminType.RUM_DOMAINS_CONTAINER_GROUP, MonitorAdminType.RUM_DOMAINS_CONTAINER, MonitorAdminType.RUM_DOMAIN};

    /**
     * Rebuilds a node from its id alone, re-reading the name through the helper; the node has no
     * children. An id with fewer than three parts throws ArrayIndexOutOfBoundsException, and a
     * non-numeric part throws NumberFormatException; neither is wrapped in RemoteException.
     */
    public MonitorsNode getNodeById(String nodeId) throws RemoteException {
        String[] parts = nodeId.split(SEPARATOR);
        MonitorAdminType type = typeOf(parts[0]);
        int engineId = Integer.parseInt(parts[1]);
        int rid = Integer.parseInt(parts[2]);
        RUMHelper helper = helper();
        String name;
        if (MonitorAdminType.RUM_ENGINE.equals(type)) {
            name = helper.getEngine(rid).getName();
        } else if (MonitorAdminType.RUM_APPLICATIONS_CONTAINER.equals(type)) {
            name = APPLICATIONS_NODE_NAME;
        } else if (MonitorAdminType.RUM_DOMAINS_CONTAINER_GROUP.equals(type)) {
            name = DOMAINS_NODE_NAME;
        } else if (MonitorAdminType.RUM_PAGES_CONTAINER_GROUP.equals(type)
                || MonitorAdminType.RUM_TRANSACTIONS_CONTAINER_GROUP.equals(type) || type == null) {
            // Page and transaction groups carry their application's id as resource id, as do
            // application nodes, whose 'APPLICATION' prefix makes type null; 'APPLICATION:3:17' is
            // named after application 17. The domains group was matched above, so its engine-id
            // resource never reaches getApplication.
            name = helper.getApplication(rid).getName();
        } else if (MonitorAdminType.RUM_PAGE.equals(type) || MonitorAdminType.RUM_TRANSACTION.equals(type)
                || MonitorAdminType.RUM_DOMAIN.equals(type)) {
            name = itemName(helper, type, engineId, rid);
        } else {
            // Only the three container types reach this branch, and their resource id is a
            // container id.
            name = helper.getContainer(rid).getName();
        }
        return new MonitorsNode(nodeId, String.valueOf(rid), name, type);
    }

    /**
     * The items of the given type that are directly in the node: in the container, or in the
     * group's application (or engine, for domains) and in no container.
     */
    public Collection getNodeChildren(MonitorsNode node, MonitorAdminType childType) throws RemoteException {
        // The engine id comes from the node id, the resource id from getRID; for nodes built by
        // this class the two hold the same number.
        String[] parts = node.getID().split(SEPARATOR);
        int engineId = Integer.parseInt(parts[1]);
        int rid = Integer.parseInt(node.getRID());
        MonitorAdminType type = node.getType();
        boolean container = MonitorAdminType.RUM_PAGES_CONTAINER.equals(type)
                || MonitorAdminType.RUM_TRANSACTIONS_CONTAINER.equals(type) || MonitorAdminType.RUM_DOMAINS_CONTAINER.equals(type);
        boolean group = MonitorAdminType.RUM_PAGES_CONTAINER_GROUP.equals(type)
                || MonitorAdminType.RUM_TRANSACTIONS_CONTAINER_GROUP.equals(type) || MonitorAdminType.RUM_DOMAINS_CONTAINER_GROUP.equals(type);
        List children = new ArrayList();
        // Engines, application nodes, items and the applications node get an empty list, as does a
        // child type other than page, transaction or domain.
        if (!container && !group) {
            return children;
        }
        RUMHelper helper = helper();
        if (MonitorAdminType.RUM_PAGE.equals(childType)) {
            // A container asks for the items of that container id; a group asks for all of its
            // application's items, and addItem keeps only those outside any container.
            Page[] pages = container ? helper.getPages(-1, rid) : helper.getApplicationPages(rid);
            for (int i = 0; i < pages.length; i++) {
                addItem(children, childType, engineId, container, pages[i].getContainerId(), pages[i].getId(), pages[i].getName());
            }
        } else if (MonitorAdminType.RUM_TRANSACTION.equals(childType)) {
            Transaction[] transactions = container ? helper.getTransactions(-1, rid) : helper.getApplicationTransactions(rid);
            for (int i = 0; i < transactions.length; i++) {
                addItem(children, childType, engineId, container, transactions[i].getContainerId(),
                        transactions[i].getId(), transactions[i].getName());
            }
        } else if (MonitorAdminType.RUM_DOMAIN.equals(childType)) {
            // A domains container passes its id as the last argument, while a domains group passes
            // its resource id, which is the engine id, as the first.
            Domain[] domains = container ? helper.getDomains(-1, null, null, new Integer(rid))
                    : helper.getDomains(rid, null, null, null);
            for (int i = 0; i < domains.length; i++) {
                addItem(children, childType, engineId, container, domains[i].getContainerId(), domains[i].getId(), domains[i].getName());
            }
        }
        return children;
    }

    /**
     * The engine node with the containers of the given types below it: for pages and transactions
     * the applications node, the applications and their containers; for end users the domains
     * group and its containers.
     */
    public MonitorsNode getNodeSubtree(int engineId, MonitorAdminType type, MonitorAdminType[] containerTypes)
            throws RemoteException {
        RUMHelper helper = helper();
        MonitorsNode engine = node(MonitorAdminType.RUM_ENGINE, engineId, engineId, helper.getEngine(engineId).getName());
        // containerTypes[0] picks the shape: the applications container gives engine,
        // applications, application, container group and containers, with [1] as the group type
        // and [2] as the container type. Any other value gives engine, domains group and
        // containers, with [1] as the container type.
        if (MonitorAdminType.RUM_APPLICATIONS_CONTAINER.equals(containerTypes[0])) {
            // Any value other than RUM_PAGES_CONTAINER in containerTypes[2] fetches transaction
            // containers.
            int containerType = MonitorAdminType.RUM_PAGES_CONTAINER.equals(containerTypes[2])
                    ? Container.PAGE_CONTAINER : Container.TRANSACTION_CONTAINER;
            MonitorsNode applications = node(containerTypes[0], engineId, engineId, APPLICATIONS_NODE_NAME);
            Application[] apps = helper.getApplications(engineId);
            for (int i = 0; i < apps.length; i++) {
                // Application nodes bypass node(): they get the 'APPLICATION' prefix and a null
                // type, which getNodeById handles through its null-type branch.
                MonitorsNode application = new MonitorsNode(APPLICATION + SEPARATOR + engineId + SEPARATOR + apps[i].getId(),
                        String.valueOf(apps[i].getId()), apps[i].getName(), null);
                // The group takes the application id as its resource id, which getNodeChildren
                // passes to getApplicationPages or getApplicationTransactions.
                MonitorsNode containers = node(containerTypes[1], engineId, apps[i].getId(), apps[i].getName());
                addContainers(helper, containers, helper.getApplicationTopLevelContainers(apps[i].getId(), containerType),
                        containerTypes[2], engineId);
                application.addChild(containers);
                applications.addChild(application);
            }
            engine.addChild(applications);
        } else {
            MonitorsNode domains = node(containerTypes[0], engineId, engineId, DOMAINS_NODE_NAME);
            addContainers(helper, domains, helper.getEngineTopLevelContainers(engineId, Container.DOMAIN_CONTAINER),
                    containerTypes[1], engineId);
            engine.addChild(domains);
        }
        return engine;
    }

    /**
     * Adds a page to the application or container of the group, monitored as asked ("1" always,
     * "2" never), with the page thresholds of its engine.
     */
    public void addRUMPageNodeToTree(String pageName, String groupId, String pageUrl, String description, String monitored,
                                     UserTokenWrapper user) throws RemoteException {
        // Only the first and third parts of groupId are read.
        String[] parts = groupId.split(SEPARATOR);
        int rid = Integer.parseInt(parts[2]);
        RUMHelper helper = helper();
        int applicationId = rid;
        int containerId = Container.ROOT_CONTAINER;
        // With a pages container id, the page goes into that container and takes the container's
        // application; with any other type, the resource id is taken as an application id and the
        // page sits at the root container level.
        if (MonitorAdminType.RUM_PAGES_CONTAINER.equals(typeOf(parts[0]))) {
            applicationId = helper.getContainer(rid).getApplicationId();
            containerId = rid;
        }
        int[] engineAndProfile = getEngineAndProfile(applicationId);
        Properties.Property[] properties = helper.getProperties(engineAndProfile[0]);
        // Each threshold takes the engine's value when the engine has a property of that name,
        // otherwise the built-in default. The time, server time and time-out values are truncated
        // to int (2.9 becomes 2), while availability stays a double. If monitored is not an
        // integer, NumberFormatException escapes.
        Page page = new Page(applicationId, containerId, pageName, description, ActiveConsts.ACTIVE_ON, Integer.parseInt(monitored),
                (int) threshold(properties, Properties.PAGE_TIME_THRESHOLD), (int) threshold(properties, Properties.PAGE_SERVER_TIME_THRESHOLD),
                threshold(properties, Properties.PAGE_AVAILABILTY_THRESHOLD), (int) threshold(properties, Properties.PAGE_TIME_OUT_THRESHOLD));
        try {
            URL url = new URL(pageUrl);
            page.setUrl(new Url(0, pageUrl, "https".equalsIgnoreCase(url.getProtocol()) ? 1 : 0,
                    url.getPort() == -1 ? "" : String.valueOf(url.getPort()), url.getHost(), url.getPath(), url.getQuery()));
        } catch (java.net.MalformedURLException e) {
            // A malformed URL stops the call before createPage, so no page is created.
            throw new RemoteException("Malformed page URL " + pageUrl, e);
        }
        helper.createPage(engineAndProfile[0], engineAndProfile[1], page);
    }

    /** The name of the page, transaction or domain with the given id in the engine. */
    private static String itemName(RUMHelper helper, MonitorAdminType type, int engineId, int rid) throws RemoteException {
        // Finds the item by scanning: domains over the whole engine, pages and transactions over
        // every application of the engine, returning the first match.
        if (MonitorAdminType.RUM_DOMAIN.equals(type)) {
            Domain[] domains = helper.getDomains(engineId, null, null, null);
            for (int i = 0; i < domains.length; i++) {
                if (domains[i].getId() == rid) {
                    return domains[i].getName();
                }
            }
        } else {
            Application[] apps = helper.getApplications(engineId);
            for (int a = 0; a < apps.length; a++) {
                if (MonitorAdminType.RUM_PAGE.equals(type)) {
                    Page[] pages = helper.getApplicationPages(apps[a].getId());
                    for (int i = 0; i < pages.length; i++) {
                        if (pages[i].getId() == rid) {
                            return pages[i].getName();
                        }
                    }
                } else {
                    Transaction[] transactions = helper.getApplicationTransactions(apps[a].getId());
                    for (int i = 0; i < transactions.length; i++) {
                        if (transactions[i].getId() == rid) {
                            return transactions[i].getName();
                        }
                    }
                }
            }
        }
        // Reached when no item has that id, so getNodeById fails instead of returning an unnamed
        // node.
        throw new RemoteException("No RUM item " + rid);
    }

    /**
     * Matches by property name only; when the engine's list lacks the property, the constant's own
     * numeric value serves as the default.
     */
    private static double threshold(Properties.Property[] properties, Properties.Property property) {
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].getName().equals(property.getName())) {
                return properties[i].getNumericValue();
            }
        }
        return property.getNumericValue();
    }

    /** The engine and the RUM profile of the application. */
    private static int[] getEngineAndProfile(int applicationId) throws RemoteException {
        Connection conn = null;
        try {
            conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
            PreparedStatement stmt = conn.prepareStatement(
                    "SELECT RAPP_ENGINE_ID, RAPP_PROFILE_ID FROM RUM_APPLICATIONS WHERE RAPP_APPLICATION_ID = ?");
            try {
                stmt.setInt(1, applicationId);
                ResultSet rs = stmt.executeQuery();
                // No row for the application is reported as a RemoteException; only the first row
                // is read.
                if (!rs.next()) {
                    throw new RemoteException("No RUM application " + applicationId);
                }
                return new int[] {rs.getInt(1), rs.getInt(2)};
            } finally {
                stmt.close();
            }
        } catch (RemoteException e) {
            // The no-row RemoteException is rethrown unchanged, so the generic wrapper below does
            // not replace its message.
            throw e;
        } catch (Exception e) {
            throw new RemoteException("Failed to read RUM application " + applicationId, e);
        } finally {
            // The connection is released on every path, after the statement has been closed in the
            // inner finally.
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /** Adds a node for each container (none when null) with its sub-containers below it. */
    private static void addContainers(RUMHelper helper, MonitorsNode parent, Container[] containers, MonitorAdminType type,
                                      int engineId) throws RemoteException {
        // Depth-first: each container's whole subtree is built before the container is attached to
        // its parent, and sub-containers share the parent's node type.
        for (int i = 0; containers != null && i < containers.length; i++) {
            MonitorsNode node = node(type, engineId, containers[i].getId(), containers[i].getName());
            addContainers(helper, node, helper.getContainerChildren(containers[i].getId()), type, engineId);
            parent.addChild(node);
        }
    }

    private static void addItem(List items, MonitorAdminType type, int engineId, boolean inContainer, int itemContainerId,
                                int id, String name) {
        // Inside a container every item is kept. In a group, only items with container id 0 or
        // below are kept, so an item in container 8 appears under that container and not in its
        // group.
        if (inContainer || itemContainerId <= 0) {
            items.add(node(type, engineId, id, name));
        }
    }

    /**
     * Builds an id from the type name, engine id and resource id; type RUM_PAGES_CONTAINER, engine
     * 3 and container 8 give 'RUM_PAGES_CONTAINER:3:8'.
     */
    private static MonitorsNode node(MonitorAdminType type, int engineId, int rid, String name) {
        return new MonitorsNode(type + SEPARATOR + engineId + SEPARATOR + rid, String.valueOf(rid), name, type);
    }

    private static MonitorAdminType typeOf(String name) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].toString().equals(name)) {
                return TYPES[i];
            }
        }
        return null;
    }

    /**
     * Obtains a new helper on each call; a RemoteException passes through unchanged and any other
     * failure is wrapped, so callers see only RemoteException.
     */
    private static RUMHelper helper() throws RemoteException {
        try {
            return RUMHelperFactory.create();
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException("Cannot reach the RUM helper", e);
        }
    }
}
