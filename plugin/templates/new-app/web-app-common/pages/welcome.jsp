<%@ taglib uri="${StrutsPrefix}/tags-html" prefix="html" %>
<html:html>
<head>
<title>Welcome</title>
<html:base/>
</head>
<body>
<h3>Welcome</h3>
<p>The Struts application is running.</p>
</body>
</html:html>
