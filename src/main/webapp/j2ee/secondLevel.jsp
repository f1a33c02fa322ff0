<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%@ taglib prefix="cockpit" uri="/WEB-INF/tld/cockpit.tld" %>
<%@ taglib prefix="logic" uri="http://struts.apache.org/tags-logic" %>
<%-- secondLevel: the node FirstLevelDrillDownAction reached (root_node) in the tree aggr_id, under its caption; its
     sub-nodes drill down further --%>
<html>
<body>
<p class="caption"><logic:iterate id="entry" name="tree_caption"><a href="FirstLevelDrillDown.do?aggrId=${act:doHTMLEncoding(aggr_id)}&amp;path=${entry.path}&amp;nodeName=&amp;subNodeName=">${act:doHTMLEncoding(entry.caption)}</a> </logic:iterate></p>
<cockpit:sortChildren id="nodes" name="root_node"/>
<ul id="${act:doHTMLEncoding(aggr_id)}">
<logic:iterate id="node" name="nodes">
<li><a href="FirstLevelDrillDown.do?aggrId=${act:doHTMLEncoding(aggr_id)}&amp;path=${current_tree_path}&amp;nodeName=${act:encodeURL(node.id, 'UTF-8')}&amp;subNodeName=&amp;scrollPosition=${act:encodeURL(scrollPosition, 'UTF-8')}"><cockpit:write name="node" parameter="ID"/></a></li>
</logic:iterate>
</ul>
</body>
</html>
