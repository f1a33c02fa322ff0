<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- NavBar: the navigation bar frame of a report (FrameworkServlet), with the report's request; it
     sends the time frame to NavBarHandler (TopazSiteServlet, requestType=navbar), whose answer fills
     the report's frame. --%>
<%
    String reportName = request.getParameter("reportName");
    String timeFrame = request.getParameter("timeFrame");
%>
<html>
<head><title>Navigation bar</title></head>
<body>
<form method="post" action="TopazSiteServlet" target="<%= StringEscapeUtils.escapeHtml(String.valueOf(reportName)) %>">
  <input type="hidden" name="requestType" value="navbar"/>
  <input type="hidden" name="reportName" value="<%= StringEscapeUtils.escapeHtml(String.valueOf(reportName)) %>"/>
  <input type="hidden" name="skipNavBar" value="true"/>
  Time frame
  <select name="timeFrame">
<% String[] frames = {"LastHour", "LastDay", "LastWeek", "LastMonth", "LastQuarter", "LastYear"};
   for (int i = 0; i < frames.length; i++) { %>
    <option value="<%= frames[i] %>"<%= frames[i].equals(timeFrame) ? " selected" : "" %>><%= frames[i] %></option>
<% } %>
  </select>
  <input type="submit" value="Generate"/>
</form>
</body>
</html>
