<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>osVersions</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<p class="error">${model.error}</p>
<table>
<c:forEach items="${model.osVersions}" var="o">
<tr><td>${o.version}</td><td><a href="editOsVersion.htm?osVersionId=${o.id}">edit</a></td><td><a href="deleteOsVersion.htm?osVersionId=${o.id}">delete</a></td></tr>
</c:forEach>
</table>
</body></html>
