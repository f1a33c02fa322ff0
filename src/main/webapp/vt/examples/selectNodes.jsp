<%@ page contentType="text/html; charset=UTF-8" %>
<%-- selectNodes: the node ids SelectNodesAction preselects on its form --%>
<html>
<body>
<p id="nodeIds">${selectedNodesForm.nodeIds[0]}</p>
</body>
</html>
