<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- OnlineDW: the online diagnostics wizard, opened from a custom report trend sub report (mode=crm). --%>
<html>
<head><title>Online diagnostics wizard</title></head>
<body>
<h2>Online diagnostics wizard</h2>
<p>Mode <span id="mode"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("mode"))) %></span></p>
</body>
</html>
