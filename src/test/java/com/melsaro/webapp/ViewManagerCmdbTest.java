/*
 * Drives the view manager and view traverse Struts actions over HTTP, then checks what they stored
 * by querying the CMDB directly with ad hoc TQL patterns. The ViewServlet, mapped to every *.jsp,
 * answers each forward with the view's path followed by values the action left in the request or
 * session, so tests assert on that plain text. A test logs in first through InitViewManager.do and
 * sends the returned session cookie on every later call; get and post fail on any status but 200.
 * Most tests read the folders BAC view id from the main page, switch a tree to that view, and look
 * up node ids by their text with nodes.
 */
package com.melsaro.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.melsaro.am.admin.viewmanager.PackageXmlWriter;
import com.melsaro.am.admin.viewmanager.ViewManagerApiImpl;
import com.melsaro.am.admin.viewmanager.exceptions.UnpermittedBacViewOperationException;
import com.melsaro.am.admin.viewmanagerui.VmMessage;
import com.melsaro.am.admin.viewmanagerui.WebSessionState;
import com.melsaro.am.admin.viewmanagerui.forms.FolderForm;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyNode;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeElFunctions;
import com.melsaro.am.bac.core.ui.components.lazytree.LazyTreeModel;
import com.melsaro.am.vt.web.forms.contextMenu.ShowPropertiesForm;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocMap;
import com.melsaro.topaz.webinfra.session.Base64Encoder;
import com.melsaro.topaz.webinfra.session.SessionHolder;
import com.melsaro.topaz.webinfra.session.SessionUserDataImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The view manager and the view traverse over customer 1's CMDB, which the launcher loads, with the installation's
 * content packages, as the web application starts (skipped where the installation names no management database).
 */
public class ViewManagerCmdbTest {

    /**
     * Shared by all tests of the class; it stays null when start fails before assigning it, which
     * is why stop checks for null.
     */
    private static WebApp webApp;

    /** Stands for the JSP views: writes the view's path and what the action left for it. */
    private static final class ViewServlet extends HttpServlet {
        /**
         * Builds the answer in a fixed order of parts, each printed only when its attribute or
         * path matches, so one page usually shows just the path and one or two parts.
         */
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            PrintWriter out = response.getWriter();
            out.print(request.getServletPath());
            ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
            // With no ERROR_KEY attribute the empty iterator prints nothing; otherwise each
            // message is printed as its resolved text, not its key.
            for (Iterator<?> i = errors == null ? Collections.emptyIterator() : errors.get(); i.hasNext(); ) {
                MessageResources texts = (MessageResources) getServletContext().getAttribute(Globals.MESSAGES_KEY);
                out.print(" error=" + texts.getMessage(((ActionMessage) i.next()).getKey()));
            }
            // Only the main page prints the folders BAC view id; foldersView reads it as the
            // second space-separated token.
            if (request.getServletPath().equals("/vm/viewManager.jsp")) {
                out.print(" " + WebSessionState.getInstance(request).getFoldersBacViewId());
            }
            // Each child of the requested node goes on its own line as id=text, which is the
            // format nodes parses; a null iterator from getChildren ends the loop at once.
            LazyTreeModel tree = (LazyTreeModel) request.getAttribute("treeModel");
            if (tree != null) {
                for (Iterator<?> i = LazyTreeElFunctions.getChildren(tree, (LazyNode) request.getAttribute("node"),
                        (Map<?, ?>) request.getAttribute("nodeStates")); i != null && i.hasNext(); ) {
                    LazyNode child = (LazyNode) i.next();
                    out.print("\n" + child.getId() + "=" + child.getText());
                }
            }
            FolderForm folder = (FolderForm) request.getAttribute("folderForm");
            // When the form has no folder id (null or empty) the parent folder id is printed
            // instead, which is how displayNewFolder reveals the id of the folder a new folder
            // goes into.
            if (folder != null && request.getServletPath().equals("/vm/folder.jsp")) {
                out.print(" " + (folder.getFolderId() == null || folder.getFolderId().isEmpty() ? folder.getParentFolderId() : folder.getFolderId()));
            }
            // Prints the display message and then the new view id, so the id is always the last
            // token and the tests take it with lastIndexOf(' ').
            if (request.getServletPath().equals("/vm/instanceView.jsp")) {
                VmMessage message = WebSessionState.getInstance(request).getDisplayMessage();
                out.print(" " + (message == null ? null : message.getMessage()) + " " + request.getAttribute("ITUNewViewID"));
            }
            if (request.getAttribute("vm_folder_tree_refreshed") != null) {
                out.print(" refreshed=" + request.getAttribute("vm_folder_tree_refreshed"));
            }
            // Each search result row is printed as symbolId=name@cmdbId, for example "
            // 17=Views@<cmdb id>".
            List<?> found = (List<?>) request.getAttribute("vt_searchResult");
            for (int i = 0; found != null && i < found.size(); i++) {
                Map<?, ?> row = (Map<?, ?>) found.get(i);
                out.print(" " + row.get("symbolId") + "=" + row.get("name") + "@" + row.get("cmdbId"));
            }
            ShowPropertiesForm element = (ShowPropertiesForm) request.getAttribute("showPropertiesForm");
            if (element != null && request.getServletPath().equals("/vt/properties.jsp")) {
                out.print(" " + element.getClassName());
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // Started once for the whole class; the servlet catches every forward to a *.jsp path.
        webApp = WebApp.withManagementDatabase();
        webApp.addServlet(new ViewServlet(), "*.jsp");
    }

