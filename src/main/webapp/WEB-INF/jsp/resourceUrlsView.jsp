<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>resourceUrls</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<p class="error">${model.error}</p>
<table>
<c:forEach items="${model.resourceUrls}" var="o">
<tr><td>${o.url}</td><td><a href="editResourceUrl.htm?resourceUrlId=${o.id}">edit</a></td><td><a href="deleteResourceUrl.htm?resourceUrlId=${o.id}">delete</a></td></tr>
</c:forEach>
</table>
</body></html>
