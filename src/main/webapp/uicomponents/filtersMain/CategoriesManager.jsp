<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,com.melsaro.topaz.appcore.expression.beans.FiltersMainBean,com.melsaro.topaz.appcore.expression.facades.CategoriesFacade,com.melsaro.topaz.tmc.bizprocess.expression.CategoryTBO" %>
<%-- CategoriesManager: the categories of the filters of the customer (CategoriesServlet adds and deletes them; the customer is the one of filterMainData). --%>
<%
    FiltersMainBean filterMainData = (FiltersMainBean) session.getAttribute("filterMainData");
    CategoryTBO[] categories = null;
    String error = null;
    try {
        categories = filterMainData == null ? new CategoryTBO[0] : CategoriesFacade.getInstance().getCategories(filterMainData.getCustomerID());
    } catch (Exception e) {
        error = e.getMessage();
    }
%>
<html>
<head><title>Categories</title></head>
<body>
<h2>Categories</h2>
<% if (filterMainData == null) { %><p id="error">Open the filters page first.</p><% } %>
<% if (error != null) { %><p id="error"><%= StringEscapeUtils.escapeHtml(error) %></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/CategoriesServlet">
  <input type="hidden" name="command" value="delete"/>
  <ul id="categories">
<% for (int i = 0; categories != null && i < categories.length; i++) { %>
    <li><input type="checkbox" name="CategoryId" value="<%= categories[i].getId() %>"/> <%= StringEscapeUtils.escapeHtml(categories[i].getName()) %></li>
<% } %>
  </ul>
  <p><input type="submit" value="Delete"/> <a href="<%= request.getContextPath() %>/uicomponents/filtersMain/NewCategory.jsp">New category</a></p>
</form>
</body>
</html>
