<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.melsaro.am.admin.viewmanager.BacViewModel,com.melsaro.am.admin.viewmanager.ViewManagerAPI,com.melsaro.am.admin.viewmanagerui.WebSessionState" %>
<%@ page import="com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory,com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID,com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory" %>
<%@ page import="com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern,com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph,com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition" %>
<%@ page import="com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory,com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory,com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId" %>
<%@ page import="com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber,com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory,com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory" %>
<%@ page import="com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout,com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout,com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory" %>
<%@ page import="com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate,com.melsaro.topaz.webinfra.session.SessionUserData" %>
<%-- Stand-in for the pattern editor (the product's TQL editor, a client program that is not in the tree): defines the
     new pattern view's TQL under the name createViewProperties gave it (the objects of the class nodeClass, with the
     links of the class linkClass between them) and its tree and graph views, then saves the view (SavePatternView) --%>
<%
    BacViewModel view = WebSessionState.getInstance(request).getBacViewModel();
    SessionUserData user = (SessionUserData) session.getAttribute("user_settings");
    PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber(1);
    PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(2);
    ModifiableNodeLinksCondition linksCondition = PatternConditionFactory.createNodeLinksCondition();
    linksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 0, -1));
    ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
    graph.addNode(PatternGraphFactory.createPatternNode(nodeNumber,
        PatternConditionFactory.createElementCondition(request.getParameter("nodeClass"), true), true, linksCondition));
    graph.addLink(PatternGraphFactory.createPatternLink(linkNumber, nodeNumber, nodeNumber,
        PatternConditionFactory.createElementCondition(request.getParameter("linkClass"), true), true, false));
    ModifiablePattern pattern = PatternDefinitionFactory.createPattern("Mercury", view.getTqlId(), PatternGroupId.PATTERN_GROUP_VIEW, graph);
    PatternLayout layout = PatternLayoutFactory.createLayout();
    ElementSimpleLayout nodeLayout = PatternLayoutFactory.createElementSimpleLayout();
    nodeLayout.setAllLayer(true);
    layout.setElementLayout(nodeNumber, nodeLayout);
    layout.setElementLayout(linkNumber, PatternLayoutFactory.createElementSimpleLayout());
    pattern.setDefaultLayout(layout);
    CmdbApiFactory.createCMDBAPI().executeCMDBOperation(new TqlUpdatePatternCreate(pattern), CmdbContextFactory.createCmdbContext(
        CmdbCustomerID.Factory.createCMDBCustomerID(user.getActiveCustomerID()), user.getUserID(), "VM core"));
    ViewManagerAPI viewManagerAPI = WebSessionState.getInstance(request).getViewManagerAPI();
    viewManagerAPI.createViewDefinition(view.getTreeViewId(), view.getTqlId(), session);
    viewManagerAPI.createGraphViewDefinition(view.getGraphViewId(), view.getTqlId(), session);
%>
<jsp:forward page="/vm/SavePatternView.do"><jsp:param name="newView" value="true"/></jsp:forward>
