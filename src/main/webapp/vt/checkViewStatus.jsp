<%@ page contentType="text/html; charset=UTF-8" %>
<%-- checkViewStatus: CheckViewStatusAction leaves isReady=false only when the view is not ready yet --%>
<html>
<body>
<p id="isReady">${empty isReady ? true : isReady}</p>
</body>
</html>
