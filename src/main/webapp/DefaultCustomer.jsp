<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.apache.commons.lang.StringEscapeUtils,com.melsaro.topaz.site.proxies.ManagementProxy,com.melsaro.topaz.site.utils.profile.UserSettings" %>
<%-- DefaultCustomer: the page of a successful login. The session holds the user's settings
     (user_settings) and IS_LOGGED_IN; the user picks the customer to work with, which goes to
     TopazSiteServlet (requestType=DefaultCust&customer=id). A single customer is taken at once. --%>
<%
    ManagementProxy manage = new ManagementProxy(request);
    UserSettings us = manage.getUserSettings();
    Map customers = null;
    String error = null;
    try {
        customers = manage.getCustomers();
    } catch (Exception e) {
        error = e.getMessage();
    }
    String base = request.getContextPath() + "/TopazSiteServlet?requestType=DefaultCust&customer=";
%>
<html>
<head>
<title>Topaz</title>
<% if (customers != null && customers.size() == 1) { %>
<meta http-equiv="refresh" content="0;url=<%= base + customers.keySet().iterator().next() %>"/>
<% } %>
</head>
<body>
<h2>Welcome <span id="userName"><%= StringEscapeUtils.escapeHtml(us.getUserName()) %></span></h2>
<% if (error != null) { %><p id="error">The customers could not be read: <%= StringEscapeUtils.escapeHtml(error) %></p><% } %>
<% if (customers != null && customers.isEmpty()) { %><p id="error">No customer is open to this user.</p><% } %>
<% if (customers != null && !customers.isEmpty()) { %>
<p>Choose a customer:</p>
<ul id="customers">
<% for (Iterator it = customers.entrySet().iterator(); it.hasNext();) { Map.Entry customer = (Map.Entry) it.next(); %>
  <li><a href="<%= base + customer.getKey() %>"><%= StringEscapeUtils.escapeHtml(String.valueOf(customer.getValue())) %></a></li>
<% } %>
</ul>
<% } %>
<p><a href="<%= request.getContextPath() %>/TopazSiteServlet?requestType=logout">Log out</a></p>
</body>
</html>
