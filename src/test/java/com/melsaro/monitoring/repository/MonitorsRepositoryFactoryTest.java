/*
 * Seeds the management database under fixed ids with one RUM engine, its profile session, one
 * application and one page container. It then drives a repository from a fresh factory bean: the
 * engine's subtree is walked down to the container, a page is added there, and the page is looked
 * up both as a child and by its id. Every test reseeds first, and the seed deletes the engine's
 * pages, so each test starts with an empty container.
 */
package com.melsaro.monitoring.repository;

import static org.junit.Assert.assertEquals;

import com.melsaro.monitoring.repository.user.MonitorsRepositoryUserWrapperFactory;
import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Collection;
import java.util.Locale;

import org.junit.Test;

/**
 * The monitors repository bean, through its factory, over a RUM engine of the management database: the engine's
 * applications and page containers, and a page added to a container is among its items.
 */
public class MonitorsRepositoryFactoryTest {

    /**
     * The statements run in order. The deletes clear rows left by an earlier run under the same
     * ids, including every page of engine 1717. The inserts then rebuild host 1717 linked to
     * session 1718 of customer 1, application 1719 named shop, and container 1720 named checkout
     * with parent -1.
     */
    private static final String[] ENGINE = {
        "DELETE FROM HOSTS WHERE H_ID = 1717", "DELETE FROM HOSTSESSIONS WHERE HS_HOSTID = 1717",
        "DELETE FROM SESSIONS WHERE SESSION_ID = 1718", "DELETE FROM RUM_APPLICATIONS WHERE RAPP_APPLICATION_ID = 1719",
        "DELETE FROM RUM_CONTAINERS WHERE RCNT_ID = 1720", "DELETE FROM RUM_PAGES WHERE RPGS_ENGINE_ID = 1717",
        "INSERT INTO HOSTS (H_ID, H_NAME, H_IP) VALUES (1717, 'rum engine', '127.0.0.1')",
        "INSERT INTO HOSTSESSIONS (HS_HOSTID, HS_SESSIONID) VALUES (1717, 1718)",
        "INSERT INTO SESSIONS (SESSION_ID, SESSION_NAME, SESSION_CUST_ID) VALUES (1718, 'rum profile', 1)",
        "INSERT INTO RUM_APPLICATIONS (RAPP_APPLICATION_ID, RAPP_PROFILE_ID, RAPP_ENGINE_ID, RAPP_NAME) VALUES (1719, 1718, 1717, 'shop')",
        "INSERT INTO RUM_CONTAINERS (RCNT_ID, RCNT_PROFILE_ID, RCNT_ENGINE_ID, RCNT_APPLICATION_ID, RCNT_CONTAINER_TYPE, RCNT_NAME, "
            + "RCNT_PARENT) VALUES (1720, 1718, 1717, 1719, 1, 'checkout', -1)"};

    /**
     * Takes a management database connection from DSUtil and hands it back in finally, so a
     * failing statement does not keep it.
     */
    private static void insertEngine() throws Exception {
        Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
        try {
            Statement statement = conn.createStatement();
            // INSERT IGNORE makes sure customer 1 exists without failing when the row is already
            // there, since the seeded session refers to it.
            statement.execute("INSERT IGNORE INTO CUSTOMERS (C_CUST_ID, C_CUST_NAME) VALUES (1, 'Default Client')");
            for (int i = 0; i < ENGINE.length; i++) {
                statement.execute(ENGINE[i]);
            }
        } finally {
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    @Test
    public void aPageAddedToAContainerOfTheEngineIsAmongItsItems() throws Exception {
        insertEngine();
        MonitorsRepository repository = MonitorsRepositoryFactory.create();
        // Reads the engine's subtree, restricted to the admin containers of the pages monitor
        // type.
        MonitorsNode engine = repository.getNodeSubtree(1717, MonitorAdminType.RUM_ENGINE, MonitorType.PAGES.getMonitorAdminConatiners());
        // Each level is read as its first child; with one application and one container seeded,
        // the walk goes engine, applications, shop, a page group, then checkout.
        MonitorsNode applications = (MonitorsNode) engine.getChildren().iterator().next();
        MonitorsNode application = (MonitorsNode) applications.getChildren().iterator().next();
        MonitorsNode pageGroup = (MonitorsNode) application.getChildren().iterator().next();
        MonitorsNode container = (MonitorsNode) pageGroup.getChildren().iterator().next();
        // The page group's name is left out of the path; only the other four levels are named.
        assertEquals("rum engine/applications/shop/checkout", engine.getName() + "/" + applications.getName() + "/"
            + application.getName() + "/" + container.getName());

        // The page is added under the container's node id, together with a user wrapper made by
        // the wrapper factory.
        repository.addRUMPageNodeToTree("pay", container.getID(), "https://shop.example/pay", "", "1",
            MonitorsRepositoryUserWrapperFactory.createUserWrapper("admin", "admin", 1, Locale.US));
        Collection pages = repository.getNodeChildren(repository.getNodeById(container.getID()), MonitorAdminType.RUM_PAGE);
        assertEquals(1, pages.size());
        assertEquals("pay", ((MonitorsNode) pages.iterator().next()).getName());
        // The page group has no direct RUM_PAGE child, so the new page hangs under the container
        // and not one level higher.
        assertEquals(0, repository.getNodeChildren(pageGroup, MonitorAdminType.RUM_PAGE).size());
    }

    @Test
    public void aPageNodeIsFoundByItsId() throws Exception {
        insertEngine();
        MonitorsRepository repository = MonitorsRepositoryFactory.create();
        // Builds the container id by hand from the container type, engine 1717 and container 1720,
        // which are the same seeded rows the walk in the other test reaches.
        String container = MonitorAdminType.RUM_PAGES_CONTAINER + ":1717:1720";
        repository.addRUMPageNodeToTree("pay", container, "https://shop.example/pay", "", "1",
            MonitorsRepositoryUserWrapperFactory.createUserWrapper("admin", "admin", 1, Locale.US));
        MonitorsNode page = (MonitorsNode) repository.getNodeChildren(repository.getNodeById(container),
            MonitorAdminType.RUM_PAGE).iterator().next();
        // Looking the page up by the id taken from its node must give back the same page.
        assertEquals("pay", repository.getNodeById(page.getID()).getName());
    }
}
