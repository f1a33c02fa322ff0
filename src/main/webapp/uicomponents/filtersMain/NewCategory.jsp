<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- NewCategory: a new category of filters, saved by CategoriesServlet; command=closeAndRefresh once it is saved. --%>
<html>
<head><title>New category</title></head>
<body>
<h2>New category</h2>
<% if ("closeAndRefresh".equals(request.getParameter("command"))) { %><script type="text/javascript">if (window.opener) { window.opener.location.reload(); } window.close();</script><% } %>
<form method="post" action="<%= request.getContextPath() %>/CategoriesServlet">
  <input type="hidden" name="command" value="saveNew"/>
  <p>Name <input type="text" name="CategoryName"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
