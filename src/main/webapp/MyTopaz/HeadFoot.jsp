<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- HeadFoot: the header and footer of a custom report (CustomReportHandler); action=SaveHeadFoot once saved. --%>
<html>
<head><title>Custom report</title></head>
<body>
<h2>Custom report</h2>
<p>action <span id="action"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("action"))) %></span></p>
</body>
</html>
