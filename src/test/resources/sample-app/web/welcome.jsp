<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<body>
<html:img page="/images/logo.gif"/>
<h1><bean:message key="title.welcome"/> <bean:write name="user" property="name"/></h1>
<p><bean:write name="account"/></p>
<logic:greaterThan name="visits" value="5"><bean:message key="label.items" bundle="labels"/></logic:greaterThan>
<logic:notPresent name="user">
  <html:link forward="login">Sign in</html:link>
</logic:notPresent>
</body>
</html>
