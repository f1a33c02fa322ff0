<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,org.w3c.dom.Document,org.w3c.dom.Element,org.w3c.dom.NodeList" %>
<%-- MenuCustomTree: the menu items of an application for a user (MenuCustomizationHandler leaves them in treeDoc; selected items are marked). --%>
<%
    Document doc = (Document) request.getAttribute("treeDoc");
    NodeList items = doc == null ? null : doc.getElementsByTagName("*");
%>
<html>
<head><title>Menu customization</title></head>
<body>
<h2>Menu customization</h2>
<ul id="items">
<% for (int i = 0; items != null && i < items.getLength(); i++) { Element item = (Element) items.item(i); if (item.hasAttribute("title")) { %>
  <li><%= StringEscapeUtils.escapeHtml(item.getAttribute("title")) %><%= "true".equals(item.getAttribute("selected")) ? " (selected)" : "" %></li>
<% } } %>
</ul>
</body>
</html>
