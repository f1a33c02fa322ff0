<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- MailForm: the form that mails a page (EmailIcon, EmailIncluder) through EmailServlet; close=yes closes it after a cancel. --%>
<html>
<head><title>Send by mail</title></head>
<body>
<h2>Send by mail</h2>
<% if ("yes".equals(request.getParameter("close"))) { %><script type="text/javascript">window.close();</script><% } else { %>
<form method="post" action="<%= request.getContextPath() %>/EmailServlet">
  <input type="hidden" name="webinfra_emailFileName" value="<%= StringEscapeUtils.escapeHtml(request.getParameter("webinfra_emailFileName") == null ? "" : request.getParameter("webinfra_emailFileName")) %>"/>
  <p>To <input type="text" name="webinfra_recipients"/></p>
  <p>Subject <input type="text" name="webinfra_subject" value="<%= StringEscapeUtils.escapeHtml(request.getParameter("mailSubject") == null ? "" : request.getParameter("mailSubject")) %>"/></p>
  <p>Comments <textarea name="webinfra_comments"></textarea></p>
  <p><button type="submit" name="webinfra_mailAction" value="send">Send</button> <button type="submit" name="webinfra_mailAction" value="cancel">Cancel</button></p>
</form>
<% } %>
</body>
</html>
