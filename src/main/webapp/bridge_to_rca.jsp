<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- bridge_to_rca: the forward_url of a root cause analysis link; the login (LoginHandler) has set
     the link's customer (customer) and checked its profile (profile_id). --%>
<html>
<head><title>Root cause analysis</title></head>
<body>
<p>Profile <span id="profile"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("profile_id"))) %></span>,
customer <span id="customer"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("customer"))) %></span></p>
</body>
</html>
