<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>site</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<form:form>
<form:errors cssClass="error"/>
<table>
<tr><td>name</td><td><form:input path="name"/></td><td><form:errors path="name"/></td></tr>
<tr><td>phone</td><td><form:input path="phone"/></td><td><form:errors path="phone"/></td></tr>
<tr><td>address1</td><td><form:input path="address1"/></td><td><form:errors path="address1"/></td></tr>
<tr><td>address2</td><td><form:input path="address2"/></td><td><form:errors path="address2"/></td></tr>
<tr><td>city</td><td><form:input path="city"/></td><td><form:errors path="city"/></td></tr>
<tr><td>state</td><td><form:input path="state"/></td><td><form:errors path="state"/></td></tr>
<tr><td>country</td><td><form:input path="country"/></td><td><form:errors path="country"/></td></tr>
<tr><td>zip</td><td><form:input path="zip"/></td><td><form:errors path="zip"/></td></tr>
<tr><td>department</td><td><select name="departmentId"><c:forEach items="${departments}" var="o"><option value="${o.id}"<c:if test="${o.id == command.department.id}"> selected</c:if>>${o.name}</option></c:forEach></select></td></tr>
<tr><td>contact</td><td><select name="contactId"><option value="">-</option><c:forEach items="${contacts}" var="o"><option value="${o.id}"<c:if test="${o.id == command.contact.id}"> selected</c:if>>${o.lastName}</option></c:forEach></select></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<c:if test="${command.id != 0}"><p><a href="deleteSite.htm?siteId=${command.id}">delete</a></p></c:if>
</body></html>
