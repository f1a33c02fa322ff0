<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- ThresholdSettings: the thresholds of the active profile (ThresholdSettingsHandler): ActiveProfile,
     and toClose=true after an update that closes the window. --%>
<html>
<head><title>Threshold settings</title></head>
<body>
<% if ("true".equals(request.getParameter("toClose"))) { %><script type="text/javascript">window.close();</script><% } %>
<p>Profile <span id="profile"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("ActiveProfile"))) %></span></p>
</body>
</html>
