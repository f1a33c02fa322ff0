<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- StaticFilters: the static filters of a profile (StaticFiltersHandler): profileID, and
     action=saved after a save. --%>
<html>
<head><title>Static filters</title></head>
<body>
<p>Profile <span id="profile"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("profileID"))) %></span></p>
<% if ("saved".equals(request.getParameter("action"))) { %><p id="saved">The static filters were saved.</p><% } %>
</body>
</html>
