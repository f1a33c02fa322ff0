<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- instanceView: the elements of the instance view being edited ("webGrid_data"; nodeType IvSubTreeType for an
     element with its sub-tree), whether it has unsaved changes ("IV_HasChanges"), the id a save gave a new view
     ("ITUNewViewID"), and the errors or message the action left --%>
<html>
<body>
<div id="errors"><html:errors/></div>
<p id="message">${sessionScope.__VM_WebSessionState.hasErrorMessage ? 'Error: ' : ''}${sessionScope.__VM_WebSessionState.displayMessage.message}</p>
<logic:present name="IV_HasChanges"><p id="changed">The view has unsaved changes.</p></logic:present>
<logic:present name="ITUNewViewID"><p>View id: <span id="ITUNewViewID">${ITUNewViewID}</span></p></logic:present>
<form action="MoveElementsToIV.do" method="post">
<logic:present name="webGrid_data">
<table id="elements" border="1">
  <tr><th></th><th>Element</th><th>With sub-tree</th></tr>
  <logic:iterate id="element" name="webGrid_data">
  <tr>
    <td><input type="checkbox" name="removedElements" value="${element.nodeID}"/></td>
    <td>${element.nodeName}</td>
    <td>${element.nodeType == 'IvSubTreeType' ? 'yes' : ''}</td>
  </tr>
  </logic:iterate>
</table>
</logic:present>
  Add element (symbol id of vm_instance_view_tree): <input type="text" name="addedElements"/>
  <input type="checkbox" name="subElements" value="true"/> with its sub-tree
  <input type="submit" value="Apply"/>
</form>
<form action="SaveInstanceView.do" method="post"><input type="submit" value="Save"/></form>
<form action="DoneInstanceView.do" method="post"><input type="submit" value="Done"/></form>
</body>
</html>
