<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- Pane: a pane (OpenedPaneTag): its title and its body, left by the tag as PaneBody followed by the id of the pane (paneId). --%>
<%
    String paneId = request.getParameter("paneId");
    Object paneBody = request.getAttribute("PaneBody" + paneId);
%>
<div class="pane" id="pane<%= StringEscapeUtils.escapeHtml(String.valueOf(paneId)) %>">
<% if (request.getParameter("title") != null) { %><div class="paneTitle"><span id="paneTitle"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("title"))) %></span></div><% } %>
<%= paneBody == null ? "" : paneBody %>
</div>
