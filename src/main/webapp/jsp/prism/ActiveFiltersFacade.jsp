<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- ActiveFiltersFacade: the active filters dialog of a RUM sub report of a custom report (RUMSubReport); subId names the sub report. --%>
<html>
<head><title>Active filters</title></head>
<body>
<h2>Active filters</h2>
<p>Sub report <span id="subId"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("subId"))) %></span></p>
</body>
</html>
