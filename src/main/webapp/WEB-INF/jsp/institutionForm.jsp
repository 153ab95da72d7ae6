<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>institution</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<form:form>
<form:errors cssClass="error"/>
<table>
<tr><td>name</td><td><form:input path="name"/></td><td><form:errors path="name"/></td></tr>
<tr><td>shortName</td><td><form:input path="shortName"/></td><td><form:errors path="shortName"/></td></tr>
<tr><td>url</td><td><form:input path="url"/></td><td><form:errors path="url"/></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<c:if test="${command.id != 0}"><p><a href="deleteInstitution.htm?institutionId=${command.id}">delete</a></p></c:if>
</body></html>
