<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>resourceUrl</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<form:form>
<form:errors cssClass="error"/>
<table>
<tr><td>url</td><td><form:input path="url"/></td><td><form:errors path="url"/></td></tr>
<tr><td>title</td><td><form:input path="title"/></td><td><form:errors path="title"/></td></tr>
<tr><td>description</td><td><form:input path="description"/></td><td><form:errors path="description"/></td></tr>
<tr><td>urlType</td><td><select name="urlTypeId"><c:forEach items="${urlTypes}" var="o"><option value="${o.id}"<c:if test="${o.id == command.urlType.id}"> selected</c:if>>${o.name}</option></c:forEach></select></td></tr>
<input type="hidden" name="resourceId" value="${param.resourceId}"/>
</table>
<input type="submit" value="Save"/>
</form:form>
<c:if test="${command.id != 0}"><p><a href="deleteResourceUrl.htm?resourceUrlId=${command.id}">delete</a></p></c:if>
</body></html>
