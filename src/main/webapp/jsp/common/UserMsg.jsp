<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,java.util.Locale,java.util.ResourceBundle,com.melsaro.topaz.appcore.resource.ResourceManager" %>
<%-- UserMsg: a message box (MailHandler): the message, title and button are keys of the Strings bundle (msgTxtResourceId, winTitleResourceId, buttonSrcResourceId). --%>
<%
    ResourceBundle strings = ResourceManager.getResource("Strings", Locale.getDefault());
    String msgKey = request.getParameter("msgTxtResourceId");
    String titleKey = request.getParameter("winTitleResourceId");
    String title = titleKey == null ? "" : strings.getString(titleKey);
%>
<html>
<head><title><%= StringEscapeUtils.escapeHtml(title) %></title></head>
<body>
<p id="message"><%= msgKey == null ? "" : StringEscapeUtils.escapeHtml(strings.getString(msgKey)) %></p>
<p><input type="button" value="OK" onclick="window.close();"/></p>
</body>
</html>
