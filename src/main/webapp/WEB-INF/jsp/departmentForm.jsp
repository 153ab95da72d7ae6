<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>department</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<form:form>
<form:errors cssClass="error"/>
<table>
<tr><td>name</td><td><form:input path="name"/></td><td><form:errors path="name"/></td></tr>
<tr><td>shortName</td><td><form:input path="shortName"/></td><td><form:errors path="shortName"/></td></tr>
<tr><td>url</td><td><form:input path="url"/></td><td><form:errors path="url"/></td></tr>
<tr><td>institution</td><td><select name="institutionId"><c:forEach items="${institutions}" var="o"><option value="${o.id}"<c:if test="${o.id == command.institution.id}"> selected</c:if>>${o.name}</option></c:forEach></select></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<c:if test="${command.id != 0}"><p><a href="deleteDepartment.htm?departmentId=${command.id}">delete</a></p></c:if>
</body></html>
