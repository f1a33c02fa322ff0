<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- PDFForm: the form that makes a PDF of a page (PDFIcon, PDFIncluder); webinfra_servletPath is the page. --%>
<html>
<head><title>PDF</title></head>
<body>
<h2>PDF</h2>
<form method="post" action="<%= request.getContextPath() %>/PDFServlet">
  <input type="hidden" name="webinfra_servletPath" value="<%= StringEscapeUtils.escapeHtml(request.getParameter("webinfra_servletPath") == null ? "" : request.getParameter("webinfra_servletPath")) %>"/>
  <p><input type="submit" value="Make PDF"/></p>
</form>
</body>
</html>
