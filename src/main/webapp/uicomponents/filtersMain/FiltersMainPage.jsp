<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,java.util.List,com.melsaro.topaz.appcore.expression.beans.FiltersMainBean,com.melsaro.topaz.appcore.expression.facades.ExpressionFacade,com.melsaro.topaz.appcore.expression.facades.ExpressionType,com.melsaro.topaz.tmc.bizprocess.expression.ExpressionTBO,com.melsaro.topaz.site.proxies.ManagementProxy,com.melsaro.topaz.site.utils.profile.UserSettings" %>
<%-- FiltersMainPage: the filters (expressions) of the customer. It puts the data of the page (filterMainData: the user, the customer, the view and the data type) into the session, where FiltersServlet and CategoriesServlet read it; command=alert shows why a filter could not be removed. --%>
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
    List expressions = null;
    String error = null;
    if (filterMainData.getDataType() != null) {
        try {
            expressions = ExpressionFacade.retrieveExpressionsByDataType(ExpressionType.GENERAL_FILTER, filterMainData.getCustomerID(), filterMainData.getDataType());
        } catch (Exception e) {
            error = e.getMessage();
        }
    }
%>
<html>
<head><title>Filters</title></head>
<body>
<h2>Filters</h2>
<% if ("alert".equals(request.getParameter("command"))) { %><p id="alert"><span id="alertText"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("alert"))) %></span></p><% } %>
<p>Customer <span id="customer"><%= filterMainData.getCustomerID() %></span>, view by <span id="viewBy"><%= StringEscapeUtils.escapeHtml(String.valueOf(filterMainData.getViewBy())) %></span>, data type <span id="dataType"><%= StringEscapeUtils.escapeHtml(String.valueOf(filterMainData.getDataType())) %></span></p>
<% if (error != null) { %><p id="error"><%= StringEscapeUtils.escapeHtml(error) %></p><% } %>
<ul id="filters">
<% for (int i = 0; expressions != null && i < expressions.size(); i++) { ExpressionTBO exp = (ExpressionTBO) expressions.get(i); %>
  <li class="<%= FiltersMainBean.getRowStyle(i) %>"><%= StringEscapeUtils.escapeHtml(exp.getExpName()) %>
    <a href="<%= request.getContextPath() %>/FiltersServlet?command=remove&amp;ExpressionId=<%= exp.getId() %>">Remove</a></li>
<% } %>
</ul>
<p><a href="<%= request.getContextPath() %>/uicomponents/filtersMain/CategoriesManager.jsp">Categories</a></p>
</body>
</html>
