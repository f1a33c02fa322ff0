<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- OnlineDData: the samples of the online diagnostics wizard report (OnlineDiagnosticServlet, TrendManagerHandler); reportName names the report. --%>
<html>
<head><title>Online diagnostics data</title></head>
<body>
<h2>Online diagnostics data</h2>
<p>Report <span id="reportName"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("reportName"))) %></span></p>
</body>
</html>
