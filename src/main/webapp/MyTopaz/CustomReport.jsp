<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- CustomReport: a custom report being built or saved (CustomReportHandler): its name. --%>
<html>
<head><title>Custom report</title></head>
<body>
<h2>Custom report</h2>
<p>reportName <span id="reportName"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("reportName"))) %></span></p>
</body>
</html>
