<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- logout: LogoutHandler's page after the session is closed; logoutMessage tells why, when the
     logout was forced (e.g. a failed login step). --%>
<%
    String message = request.getParameter("logoutMessage");
%>
<html>
<head><title>Logout</title></head>
<body>
<h2>You are logged out</h2>
<% if (message != null && message.length() > 0) { %><p id="logoutMessage"><%= StringEscapeUtils.escapeHtml(message) %></p><% } %>
<p><a href="<%= request.getContextPath() %>/login.jsp">Log in again</a></p>
</body>
</html>
