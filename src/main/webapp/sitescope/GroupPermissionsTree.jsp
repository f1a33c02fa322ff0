<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,org.w3c.dom.Document,com.melsaro.topaz.util.XMLUtil" %>
<%-- GroupPermissionsTree: the SiteScope groups of a profile with the permissions of the user (SiteScopePermissionsHandler leaves them in treeDoc, and allPermited when the user may see them all). --%>
<%
    Document doc = (Document) request.getAttribute("treeDoc");
%>
<html>
<head><title>SiteScope groups</title></head>
<body>
<h2>SiteScope groups</h2>
<% if (request.getAttribute("allPermited") != null) { %><p id="allPermitted">All groups are permitted.</p><% } %>
<pre id="tree"><%= doc == null ? "" : StringEscapeUtils.escapeHtml(XMLUtil.getXMLString(doc.getDocumentElement())) %></pre>
</body>
</html>
