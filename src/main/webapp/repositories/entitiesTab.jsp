<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.tabs.EntitiesTabForm" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- entitiesTab: the factory and custom entities of one kind (entitiesTabForm.targetEntity: dimensions, rulemap,
     menu, menuItem or toolTips). In a table, row 0 holds the entities' ids and rows 1.. the columns that
     entitiesLabels name; an entity opens in targetEntityAction; override, clone and delete act on those checked --%>
<% EntitiesTabForm tab = (EntitiesTabForm) request.getAttribute("entitiesTabForm");
   String[] labels = tab.getEntitiesLabels(); %>
<html>
<body>
<logic:notEmpty name="entitiesTabForm" property="lastUser">
<p id="lastUser">The repositories of this customer are also being changed by ${entitiesTabForm.lastUser}.</p>
</logic:notEmpty>
<form action="EntityAction.do" method="post">
<input type="hidden" name="targetEntity" value="${entitiesTabForm.targetEntity}"/>
<% for (int t = 0; t < 2; t++) {
     boolean factory = t == 0;
     String[][] rows = factory ? tab.getFactoryEntities() : tab.getCustomEntities();
     int count = factory ? tab.getNumberOfFactoryEntities() : tab.getNumberOfCustomEntities(); %>
<h4><%= factory ? "Factory" : "Custom" %></h4>
<table id="<%= factory ? "factoryEntities" : "customEntities" %>" border="1">
  <tr><th></th><% for (int c = 0; labels != null && c < labels.length; c++) { %><th width="<%= tab.getEntitiesColWidths()[c] %>"><bean:message bundle="repositories" key="<%= labels[c] %>"/></th><% } %></tr>
<% for (int e = 0; rows != null && e < count; e++) { %>
  <tr>
    <td><input type="checkbox" name="<%= factory ? "selectedFactoryEntities" : "selectedCustomEntities" %>" value="<%= rows[0][e] %>"/></td>
<%   for (int c = 1; c <= labels.length; c++) { %>
    <td><% if (!factory && c == 1) { %><a href="${entitiesTabForm.targetEntityAction}?id=<%= rows[0][e] %>" target="_blank" rel="opener"><%= rows[c][e] %></a><% } else { %><%= rows[c][e] %><% } %></td>
<%   } %>
  </tr>
<% } %>
</table>
<% } %>
<a href="${entitiesTabForm.targetEntityAction}" target="_blank" rel="opener">New</a>
<button type="submit" name="targetAction" value="override">Override</button>
<button type="submit" name="targetAction" value="clone_factory">Clone factory</button>
<button type="submit" name="targetAction" value="clone_custom">Clone custom</button>
<button type="submit" name="targetAction" value="delete">Delete</button>
<% if ("rulemap".equals(tab.getTargetEntity()) || "toolTips".equals(tab.getTargetEntity())) { %>
<a href="GlobalsAction.do?targetEntity=${entitiesTabForm.targetEntity}" target="_blank" rel="opener">Globals</a>
<% } %>
</form>
</body>
</html>
