<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- SubReportSitescope: a SiteScope sub report of a custom report (SubSitescopeDefinition), action=EditSubReport. --%>
<html>
<head><title>Custom report</title></head>
<body>
<h2>Custom report</h2>
<p>subId <span id="subId"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("subId"))) %></span></p>
<p>action <span id="action"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("action"))) %></span></p>
</body>
</html>
