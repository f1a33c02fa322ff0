<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,com.melsaro.topaz.site.proxies.ManagementProxy,com.melsaro.topaz.site.utils.profile.UserSettings" %>
<%-- UserSettings: the user's settings (UserSettingsHandler), action=saved after a save. --%>
<%
    UserSettings us = new ManagementProxy(request).getUserSettings();
%>
<html>
<head><title>User settings</title></head>
<body>
<% if ("saved".equals(request.getParameter("action"))) { %><p id="saved">The settings were saved.</p><% } %>
<p>User <span id="userName"><%= StringEscapeUtils.escapeHtml(us.getUserName()) %></span></p>
<p>Time zone <span id="timeZone"><%= us.getUserTimeZone() == null ? "" : StringEscapeUtils.escapeHtml(us.getUserTimeZone().getID()) %></span></p>
</body>
</html>
