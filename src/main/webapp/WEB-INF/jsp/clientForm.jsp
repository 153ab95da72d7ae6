<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>client</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<form:form>
<form:errors cssClass="error"/>
<table>
<tr><td>name</td><td><form:input path="name"/></td><td><form:errors path="name"/></td></tr>
<tr><td>hostname</td><td><form:input path="hostname"/></td><td><form:errors path="hostname"/></td></tr>
<tr><td>ipaddress</td><td><form:input path="ipaddress"/></td><td><form:errors path="ipaddress"/></td></tr>
<tr><td>location</td><td><form:input path="location"/></td><td><form:errors path="location"/></td></tr>
<tr><td>resources</td><td><select name="resourceids" multiple="multiple"><c:forEach items="${resources}" var="o"><c:set var="sel" value=""/><c:forEach items="${command.resources}" var="l"><c:if test="${l.id == o.id}"><c:set var="sel" value=" selected"/></c:if></c:forEach><option value="${o.id}"${sel}>${o.hostname}</option></c:forEach></select></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<c:if test="${command.id != 0}"><p><a href="deleteClient.htm?clientId=${command.id}">delete</a></p></c:if>
</body></html>
