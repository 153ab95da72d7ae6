<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>loadType</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<form:form>
<form:errors cssClass="error"/>
<table>
<tr><td>name</td><td><form:input path="name"/></td><td><form:errors path="name"/></td></tr>
<tr><td>xmlName</td><td><form:input path="xmlName"/></td><td><form:errors path="xmlName"/></td></tr>
<tr><td>unitType</td><td><form:input path="unitType"/></td><td><form:errors path="unitType"/></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<c:if test="${command.id != 0}"><p><a href="deleteLoadType.htm?loadTypeId=${command.id}">delete</a></p></c:if>
</body></html>
