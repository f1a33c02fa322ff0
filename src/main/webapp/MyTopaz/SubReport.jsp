<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- SubReport: a sub report of a custom report (CustomReportHandler): its id. --%>
<html>
<head><title>Custom report</title></head>
<body>
<h2>Custom report</h2>
<p>subId <span id="subId"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("subId"))) %></span></p>
</body>
</html>
