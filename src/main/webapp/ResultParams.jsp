<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- ResultParams: the result of a dialog's request (menu customization, trend manager, SiteScope
     permissions): success=true, errorMsg, or the application's globalValue. --%>
<%
    String errorMsg = request.getParameter("errorMsg");
    String globalValue = request.getParameter("globalValue");
%>
<html>
<head><title>Result</title></head>
<body>
<% if (errorMsg != null) { %>
<p id="error"><%= StringEscapeUtils.escapeHtml(errorMsg) %></p>
<% } else { %>
<p id="result">Done.<% if (globalValue != null) { %> <span id="globalValue"><%= StringEscapeUtils.escapeHtml(globalValue) %></span><% } %></p>
<% } %>
</body>
</html>
