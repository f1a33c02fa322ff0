<%-- dataviews_key_name_user_url_external: a URL sub report in a custom report's page (a template of ReportsGenerator). --%>
<div id="sub_REPLACE"><%= StringEscapeUtils.escapeHtml(String.valueOf(sub.getComponentDescription())) %></div>
