<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html:html>
<body>
<html:link action="/login">Sign in</html:link>
<a href="list.do">Items</a>
</body>
</html:html>
