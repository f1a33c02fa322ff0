<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils,com.melsaro.topaz.site.prism.PDFIncluder" %>
<%-- PDFIncluder: the PDF link of a Prism report (PDFIncluder): it opens the PDF form of the printer friendly view; __UIF_APPLICATION and __UIF_FORM name the report. --%>
<%
    String pdfURL = PDFIncluder.createPDFFormURL(request.getParameter("__UIF_APPLICATION"), request.getParameter("__UIF_FORM"));
%>
<html>
<head><title>PDF</title></head>
<body>
<h2>PDF</h2>
<a id="pdf" href="<%= request.getContextPath() + StringEscapeUtils.escapeHtml(pdfURL) %>" target="PDFForm">PDF</a>
</body>
</html>
