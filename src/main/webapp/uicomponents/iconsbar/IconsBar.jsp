<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<%-- IconsBar: the icons of a report (IconsBarTag): the icons (icons), their parameters (customParams), the base of the site and the method. --%>
<div id="iconsBar" class="iconsBar"></div>