    @AfterClass
    public static void stop() throws Exception {
        if (webApp != null) {
            webApp.stop();
        }
    }

    /** A logged-in session of customer 1's administrator, as the site login leaves it. */
    private static Map<String, String> login() throws IOException {
        // The user settings are those of user 1 of customer 1; they travel encoded in the
        // base64_session parameter of the first request.
        SessionUserDataImpl user = new SessionUserDataImpl();
        user.setUserName("admin");
        user.setUserID(1);
        user.setActiveCustomerID(1);
        user.setUserLocale(Locale.US);
        SessionHolder holder = new SessionHolder();
        holder.setAttribute("user_settings", user);
        WebApp.Response response = webApp.request("GET", "/vm/InitViewManager.do?base64_session="
            + URLEncoder.encode(Base64Encoder.encode(holder), StandardCharsets.UTF_8), null);
        // Only the name=value part of the first cookie is kept, dropping attributes such as Path;
        // that pair identifies the logged-in HTTP session on later requests.
        return Collections.singletonMap("Cookie", response.header("Set-Cookie").split(";")[0]);
    }

    private static String get(String path, Map<String, String> session) throws IOException {
        WebApp.Response response = webApp.request("GET", path, null, session);
        // The body is the assertion message, so a failing status shows the page the server
        // returned.
        assertEquals(response.body, 200, response.status);
        return response.body;
    }

