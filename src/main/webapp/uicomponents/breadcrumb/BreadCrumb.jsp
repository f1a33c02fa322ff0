<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,java.util.List,com.melsaro.topaz.webinfra.tags.breadcrumb.BreadCrumb,com.melsaro.topaz.webinfra.tags.breadcrumb.Crumb" %>
<%-- BreadCrumb: the bread crumb of an application (BreadCrumbTag leaves it in bread_crumb; breadCrumbId names it). --%>
<%
    BreadCrumb breadCrumb = (BreadCrumb) request.getAttribute("bread_crumb");
    List crumbs = breadCrumb == null ? java.util.Collections.EMPTY_LIST : breadCrumb.getCrumbs();
%>
<div id="breadCrumb"><% for (int i = 0; i < crumbs.size(); i++) { %><%= i > 0 ? " &gt; " : "" %><%= StringEscapeUtils.escapeHtml(((Crumb) crumbs.get(i)).getName()) %><% } %></div>
