<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,org.apache.commons.lang.StringEscapeUtils,com.melsaro.infra.openapi.utils.DataObject,com.melsaro.topaz.site.prism.reports.PrismReportForm" %>
<%@ taglib prefix="uif" uri="/WEB-INF/tld/uiframework.tld" %>
<%-- PrismReport: the End Users and Servers reports of the Prism application (TopazSwitchboard). The switchboard leaves the form (__UIF_FORM) and the view (__UIF_VIEW).
     The form's report table (the rows of its current page, or its no-rows message) and the link to its CSV (the
     form's btnExcel); uif:form lets the form keep the report for the CSV once painted. --%>
<% PrismReportForm form = (PrismReportForm) request.getAttribute("__UIF_FORM"); %>
<html>
<head><title>Prism report</title></head>
<body>
<h2>Prism report</h2>
<p>Form <span id="form"><%= StringEscapeUtils.escapeHtml(form.getName()) %></span> of the application <span id="application"><%= StringEscapeUtils.escapeHtml(form.getApplication().getName()) %></span><% String view = (String) request.getAttribute("__UIF_VIEW"); if (view != null && view.length() > 0) { %>, view <span id="view"><%= StringEscapeUtils.escapeHtml(view) %></span><% } %></p>
<uif:form>
<% DataObject data = (DataObject) form.getDataObject(); if (data != null) { List columns = data.getColumnNames(); int first = (form.getCurrentPage() - 1) * form.getMaxNumOfRows(); %>
<h3 id="title"><%= StringEscapeUtils.escapeHtml(form.getTitle()) %></h3>
<table id="report" border="1">
<tr><% for (int c = 0; c < columns.size(); c++) { %><th><%= StringEscapeUtils.escapeHtml(String.valueOf(columns.get(c))) %></th><% } %></tr>
<% for (int r = first; r < data.getNumOfRows() && r < first + form.getMaxNumOfRows(); r++) { %>
<tr><% for (int c = 0; c < columns.size(); c++) { %><td><%= StringEscapeUtils.escapeHtml(String.valueOf(data.getObjectAt(r, String.valueOf(columns.get(c))))) %></td><% } %></tr>
<% } %>
</table>
<% if (data.getNumOfRows() == 0) { %><p id="noRows"><%= form.generateNoRowsMessage() %></p><% } %>
<p><a id="csv" href="<%= request.getContextPath() %>/TopazSwitchboard?__UIF_SOURCE=__UIF&amp;__UIF_APPLICATION=<%= StringEscapeUtils.escapeHtml(form.getApplication().getName()) %>&amp;__UIF_FORM=<%= StringEscapeUtils.escapeHtml(form.getName()) %>&amp;__UIF_ACTION=btnExcel">Export to Excel</a></p>
<% } %>
</uif:form>
</body>
</html>
