<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- SSCrossPerformanceData: the data table of the SiteScope cross performance report (SSCrossPerformanceHandler): its filters (filterContainer) and its data (data). --%>
<html>
<head><title>SiteScope cross performance data</title></head>
<body>
<h2>SiteScope cross performance data</h2>
<p>Filters: <span id="filterContainer"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("filterContainer"))) %></span></p>
<p>Data: <span id="data"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("data"))) %></span></p>
</body>
</html>
