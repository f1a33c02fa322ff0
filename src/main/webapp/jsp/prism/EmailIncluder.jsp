<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,com.melsaro.topaz.site.prism.EmailIncluder" %>
<%-- EmailIncluder: the mail link of a Prism report (EmailIncluder): it opens the mail form of the Email view; mailSubject, __UIF_APPLICATION and __UIF_FORM name the report. --%>
<%
    String mailURL = null;
    String error = null;
    try {
        mailURL = EmailIncluder.createMailFormURL(request.getParameter("mailSubject"), request.getParameter("__UIF_APPLICATION"), request.getParameter("__UIF_FORM"));
    } catch (Exception e) {
        error = e.getMessage();
    }
%>
<html>
<head><title>Send by mail</title></head>
<body>
<h2>Send by mail</h2>
<% if (mailURL != null) { %><a id="mail" href="<%= request.getContextPath() + StringEscapeUtils.escapeHtml(mailURL) %>" target="MailForm">Send by mail</a><% } else { %><p id="error">Mail is not available: <%= StringEscapeUtils.escapeHtml(String.valueOf(error)) %></p><% } %>
</body>
</html>
