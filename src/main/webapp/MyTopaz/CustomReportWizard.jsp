<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- CustomReportWizard: the custom reports wizard (CustomReportHandler): the report in work (reportName) and errorId when a report could not be deleted. --%>
<html>
<head><title>Custom report</title></head>
<body>
<h2>Custom report</h2>
<p>reportName <span id="reportName"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("reportName"))) %></span></p>
<p>errorId <span id="errorId"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("errorId"))) %></span></p>
</body>
</html>
