<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>contact</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<form:form>
<form:errors cssClass="error"/>
<table>
<tr><td>firstName</td><td><form:input path="firstName"/></td><td><form:errors path="firstName"/></td></tr>
<tr><td>lastName</td><td><form:input path="lastName"/></td><td><form:errors path="lastName"/></td></tr>
<tr><td>email</td><td><form:input path="email"/></td><td><form:errors path="email"/></td></tr>
<tr><td>phone</td><td><form:input path="phone"/></td><td><form:errors path="phone"/></td></tr>
<tr><td>address1</td><td><form:input path="address1"/></td><td><form:errors path="address1"/></td></tr>
<tr><td>address2</td><td><form:input path="address2"/></td><td><form:errors path="address2"/></td></tr>
<tr><td>city</td><td><form:input path="city"/></td><td><form:errors path="city"/></td></tr>
<tr><td>state</td><td><form:input path="state"/></td><td><form:errors path="state"/></td></tr>
<tr><td>country</td><td><form:input path="country"/></td><td><form:errors path="country"/></td></tr>
<tr><td>zip</td><td><form:input path="zip"/></td><td><form:errors path="zip"/></td></tr>
<tr><td>url</td><td><form:input path="url"/></td><td><form:errors path="url"/></td></tr>
<tr><td>resources</td><td><select name="resourceids" multiple="multiple"><c:forEach items="${resources}" var="o"><c:set var="sel" value=""/><c:forEach items="${command.resources}" var="l"><c:if test="${l.id == o.id}"><c:set var="sel" value=" selected"/></c:if></c:forEach><option value="${o.id}"${sel}>${o.hostname}</option></c:forEach></select></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<c:if test="${command.id != 0}"><p><a href="deleteContact.htm?contactId=${command.id}">delete</a></p></c:if>
</body></html>
