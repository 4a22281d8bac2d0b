<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<tiles:insert definition="base.page">
  <tiles:put name="title" value="Home"/>
</tiles:insert>
