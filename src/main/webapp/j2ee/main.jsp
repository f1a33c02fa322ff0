<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%@ taglib prefix="cockpit" uri="/WEB-INF/tld/cockpit.tld" %>
<%@ taglib prefix="logic" uri="http://struts.apache.org/tags-logic" %>
<%-- main: the cockpit's first page (InitialAction): the System tree (left) and the Applications tree (right) under their
     captions; each node drills down (FirstLevelDrillDown) in its tree --%>
<html>
<body>
<cockpit:sortChildren id="leftNodes" name="left_root_node"/>
<cockpit:sortChildren id="rightNodes" name="right_root_node"/>
<table>
<tr>
<td id="left_tree">
<p class="caption"><logic:iterate id="entry" name="left_tree_caption">${act:doHTMLEncoding(entry.caption)} </logic:iterate></p>
<ul>
<logic:iterate id="node" name="leftNodes">
<li><a href="FirstLevelDrillDown.do?aggrId=left_tree_aggr&amp;path=${current_tree_path}&amp;nodeName=${act:encodeURL(node.id, 'UTF-8')}&amp;subNodeName=&amp;scrollPosition=${act:encodeURL(scrollPosition, 'UTF-8')}"><cockpit:write name="node" parameter="ID"/></a></li>
</logic:iterate>
</ul>
</td>
<td id="right_tree">
<p class="caption"><logic:iterate id="entry" name="right_tree_caption">${act:doHTMLEncoding(entry.caption)} </logic:iterate></p>
<ul>
<logic:iterate id="node" name="rightNodes">
<li><a href="FirstLevelDrillDown.do?aggrId=right_tree_aggr&amp;path=${current_tree_path}&amp;nodeName=${act:encodeURL(node.id, 'UTF-8')}&amp;subNodeName=&amp;scrollPosition=${act:encodeURL(scrollPosition, 'UTF-8')}"><cockpit:write name="node" parameter="ID"/></a></li>
</logic:iterate>
</ul>
</td>
</tr>
</table>
</body>
</html>
