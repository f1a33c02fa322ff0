<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- TransOrdering: the order of the transactions of a profile (TransactionOrderHandler): close=yes after a save closes the window, error names a wrong input. --%>
<html>
<head><title>Transactions order</title></head>
<body>
<h2>Transactions order</h2>
<% if ("yes".equals(request.getParameter("close"))) { %><script type="text/javascript">window.close();</script><% } %>
<% if (request.getParameter("error") != null) { %><p id="error"><span id="errorText"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("error"))) %></span></p><% } %>
</body>
</html>
