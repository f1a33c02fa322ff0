<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,com.melsaro.topaz.webinfra.widgets.table.DataGrid" %>
<%-- DataGrid: the table of a data grid (DataGrid leaves itself in dataGrid). --%>
<table id="dataGrid" border="<%= StringEscapeUtils.escapeHtml(String.valueOf(((DataGrid) request.getAttribute("dataGrid")).getBorder())) %>"></table>
