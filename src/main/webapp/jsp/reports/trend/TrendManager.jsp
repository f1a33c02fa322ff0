<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportEntry" %>
<%-- TrendManager: the online diagnostics (trend) reports wizard (TrendManagerHandler): the custom reports the user may change (reportsMetadatalist). --%>
<%
    CustomReportEntry[] reports = (CustomReportEntry[]) request.getAttribute("reportsMetadatalist");
%>
<html>
<head><title>Trend reports</title></head>
<body>
<h2>Trend reports</h2>
<ul id="reports">
<% for (int i = 0; reports != null && i < reports.length; i++) { %>
  <li><%= StringEscapeUtils.escapeHtml(String.valueOf(reports[i].getReportMenuName())) %></li>
<% } %>
</ul>
</body>
</html>
