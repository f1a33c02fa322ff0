<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- TabSelectorReadOnly: the read only tabs of a tab selector (TabSelectorTag): its title, its tabs (tabList) and the selected tab (selectedTabId). --%>
<div class="tabSelector" id="tabSelector<%= StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("tabSelectorCounter"))) %>"><%= request.getAttribute("title") == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("title"))) %></div>
