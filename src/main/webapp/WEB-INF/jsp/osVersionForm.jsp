<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>osVersion</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<form:form>
<form:errors cssClass="error"/>
<table>
<tr><td>version</td><td><form:input path="version"/></td><td><form:errors path="version"/></td></tr>
<tr><td>os</td><td><select name="osId"><c:forEach items="${oss}" var="o"><option value="${o.id}"<c:if test="${o.id == command.os.id}"> selected</c:if>>${o.name}</option></c:forEach></select></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<c:if test="${command.id != 0}"><p><a href="deleteOsVersion.htm?osVersionId=${command.id}">delete</a></p></c:if>
</body></html>
