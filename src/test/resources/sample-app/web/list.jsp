<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<bean:define id="all" name="items"/>
<ul>
<logic:iterate id="item" name="items" type="com.example.User" indexId="i">
  <li><bean:write name="item" property="name"/></li>
</logic:iterate>
</ul>