    private static String post(String path, String form, Map<String, String> session) throws IOException {
        WebApp.Response response = webApp.request("POST", path, form, session);
        assertEquals(response.body, 200, response.status);
        return response.body;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** The nodes a lazy tree page lists (a line each), by their text. */
    private static Map<String, String> nodes(String page) {
        Map<String, String> nodes = new HashMap<>();
        String[] lines = page.split("\n");
        for (int i = 1; i < lines.length; i++) {
            String node = lines[i];
            nodes.put(node.substring(node.indexOf('=') + 1), node.substring(0, node.indexOf('=')));
        }
        return nodes;
    }

    /** The folders BAC view of the shipped view manager package, as the main page finds it. */
    private static String foldersView(Map<String, String> session) throws IOException {
        // The main page answers "/vm/viewManager.jsp <view id>"; the assertion makes sure the id
        // token is present before it is split out.
        String main = get("/vm/InitViewManager.do", session);
        assertTrue(main, main.startsWith("/vm/viewManager.jsp "));
        return main.split(" ")[1];
    }

    @Test
    public void folderTreeTakesANewFolderAndLosesItAgain() throws Exception {
        // A folder is created under the Views root, found in the reloaded tree, deleted, and is
        // then missing again; a nameless new view must end on the error page.
        Map<String, String> session = login();
        get("/vt/ChangeView.do?vtId=vm_folder_tree&viewId=" + encode(foldersView(session)), session);
        String tree = "/vt/LazyTreeDataModel.do?treeId=vt_lazyTree_vm_folder_tree&command=";
        // Loads the top of the folder tree and keeps the node id of its "Views" node, the parent
        // of the new folder.
        String root = nodes(get(tree + "showTree", session)).get("Views");

        // The timestamp makes the name unique, so the lookups by text below find only this run's
        // folder.
        String name = "Test folder " + System.currentTimeMillis();
        // displayNewFolder leaves an empty folder id in the form, so the page prints the parent
        // folder id, which createFolder needs as parentFolderId.
        String parent = get("/vm/FolderManagementMultiAction.do?action=displayNewFolder&symbolId=" + root, session).split(" ")[1];
        assertEquals("/vm/folderTreeRefresh.jsp refreshed=true", post("/vm/FolderManagementMultiAction.do",
            "action=createFolder&folderName=" + encode(name) + "&symbolId=" + root + "&parentFolderId=" + encode(parent), session));
        // The new folder is located by reloading the root's children and reading the node id under
        // its name.
        String folder = nodes(get(tree + "loadNodes&nodeId=" + root, session)).get(name);
        // loadFolder fills the form's folder id, which is printed in place of the parent id and is
        // required by deleteFolder.
        String folderId = get("/vm/FolderManagementMultiAction.do?action=loadFolder&symbolId=" + folder, session).split(" ")[1];
        assertEquals("/vm/folderTreeRefresh.jsp refreshed=true", post("/vm/FolderManagementMultiAction.do",
            "action=deleteFolder&symbolId=" + folder + "&folderId=" + encode(folderId), session));
        // A missing name gives null from the map, so this checks the folder left the tree.
        assertEquals(null, nodes(get(tree + "loadNodes&nodeId=" + root, session)).get(name));

        // a new view without a name
        assertEquals("/vm/error.jsp error=The view manager could not complete the operation.", post(
            "/vm/ViewManagementMultiAction.do", "action=createViewProperties&viewType=PatternView&newView=true&viewName=", session));
    }

    @Test
    public void viewTraverseShowsSearchesAndDescribesTheElementsOfAView() throws Exception {
        Map<String, String> session = login();
        // The navigator is pointed at the folders view, whose root must list "Views".
        String view = foldersView(session);
        get("/vt/ChangeView.do?vtId=vt_navigator&viewId=" + encode(view), session);
        assertTrue(nodes(get("/vt/LazyTreeDataModel.do?command=showTree&treeId=vt_lazyTree_vt_navigator", session)).containsKey("Views"));

        // The search matches "iew" against names of class bac_folder only; the exact comparison
        // below then proves "Views" is the single match.
        String found = get("/vt/Search.do?method=search&vtId=vt_navigator&searchName=iew&typeCheckbox=true&classId=bac_folder", session);
        // The symbol id sits between the first space and '=', the CMDB id after the first '@'.
        String symbolId = found.split(" ")[1].split("=")[0];
        String cmdbId = found.split("@", 2)[1];
        assertEquals("/vt/search.jsp " + symbolId + "=Views@" + cmdbId, found);
        // The same element parameters serve both the properties page and the context menu request.
        String element = "vtId=vt_navigator&viewId=" + encode(view) + "&symbolId=" + symbolId + "&cmdbId=" + encode(cmdbId);
        assertEquals("/vt/properties.jsp bac_folder", get("/vt/properties.do?" + element, session));
        // ContextMenuServlet is not a *.jsp path, so its real XML reaches the test.
        String menu = get("/ContextMenuServlet?vt=true&symbolIds=" + symbolId + "&cmdbIds=" + encode(cmdbId) + "&" + element, session);
        assertTrue(menu, menu.contains("<entity id=\"vtProperties\"><description>Properties</description>"));
        // The properties link carries its query string escaped twice, hence &amp;amp; inside the
        // XML.
        assertTrue(menu, menu.contains("/topaz/vt/properties.do?vtId=vt_navigator&amp;amp;viewId=" + view));
    }

    @Test
    public void packageXmlWriterPrintsTheViewManagersRootFolderFromTheCmdbsClassModel() throws Exception {
        // PackageXmlWriter.main writes to System.out, so the stream is swapped for a buffer and
        // put back in finally even when main throws.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            PackageXmlWriter.main(new String[] {"vmRoot"});
        } finally {
            System.setOut(out);
        }
        // The printed text must parse as a CmdbGraph; the expected graph holds one bac_folder
        // object whose name is Views, context VM and display label Views.
        CmdbGraph graph = CmdbGraph.Utils.fromXML(printed.toString(StandardCharsets.UTF_8));
        CmdbObject folder = (CmdbObject) graph.getObjectsIterator().next();
        assertEquals(1, graph.getObjectsAmount());
        assertEquals("bac_folder Views VM Views", folder.getType() + " " + folder.getProperty("name").getValue() + " "
            + folder.getProperty("context").getValue() + " " + folder.getProperty("display_label").getValue());
    }

