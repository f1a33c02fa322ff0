<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,com.melsaro.topaz.webcore.framework.Application,com.melsaro.topaz.webcore.framework.ApplicationsFramework,com.melsaro.topaz.site.proxies.ManagementProxy,com.melsaro.topaz.site.utils.profile.UserSettings" %>
<%@ taglib prefix="topaz" uri="/WEB-INF/tld/topaz.tld" %>
<%-- package_expiration: the page after DefaultCustomerHandler has set the active customer and chosen
     the application the user starts in (the session's selected application), with the application's menu
     (topaz:menu, which makes the application's bread crumb); it goes on to it. --%>
<%
    UserSettings us = new ManagementProxy(request).getUserSettings();
    Application app = ApplicationsFramework.getSelectedApplication(session);
    String appURL = app == null ? null : app.getApplicationURL();
%>
<html>
<head>
<title>Topaz</title>
<% if (appURL != null && appURL.length() > 0) { %><meta http-equiv="refresh" content="0;url=<%= StringEscapeUtils.escapeHtml(appURL) %>"/><% } %>
</head>
<body>
<p>User <span id="userName"><%= StringEscapeUtils.escapeHtml(us.getUserName()) %></span>, customer <span id="customer"><%= us.getActiveCustomerID() %></span></p>
<% if (app != null) { %>
<topaz:menu applicationId="<%= app.getId() %>"><p>Application: <a id="application" href="<%= StringEscapeUtils.escapeHtml(String.valueOf(appURL)) %>"><%= StringEscapeUtils.escapeHtml(app.getName()) %></a></p></topaz:menu>
<% } else { %>
<p id="error">No application is open to this user.</p>
<% } %>
<p><a href="<%= request.getContextPath() %>/TopazSiteServlet?requestType=logout">Log out</a></p>
</body>
</html>
