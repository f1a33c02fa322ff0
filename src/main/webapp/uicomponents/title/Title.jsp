<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- Title: the title of a page (TitleTag): title and subtitle. --%>
<div class="title"><b id="title"><span id="titleText"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("title"))) %></span></b><% if (request.getParameter("subtitle") != null) { %> <span id="subtitle"><span id="subtitleText"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("subtitle"))) %></span></span><% } %></div>
