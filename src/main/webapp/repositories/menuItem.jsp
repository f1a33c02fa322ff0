<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%-- menuItem: the context menu item editor (menuItemForm): label, images, pre- and post-processor, and their
     parameters ("menuItemPreParameters" and "menuItemPostParameters" in the session) --%>
<html>
<body>
<html:form action="/repositories/MenuItemAction">
  <html:hidden property="id"/>
  <p>Display name: <html:text property="displayName"/> Image: <html:text property="image"/> Open image: <html:text property="imageOpen"/></p>
  <p>Pre-processor: <html:select property="preProcessClass"><html:optionsCollection property="availablePreprocessors" label="key" value="value"/></html:select>
     <button type="submit" name="targetAction" value="pre_processor_set_defaults">Defaults</button></p>
  <table id="menuItemPreParameters" border="1">
    <tr><th></th><th>Key</th><th>Value</th><th>Convert to</th></tr>
    <logic:present name="menuItemPreParameters" scope="session">
    <logic:iterate id="parameter" name="menuItemPreParameters" scope="session" indexId="i">
    <tr><td><input type="radio" name="parameterIndex" value="${i}"/></td>
      <td><a href="MenuItemPreParamAction.do?parameterIndex=${i}" target="_blank" rel="opener">${parameter.key}</a></td>
      <td>${parameter.value}</td><td>${parameter.convertTo}</td></tr>
    </logic:iterate>
    </logic:present>
  </table>
  <a href="MenuItemPreParamAction.do?parameterIndex=-1" target="_blank" rel="opener">New pre-processor parameter</a>
  <button type="submit" name="targetAction" value="delete_pre_parameter">Delete pre-processor parameter</button>
  <p>Post-processor: <html:select property="postProcessClass"><html:optionsCollection property="availablePostprocessors" label="key" value="value"/></html:select>
     <button type="submit" name="targetAction" value="post_processor_set_defaults">Defaults</button></p>
  <table id="menuItemPostParameters" border="1">
    <tr><th></th><th>Key</th><th>Value</th></tr>
    <logic:present name="menuItemPostParameters" scope="session">
    <logic:iterate id="parameter" name="menuItemPostParameters" scope="session" indexId="i">
    <tr><td><input type="radio" name="parameterIndex" value="${i}"/></td>
      <td><a href="MenuItemPostParamAction.do?parameterIndex=${i}" target="_blank" rel="opener">${parameter.key}</a></td>
      <td>${parameter.value}</td></tr>
    </logic:iterate>
    </logic:present>
  </table>
  <a href="MenuItemPostParamAction.do?parameterIndex=-1" target="_blank" rel="opener">New post-processor parameter</a>
  <button type="submit" name="targetAction" value="delete_post_parameter">Delete post-processor parameter</button>
  <p><button type="submit" name="targetAction" value="submit">Save</button>
  <button type="submit" name="targetAction" value="None">Cancel</button></p>
</html:form>
</body>
</html>
