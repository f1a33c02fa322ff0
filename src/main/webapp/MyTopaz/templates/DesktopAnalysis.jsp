<%-- DesktopAnalysis: a desktop analysis sub report in a custom report's page (a template of ReportsGenerator). --%>
<div id="sub_REPLACE"><%= StringEscapeUtils.escapeHtml(String.valueOf(sub.getComponentDescription())) %></div>
