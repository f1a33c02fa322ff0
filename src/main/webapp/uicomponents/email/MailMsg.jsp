<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- MailMsg: the result of mailing a page (EmailServlet): status. --%>
<html>
<head><title>Send by mail</title></head>
<body>
<h2>Send by mail</h2>
<p id="status">Mail status: <span id="statusText"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("status"))) %></span></p>
</body>
</html>
