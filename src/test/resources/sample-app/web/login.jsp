<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html:html>
<body>
<h1><bean:message key="title.login"/></h1>
<html:form action="/login">
  <bean:message key="prompt.username"/> <html:text property="username"/>
  <bean:message key="prompt.password"/> <html:password property="password"/>
  <html:submit/>
</html:form>
</body>
</html:html>
