<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,com.melsaro.topaz.uiframework.components.Form" %>
<%-- PCBD: the online page component breakdown of the Online Diagnostics application (PCBDForm). The switchboard leaves the form (__UIF_FORM) and the view (__UIF_VIEW). --%>
<% Form form = (Form) request.getAttribute("__UIF_FORM"); %>
<html>
<head><title>Page component breakdown</title></head>
<body>
<h2>Page component breakdown</h2>
<p>Form <span id="form"><%= StringEscapeUtils.escapeHtml(form.getName()) %></span> of the application <span id="application"><%= StringEscapeUtils.escapeHtml(form.getApplication().getName()) %></span><% String view = (String) request.getAttribute("__UIF_VIEW"); if (view != null && view.length() > 0) { %>, view <span id="view"><%= StringEscapeUtils.escapeHtml(view) %></span><% } %></p>
</body>
</html>
