<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- Filter: a filter (expression) saved by FiltersServlet: command=closeAndRefresh once it is saved, command=alert with the reason it was not; included by MeasurementFilterTag with its scope. --%>
<html>
<head><title>Filter</title></head>
<body>
<h2>Filter</h2>
<% if ("closeAndRefresh".equals(request.getParameter("command"))) { %><script type="text/javascript">if (window.opener) { window.opener.location.reload(); } window.close();</script><% } %><% if ("alert".equals(request.getParameter("command"))) { %><p id="alert"><span id="alertText"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("alert"))) %></span></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/FiltersServlet">
  <input type="hidden" name="command" value="saveNew"/>
  <p>Name <input type="text" name="ExpressionName"/></p>
  <p>Data type <input type="text" name="ExpressionDataType"/></p>
  <p>Expression <input type="text" name="ExpressionString"/></p>
  <p>Availability expression <input type="text" name="availExpression"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
