<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>vo</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<form:form>
<form:errors cssClass="error"/>
<table>
<tr><td>name</td><td><form:input path="name"/></td><td><form:errors path="name"/></td></tr>
<tr><td>contact</td><td><select name="contactId"><option value="">-</option><c:forEach items="${contacts}" var="o"><option value="${o.id}"<c:if test="${o.id == command.contact.id}"> selected</c:if>>${o.lastName}</option></c:forEach></select></td></tr>
<tr><td>resources</td><td><select name="resourceids" multiple="multiple"><c:forEach items="${resources}" var="o"><c:set var="sel" value=""/><c:forEach items="${command.resources}" var="l"><c:if test="${l.id == o.id}"><c:set var="sel" value=" selected"/></c:if></c:forEach><option value="${o.id}"${sel}>${o.hostname}</option></c:forEach></select></td></tr>
<tr><td>departments</td><td><select name="departmentids" multiple="multiple"><c:forEach items="${departments}" var="o"><c:set var="sel" value=""/><c:forEach items="${command.departments}" var="l"><c:if test="${l.id == o.id}"><c:set var="sel" value=" selected"/></c:if></c:forEach><option value="${o.id}"${sel}>${o.name}</option></c:forEach></select></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<c:if test="${command.id != 0}"><p><a href="deleteVo.htm?voId=${command.id}">delete</a> <a href="voResources.htm?voId=${command.id}">resources</a> <a href="addVOResource.htm?voId=${command.id}">add resource</a></p></c:if>
</body></html>
