<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- MailForm: the dialog that mails a report (MailHandler): close=yes once the mail is sent or cancelled. --%>
<html>
<head><title>Send report by mail</title></head>
<body>
<h2>Send report by mail</h2>
<% if ("yes".equals(request.getParameter("close"))) { %><script type="text/javascript">window.close();</script><% } %>
</body>
</html>
