<%@ page contentType="text/html; charset=UTF-8" import="java.util.Hashtable,org.apache.commons.lang.StringEscapeUtils,com.melsaro.topaz.site.utils.StringUtils,com.melsaro.topaz.site.prism.TopazApplication,com.melsaro.topaz.webcore.customreports.*" %>
<%-- template: the page of a custom report, written by ReportsGenerator: $$RDL_KEY_NAME$$ names the
     report, $$REFRESH_INTERVAL$$ its refresh (minutes), $$DROP_DATE$$ whether it keeps its own time
     frame, and $$SUB_REPORTS$$ takes the sub reports, each with its template. --%>
<%
    ReportDefinitions defs = CustomReportsManager.getInstance().getCustomReportDefinitions("$$RDL_KEY_NAME$$");
    AbstractSubReport[] subs = defs.getAbstractSubReports();
    Hashtable hashSubs = new Hashtable();
    for (int i = 0; i < subs.length; i++) {
        hashSubs.put(String.valueOf(i), StringEscapeUtils.escapeHtml(String.valueOf(subs[i].getReportTitle())));
    }
    AbstractSubReport sub = null;
    String profileNames = null;
    boolean isPrinterFriendly = TopazApplication.isPrinterFriendly(request);
    boolean isEmail = TopazApplication.isEmail(request);
    int refreshMinutes = $$REFRESH_INTERVAL$$;
%>
<html>
<head>
<title><%= StringEscapeUtils.escapeHtml(String.valueOf(defs.getReportTitle())) %></title>
<% if (refreshMinutes > 0 && !isPrinterFriendly && !isEmail) { %><meta http-equiv="refresh" content="<%= refreshMinutes * 60 %>"/><% } %>
</head>
<body>
<h2><%= StringEscapeUtils.escapeHtml(String.valueOf(defs.getReportTitle())) %></h2>
<% if ("yes".equals("$$DROP_DATE$$")) { %><p>The sub reports keep their own time frames.</p><% } %>
$$SUB_REPORTS$$
</body>
</html>
