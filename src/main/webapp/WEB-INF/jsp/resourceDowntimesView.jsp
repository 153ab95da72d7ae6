<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>resourceDowntimes</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<p class="error">${model.error}</p>
<table>
<c:forEach items="${model.resourceDowntimes}" var="o">
<tr><td>${o.title}</td><td><a href="editResourceDowntime.htm?resourceDowntimeId=${o.id}">edit</a></td><td><a href="deleteResourceDowntime.htm?resourceDowntimeId=${o.id}">delete</a></td></tr>
</c:forEach>
</table>
</body></html>
