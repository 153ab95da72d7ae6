<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>resourceDowntime</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<form:form>
<form:errors cssClass="error"/>
<table>
<tr><td>time</td><td><form:input path="time"/></td><td><form:errors path="time"/></td></tr>
<tr><td>title</td><td><form:input path="title"/></td><td><form:errors path="title"/></td></tr>
<tr><td>description</td><td><form:input path="description"/></td><td><form:errors path="description"/></td></tr>
<tr><td>expires</td><td><form:input path="expires"/></td><td><form:errors path="expires"/></td></tr>
<input type="hidden" name="resourceId" value="${param.resourceId}"/>
</table>
<input type="submit" value="Save"/>
</form:form>
<c:if test="${command.id != 0}"><p><a href="deleteResourceDowntime.htm?resourceDowntimeId=${command.id}">delete</a></p></c:if>
</body></html>
