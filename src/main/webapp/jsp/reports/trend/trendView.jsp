<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib prefix="site" uri="/WEB-INF/tld/site.tld" %>
<%-- trendView: an online diagnostics (trend) report: the wizard report or a saved one (reportName, onlineReportId, cmd), printerFriendly for its printer friendly view. Its report definition's data view and table, and the link to the table's CSV. --%>
<html>
<head><title>Trend report</title></head>
<body>
<h2>Trend report</h2>
<p>Report <span id="reportName"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("reportName"))) %></span><% if (request.getParameter("onlineReportId") != null) { %>, saved report <span id="onlineReportId"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("onlineReportId"))) %></span><% } %></p>
<div id="table"><site:dataView><site:table/></site:dataView></div>
<site:excelLinkJS/>
</body>
</html>
