<%@ taglib uri="${StrutsPrefix}/tags-logic" prefix="logic" %>
<logic:redirect forward="welcome"/>
