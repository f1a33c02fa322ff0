<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- ReportErrorPage: the report (reportName) has no definition, or its settings could not be made
     (NavBarHandler, FrameworkServlet). --%>
<html>
<head><title>Report error</title></head>
<body>
<p id="error">The report <b><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("reportName"))) %></b> cannot be shown: its definition was not found.</p>
</body>
</html>
