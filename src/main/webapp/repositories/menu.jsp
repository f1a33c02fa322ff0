<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- menu: the context menu editor (menuForm) and its entries ("menuEntities" in the session: a menu item id, its
     contexts and its sub-items), each entry edited in MenuEntityAction --%>
<html>
<body>
<html:form action="/repositories/MenuAction">
  <html:hidden property="id"/>
  <p>Display name: <html:text property="displayName"/></p>
  <table id="menuEntities" border="1">
    <tr><th></th><th>Menu item</th><th>Contexts</th><th>Sub-items</th></tr>
    <logic:present name="menuEntities" scope="session">
    <logic:iterate id="entry" name="menuEntities" scope="session" indexId="i">
    <tr><td><input type="radio" name="menuEntityIndex" value="${i}"/></td>
      <td><a href="MenuEntityAction.do?menuEntityIndex=${i}" target="_blank" rel="opener">${entry.id}</a></td>
      <td>${entry.appContextsAsString}</td>
      <td><logic:iterate id="child" name="entry" property="childItems">${child.id} </logic:iterate></td></tr>
    </logic:iterate>
    </logic:present>
  </table>
  <a href="MenuEntityAction.do?menuEntityIndex=-1" target="_blank" rel="opener">New entry</a>
  <button type="submit" name="targetAction" value="delete_menu_entity">Delete entry</button>
  <button type="submit" name="targetAction" value="submit">Save</button>
  <button type="submit" name="targetAction" value="None">Cancel</button>
</html:form>
</body>
</html>
