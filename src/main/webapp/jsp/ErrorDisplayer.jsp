<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,java.util.Locale,com.melsaro.topaz.appcore.resource.ResourceManager" %>
<%-- ErrorDisplayer: the error of a snapshot that could not be shown (SSViewHandler): ErrorMsgKey names its text in the Strings bundle. --%>
<%
    String key = request.getParameter("ErrorMsgKey");
    String text = key;
    try {
        text = ResourceManager.getString("Strings", key, Locale.getDefault());
    } catch (Exception e) {
        // no text for the key: the key is shown
    }
%>
<html>
<head><title>Error</title></head>
<body>
<h2>Error</h2>
<p id="error"><%= StringEscapeUtils.escapeHtml(String.valueOf(text)) %></p>
</body>
</html>