    /** An instance view made of two elements picked from a view, one with its sub-tree, is saved as their links to it. */
    @Test
    public void instanceViewIsSavedAsTheLinksOfItsElements() throws Exception {
        // Builds a new folder under Views and a new instance view in it, then adds two elements of
        // the folders view to the instance view.
        Map<String, String> session = login();
        String view = foldersView(session);
        get("/vt/ChangeView.do?vtId=vm_folder_tree&viewId=" + encode(view), session);
        String root = nodes(get("/vt/LazyTreeDataModel.do?treeId=vt_lazyTree_vm_folder_tree&command=showTree", session)).get("Views");
        // The id printed by displayNewFolder for the Views root is the parent for the new folder
        // and is also the folder selected for the new view.
        String folderId = get("/vm/FolderManagementMultiAction.do?action=displayNewFolder&symbolId=" + root, session).split(" ")[1];
        String folder = "IV folder " + System.currentTimeMillis();
        post("/vm/FolderManagementMultiAction.do", "action=createFolder&folderName=" + encode(folder) + "&symbolId=" + root
            + "&parentFolderId=" + encode(folderId), session);
        get("/vm/SetSelectedFolderAction.do?cmdbId=" + encode(folderId), session);

        get("/vm/ViewManagementMultiAction.do?action=displayNewView&viewType=InstanceView", session);
        // The view is created in the folder selected by SetSelectedFolderAction just before.
        post("/vm/ViewManagementMultiAction.do", "action=createViewProperties&viewType=InstanceView&newView=true&viewName="
            + encode("IV " + System.currentTimeMillis()) + "&description=d&assignedApplicationNames=" + encode("IT Universe"), session);
        get("/vt/ChangeView.do?vtId=vm_instance_view_tree&viewId=" + encode(view), session);
        String tree = "/vt/LazyTreeDataModel.do?treeId=vt_lazyTree_vm_instance_view_tree&command=";
        // The tree's top level gives the "Views" node; its loaded children add the new folder, so
        // one map holds both ids.
        Map<String, String> elements = nodes(get(tree + "showTree", session));
        elements.putAll(nodes(get(tree + "loadNodes&nodeId=" + elements.get("Views"), session)));
        // The new folder is added with its sub-elements, Views without them; linksTo below checks
        // the two link classes this yields.
        post("/vm/MoveElementsToIV.do", "addedElements=" + elements.get(folder) + "&subElements=true", session);
        post("/vm/MoveElementsToIV.do", "addedElements=" + elements.get("Views"), session);
        String saved = post("/vm/SaveInstanceView.do", "", session);
        assertTrue(saved, saved.startsWith("/vm/instanceView.jsp The instance view was saved. "));
        // The saved page ends with the new view's id, printed from ITUNewViewID.
        String instanceView = saved.substring(saved.lastIndexOf(' ') + 1);
        // Views must be linked once by view_link, and the folder added with its sub-tree once by
        // recursive_view_link.
        assertEquals(1, linksTo(instanceView, "view_link", "Views"));
        assertEquals(1, linksTo(instanceView, "recursive_view_link", folder));
    }

