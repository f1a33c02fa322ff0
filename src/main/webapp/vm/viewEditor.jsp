<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- viewEditor: the view LoadViewAction loaded into the session ("viewType" tells a pattern view from an
     instance view); an instance view's elements are edited in the instance view page (MoveElementsToIV, which loads
     them from the CMDB at its first request, then shows them through DisplayInstanceViewAction), a pattern view is
     saved --%>
<html>
<body>
<h3 id="viewName">${sessionScope.__VM_WebSessionState.bacViewModel.name}</h3>
<p>Type: <span id="viewType">${viewType}</span></p>
<logic:equal name="viewType" value="InstanceView">
<iframe name="instanceView" src="MoveElementsToIV.do" width="100%" height="400"></iframe>
</logic:equal>
<logic:equal name="viewType" value="PatternView">
<logic:equal name="viewPropertiesForm" property="newView" value="true">
<%-- a new view's TQL and views, as the pattern editor defines them (its stand-in patternEditor.jsp) --%>
<form action="patternEditor.jsp" method="post">
  Objects of the class <input type="text" name="nodeClass" value="bac_folder"/>
  with the links of the class <input type="text" name="linkClass" value="bac_contains"/> between them
  <input type="submit" value="Save"/>
</form>
</logic:equal>
<logic:notEqual name="viewPropertiesForm" property="newView" value="true">
<form action="SavePatternView.do" method="post">
  <input type="hidden" name="newView" value="${viewPropertiesForm.newView}"/>
  <input type="submit" value="Save"/>
</form>
</logic:notEqual>
</logic:equal>
</body>
</html>
