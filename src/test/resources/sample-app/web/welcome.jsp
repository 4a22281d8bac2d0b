<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<body>
<h1><bean:message key="title.welcome"/> <bean:write name="user" property="name"/></h1>
<p><bean:write name="account"/></p>
</body>
</html>
