<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%-- stam: the my_txt values posted to StamAction, in their order --%>
<html>
<body>
<p id="my_txt">${act:doHTMLEncoding(stamForm.list)}</p>
</body>
</html>
