<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html:form action="/item">
  <html:text property="title"/>
  <html:submit/>
</html:form>