    /** A user without the REMOVE permission on a view (user 2, see VMTasHandlerTest) cannot delete it. */
    @Test
    public void viewIsNotDeletedByAUserWithoutPermissionToRemoveIt() throws Exception {
        // An empty instance view is created and saved only to have a view to try deleting.
        Map<String, String> session = login();
        String view = foldersView(session);
        get("/vt/ChangeView.do?vtId=vm_folder_tree&viewId=" + encode(view), session);
        String root = nodes(get("/vt/LazyTreeDataModel.do?treeId=vt_lazyTree_vm_folder_tree&command=showTree", session)).get("Views");
        String folderId = get("/vm/FolderManagementMultiAction.do?action=displayNewFolder&symbolId=" + root, session).split(" ")[1];
        get("/vm/SetSelectedFolderAction.do?cmdbId=" + encode(folderId), session);
        post("/vm/ViewManagementMultiAction.do", "action=createViewProperties&viewType=InstanceView&newView=true&viewName="
            + encode("IV " + System.currentTimeMillis()) + "&description=d&assignedApplicationNames=" + encode("IT Universe"), session);
        String saved = post("/vm/SaveInstanceView.do", "", session);
        String instanceView = saved.substring(saved.lastIndexOf(' ') + 1);
        // The API is called directly, with the acting user taken from the HttpSession made by
        // user.
        ViewManagerApiImpl api = new ViewManagerApiImpl();

        // User 2's delete must be refused with UnpermittedBacViewOperationException.
        assertThrows(UnpermittedBacViewOperationException.class, () -> api.deleteBacView(instanceView, false, user(2)));
        // The refused delete must leave the view in place.
        assertTrue(api.isBacViewExist(instanceView, user(1)));
        // Deletes the view again as user 1, removing what this test created.
        api.deleteBacView(instanceView, false, user(1));
    }

    /** An HTTP session of customer 1's user of the given id. */
    private static HttpSession user(int userId) {
        // Only the user id and customer 1 are set; no name or locale.
        SessionUserDataImpl user = new SessionUserDataImpl();
        user.setUserID(userId);
        user.setActiveCustomerID(1);
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("user_settings", user);
        // The proxy answers getAttribute from the map and stores on setAttribute; every other
        // method returns null, so calling one with a primitive return type on it would throw
        // NullPointerException.
        return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class<?>[] {HttpSession.class},
            (proxy, method, args) -> method.getName().equals("getAttribute") ? attributes.get(args[0])
                : method.getName().equals("setAttribute") ? attributes.put((String) args[0], args[1]) : null);
    }

