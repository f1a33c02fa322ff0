<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="act" uri="/WEB-INF/tld/act.tld" %>
<%@ taglib prefix="logic" uri="http://struts.apache.org/tags-logic" %>
<%-- recorder: the sample recorder's form (the commands SampleRecorder takes) and its last messages (session output) --%>
<html>
<body>
<form method="post">
<p>Folder: <span id="fileDir">${act:doHTMLEncoding(fileDir)}</span></p>
<input type="text" name="fileName" value="${act:doHTMLEncoding(fileName)}"/>
<input type="submit" name="command" value="Start Record"/>
<input type="submit" name="command" value="Stop Record"/>
<input type="submit" name="command" value="Register"/>
</form>
<pre id="output"><logic:iterate id="line" name="output">${act:doHTMLEncoding(line)}
</logic:iterate></pre>
</body>
</html>
