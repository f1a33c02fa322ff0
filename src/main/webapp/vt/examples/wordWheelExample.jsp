<%@ page contentType="text/html; charset=UTF-8" %>
<%-- wordWheelExample: the names and ids InitWordWheelExampleAction puts on its form --%>
<html>
<body>
<p id="wordNames">${wordWheelExampleForm.wordNames}</p>
<p id="wordIds">${wordWheelExampleForm.wordIds}</p>
</body>
</html>
