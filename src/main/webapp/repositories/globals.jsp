<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- globals: the global parameters of the rules or the tooltips (globalsForm.targetEntity; "globalParameters" in
     the session), each edited in GlobalAction --%>
<html>
<body>
<html:form action="/repositories/GlobalsAction">
  <html:hidden property="targetEntity"/>
  <table id="globalParameters" border="1">
    <tr><th></th><th>Key</th><th>Value</th></tr>
    <logic:present name="globalParameters" scope="session">
    <logic:iterate id="global" name="globalParameters" scope="session" indexId="i">
    <tr><td><input type="radio" name="parameterIndex" value="${i}"/></td>
      <td><a href="GlobalAction.do?parameterIndex=${i}" target="_blank" rel="opener">${global.key}</a></td><td>${global.value}</td></tr>
    </logic:iterate>
    </logic:present>
  </table>
  <a href="GlobalAction.do?parameterIndex=-1" target="_blank" rel="opener">New global</a>
  <button type="submit" name="targetAction" value="delete_global">Delete global</button>
  <button type="submit" name="targetAction" value="submit">Save</button>
  <button type="submit" name="targetAction" value="None">Cancel</button>
</html:form>
</body>
</html>
