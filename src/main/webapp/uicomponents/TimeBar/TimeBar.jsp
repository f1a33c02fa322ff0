<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- TimeBar: the time bar (TimeBarTag): its id (timeBarId) and its parts (tagList). --%>
<div id="<%= StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("timeBarId"))) %>" class="timeBar"></div>
