<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%-- search: SearchExecuterAction's init (vt_init_search) or the rows it found (vt_searchResult), or its message --%>
<%@ taglib prefix="logic" uri="http://struts.apache.org/tags-logic" %>
<html>
<body>
<p id="init">${vt_init_search}</p>
<p id="message" class="${act:doHTMLEncoding(searchForm.messageSeverity)}">${searchForm.message}</p>
<table id="searchResult">
<logic:present name="vt_searchResult">
<logic:iterate id="row" name="vt_searchResult">
<tr id="${act:doHTMLEncoding(row.cmdbId)}" symbolId="${act:doHTMLEncoding(row.symbolId)}" viewId="${act:doHTMLEncoding(row.viewId)}" contextMenuIds="${act:doHTMLEncoding(row.contextMenuIds)}">
<td><img src="${act:doHTMLEncoding(row.iconUrl)}"/> ${act:doHTMLEncoding(row.name)}</td><td>${act:doHTMLEncoding(row.viewName)}</td>
</tr>
</logic:iterate>
</logic:present>
</table>
</body>
</html>
