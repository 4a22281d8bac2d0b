<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<h1><bean:message key="title.report"/></h1>
<p><bean:write name="report"/></p>
