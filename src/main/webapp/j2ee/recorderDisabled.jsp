<%@ page contentType="text/html; charset=UTF-8" %>
<%-- recorderDisabled: j2ee.sample_collector.recorder.enabled (conf/j2ee/j2ee.properties) does not start with y --%>
<html>
<body>
<p id="disabled">The sample recorder is disabled.</p>
</body>
</html>
