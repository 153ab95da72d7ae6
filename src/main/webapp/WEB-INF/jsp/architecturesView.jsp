<%@ page contentType="text/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>

<html><head><title>architectures</title></head><body>
<p><a href="index.jsp">GPIR administration</a></p>
<p class="error">${model.error}</p>
<table>
<c:forEach items="${model.architectures}" var="o">
<tr><td>${o.name}</td><td><a href="editArchitecture.htm?architectureId=${o.id}">edit</a></td><td><a href="deleteArchitecture.htm?architectureId=${o.id}">delete</a></td></tr>
</c:forEach>
</table>
</body></html>
