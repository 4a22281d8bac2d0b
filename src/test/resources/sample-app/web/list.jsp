<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<ul>
<logic:iterate id="item" name="items">
  <li><bean:write name="item"/></li>
</logic:iterate>
</ul>
