<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- CalendarLink: the date field of a calendar (CalendarTag): calendarId, startTime and its text startTimeStr. --%>
<input type="text" id="<%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("calendarId"))) %>" name="<%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("calendarId"))) %>" value="<%= StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("startTimeStr"))) %>"/>
