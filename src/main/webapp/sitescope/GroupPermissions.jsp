<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- GroupPermissions: the SiteScope group permissions of a user (SiteScopePermissionsHandler): the chosen user and profile. --%>
<html>
<head><title>SiteScope group permissions</title></head>
<body>
<h2>SiteScope group permissions</h2>
<p>User <span id="chosenUser"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("chosenUser"))) %></span>, profile <span id="chosenProfile"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("chosenProfile"))) %></span></p>
</body>
</html>