    /** The links of the class to the view from the folder of the name. */
    private static int linksTo(String view, String linkClass, String folder) {
        // Element numbers: 1 is the folder node, 2 the view node, 3 the link between them.
        PatternElementNumber folderNode = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber viewNode = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber link = PatternElementNumberFactory.createElementNumber(3);
        ModifiableElementPropertiesCondition named = PatternConditionFactory.createElementPropertiesCondition();
        // The folder node matches only a folder whose name equals the given text.
        named.addPropertyCondition(PatternConditionFactory.createPropertyCondition("name", ConditionOperator.EQUEL, folder, false));
        // The view node is restricted to the single given view id, restored from its string form.
        CmdbObjectIds viewId = CmdbObjectIdsFactory.create();
        viewId.add(CmdbObjectID.Factory.restoreObjectID(view));
        ModifiableNodeLinksCondition linked = PatternConditionFactory.createNodeLinksCondition();
        // The same links condition, asking for link 3, is attached to both nodes.
        linked.addLinkCardinality(PatternConditionFactory.createLinkCardinality(link.getNumber(), 1, -1));
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        graph.addNode(PatternGraphFactory.createPatternNode(folderNode, PatternConditionFactory.createElementCondition(
            PatternConditionFactory.createElementClassCondition("bac_folder", false), named), true, linked));
        graph.addNode(PatternGraphFactory.createPatternNode(viewNode, PatternConditionFactory.createElementCondition(
            PatternConditionFactory.createElementClassCondition("bac_view", false), null, viewId), true, linked));
        // Link 3 must be of the given class and run from the folder node to the view node.
        graph.addLink(PatternGraphFactory.createPatternLink(link, folderNode, viewNode, PatternConditionFactory.createElementCondition(linkClass, false), true));
        ModifiablePattern pattern = PatternDefinitionFactory.createPattern("Mercury", "linksTo", PatternGroupId.PATTERN_GROUP_ALL, graph);
        PatternLayout layout = PatternLayoutFactory.createLayout();
        // Only the link gets a layout, so the result map is read for link 3.
        layout.setElementLayout(link, PatternLayoutFactory.createElementSimpleLayout());
        TqlQueryGetAdHocMap query = new TqlQueryGetAdHocMap(pattern, layout);
        // Runs the query on the CMDB server in the default customer's context, outside any HTTP
        // session.
        CmdbServer.getInstance().executeCMDBOperation(query, CmdbContextFactory.createCmdbContext(CmdbConstants.Customer.Default.ID, 1, "test"), true);
        // When nothing matches, the result has no entry for link 3 and the count is 0.
        return query.getResultMap().containsElementNumber(link) ? query.getResultMap().getLinks(link).size() : 0;
    }

    /** A property condition answers as the condition decides, EQUEL being exact whatever the database's collation. */
    @Test
    public void conditionQueryOfTheDataModelKeepsTheConditionsOwnRule() throws Exception {
        // "Views" must be found and "views" must not, so EQUEL compares case-sensitively here.
        assertEquals(1, foldersNamed("Views"));
        assertEquals(0, foldersNamed("views"));
    }

    private static int foldersNamed(String name) {
        PatternElementNumber node = PatternElementNumberFactory.createElementNumber(1);
        ModifiableElementPropertiesCondition named = PatternConditionFactory.createElementPropertiesCondition();
        named.addPropertyCondition(PatternConditionFactory.createPropertyCondition("name", ConditionOperator.EQUEL, name, false));
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        // A single bac_folder node with the name condition and no links condition.
        graph.addNode(PatternGraphFactory.createPatternNode(node, PatternConditionFactory.createElementCondition(
            PatternConditionFactory.createElementClassCondition("bac_folder", false), named), true, null));
        ModifiablePattern pattern = PatternDefinitionFactory.createPattern("Mercury", "foldersNamed", PatternGroupId.PATTERN_GROUP_ALL, graph);
        PatternLayout layout = PatternLayoutFactory.createLayout();
        layout.setElementLayout(node, PatternLayoutFactory.createElementSimpleLayout());
        TqlQueryGetAdHocMap query = new TqlQueryGetAdHocMap(pattern, layout);
        CmdbServer.getInstance().executeCMDBOperation(query, CmdbContextFactory.createCmdbContext(CmdbConstants.Customer.Default.ID, 1, "test"), true);
        // Counts the folder objects found for node 1, or 0 when the result has no entry for it.
        return query.getResultMap().containsElementNumber(node) ? query.getResultMap().getObjects(node).size() : 0;
    }
}
