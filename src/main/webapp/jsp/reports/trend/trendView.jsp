<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- trendView: an online diagnostics (trend) report: the wizard report or a saved one (reportName, onlineReportId, cmd), printerFriendly for its printer friendly view. --%>
<html>
<head><title>Trend report</title></head>
<body>
<h2>Trend report</h2>
<p>Report <span id="reportName"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("reportName"))) %></span><% if (request.getParameter("onlineReportId") != null) { %>, saved report <span id="onlineReportId"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("onlineReportId"))) %></span><% } %></p>
</body>
</html>
