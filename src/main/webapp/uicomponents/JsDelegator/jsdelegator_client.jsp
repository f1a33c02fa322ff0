<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- jsdelegator_client: the client of the JavaScript delegator (JsDelegator): the base of the delegator (delegatorBase) and whether it is remote (remoteJS). --%>
<script type="text/javascript">var delegatorBase = "<%= StringEscapeUtils.escapeJavaScript(String.valueOf(request.getAttribute("delegatorBase"))) %>"; var remoteJS = <%= "true".equals(request.getAttribute("remoteJS")) %>;</script>
