<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.apache.commons.lang.StringEscapeUtils,com.melsaro.topaz.appcore.expression.beans.FiltersMainBean,com.melsaro.topaz.appcore.expression.facades.CategoriesFacade,com.melsaro.topaz.appcore.expression.facades.ExpressionFacade,com.melsaro.topaz.appcore.expression.facades.ExpressionType,com.melsaro.topaz.tmc.bizprocess.expression.CategoryTBO,com.melsaro.topaz.tmc.bizprocess.expression.ExpressionBasicTBO,com.melsaro.topaz.webinfra.tags.LazyTree.SimpleTreeModel,com.melsaro.topaz.webinfra.tags.LazyTree.SimpleTreeNode,com.melsaro.topaz.site.proxies.ManagementProxy,com.melsaro.topaz.site.utils.profile.UserSettings" %>
<%@ taglib uri="/WEB-INF/tld/webinfra.tld" prefix="webinfra" %>
<%-- FiltersMainPage: the filters (expressions) of the customer. It puts the data of the page (filterMainData:
     the user, the customer, the view and the data type) into the session, where FiltersServlet and
     CategoriesServlet read it. Viewed by name it lists the filters of the data type; viewed by category
     (viewBy=Category) it shows them as a lazy tree (filtersTree), whose nodes LazyTreeServlet serves.
     command=alert shows why a filter could not be removed. --%>
<%
    UserSettings us = new ManagementProxy(request).getUserSettings();
    FiltersMainBean filterMainData = (FiltersMainBean) session.getAttribute("filterMainData");
    if (filterMainData == null) {
        filterMainData = new FiltersMainBean();
        filterMainData.setViewBy(FiltersMainBean.DEFAULT_VIEW_BY);
        session.setAttribute("filterMainData", filterMainData);
    }
    filterMainData.setUserID(us.getUserID());
    filterMainData.setCustomerID(us.getActiveCustomerID());
    if (request.getParameter("viewBy") != null) {
        filterMainData.setViewBy(request.getParameter("viewBy"));
    }
    if (request.getParameter("dataType") != null) {
        filterMainData.setDataType(request.getParameter("dataType"));
    }
    boolean byCategory = FiltersMainBean.VIEW_BY_CATEGORIES.equals(filterMainData.getViewBy());
    List expressions = null;
    SimpleTreeModel tree = null;
    String error = null;
    try {
        if (byCategory) {
            Map categorized = CategoriesFacade.getInstance().retrieveCategorizedExpressions(ExpressionType.GENERAL_FILTER, filterMainData.getCustomerID(), filterMainData.getDataType());
            Map names = new HashMap();
            names.put(new Long(0), "No category"); // the filters without a category (ExpressionFacade.NONE_CATEGORY_ID)
            CategoryTBO[] categories = CategoriesFacade.getInstance().getCategories(filterMainData.getCustomerID());
            for (int i = 0; i < categories.length; i++) {
                names.put(new Long(categories[i].getId()), categories[i].getName());
            }
            tree = new SimpleTreeModel();
            for (Iterator it = names.entrySet().iterator(); it.hasNext();) {
                Map.Entry category = (Map.Entry) it.next();
                SimpleTreeNode categoryNode = new SimpleTreeNode("category" + category.getKey(), (String) category.getValue());
                tree.addChild(null, categoryNode);
                List inCategory = (List) categorized.get(category.getKey());
                for (int i = 0; inCategory != null && i < inCategory.size(); i++) {
                    ExpressionBasicTBO exp = (ExpressionBasicTBO) inCategory.get(i);
                    tree.addChild(categoryNode, new SimpleTreeNode("filter" + exp.getId() + "_" + category.getKey(), exp.getExpName()));
                }
            }
        } else if (filterMainData.getDataType() != null) {
            expressions = ExpressionFacade.retrieveExpressionsByDataType(ExpressionType.GENERAL_FILTER, filterMainData.getCustomerID(), filterMainData.getDataType());
        }
    } catch (Throwable e) {
        error = String.valueOf(e);
    }
%>
<html>
<head><title>Filters</title></head>
<body>
<h2>Filters</h2>
<% if ("alert".equals(request.getParameter("command"))) { %><p id="alert"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("alert"))) %></p><% } %>
<p>Customer <span id="customer"><%= filterMainData.getCustomerID() %></span>, view by <span id="viewBy"><%= StringEscapeUtils.escapeHtml(String.valueOf(filterMainData.getViewBy())) %></span>, data type <span id="dataType"><%= StringEscapeUtils.escapeHtml(String.valueOf(filterMainData.getDataType())) %></span></p>
<% if (error != null) { %><p id="error"><%= StringEscapeUtils.escapeHtml(error) %></p><% } %>
<% if (tree != null) { %>
<webinfra:lazyTree treeId="filtersTree" treeModel="<%= tree %>"/>
<% } %>
<ul id="filters">
<% for (int i = 0; expressions != null && i < expressions.size(); i++) { ExpressionBasicTBO exp = (ExpressionBasicTBO) expressions.get(i); %>
  <li class="<%= FiltersMainBean.getRowStyle(i) %>"><%= StringEscapeUtils.escapeHtml(exp.getExpName()) %>
    <a href="<%= request.getContextPath() %>/FiltersServlet?command=remove&amp;ExpressionId=<%= exp.getId() %>">Remove</a></li>
<% } %>
</ul>
<p><a href="?viewBy=<%= byCategory ? FiltersMainBean.VIEW_BY_NAME : FiltersMainBean.VIEW_BY_CATEGORIES %>">View by <%= byCategory ? "name" : "category" %></a>
 | <a href="<%= request.getContextPath() %>/uicomponents/filtersMain/CategoriesManager.jsp">Categories</a></p>
</body>
</html>
