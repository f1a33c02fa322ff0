<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- SSCrossPerformanceReport: the SiteScope cross performance report (SSCrossPerformanceHandler); the report data of its generation is in the data attribute. --%>
<html>
<head><title>SiteScope cross performance</title></head>
<body>
<h2>SiteScope cross performance</h2>
<p>Report data: <span id="data"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("data"))) %></span></p>
</body>
</html>
