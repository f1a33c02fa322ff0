<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="site" uri="/WEB-INF/tld/site.tld" %>
<%-- Snapshot: the snapshots of a profile (report sp_download_ss_inputdata): its data view and table, and the link to the table's CSV. --%>
<html>
<head><title>Snapshot</title></head>
<body>
<h2>Snapshot</h2>
<div id="table"><site:dataView><site:table/></site:dataView></div>
<site:excelLinkJS/>
</body>
</html>
